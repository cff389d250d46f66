package cn.eltalin.amj.sqlite.helper;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.eltalin.amj.sqlite.DownloadVideo;

/**
 * 缓存表
 */
public class DownloadDbHelper {

    private static final String ONE = "video_id = ? AND zu_id = ? AND ji_id = ?";

    /**
     * @return 行号，失败（如已存在）为 -1
     */
    public static long insert(DownloadVideo video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("zu_id", video.getVideoZuId());
        values.put("ji_id", video.getVideoJiId());
        values.put("name", video.getVideoName());
        values.put("pic", video.getVideoPicUrl());
        values.put("type", video.getVideoType());
        values.put("size", video.getVideoSize());
        values.put("download_id", video.getDownloadId());
        values.put("path", video.getDownloadFilePath());
        values.put("ji_name", video.getDownloadSelect());
        values.put("url", video.getDownloadUrl());
        values.put("state", video.getDownloadState());
        values.put("progress", video.getDownloadProgress());
        values.put("time", video.getDownloadTime());
        return AmjDatabase.get().insert("download", null, values);
    }

    public static boolean isLoading(String videoId, int zu, int ji) {
        return select(videoId, zu, ji) != null;
    }

    public static DownloadVideo select(String videoId, int zu, int ji) {
        List<DownloadVideo> videos = query(ONE, videoId, String.valueOf(zu), String.valueOf(ji));
        return videos.isEmpty() ? null : videos.get(0);
    }

    public static List<DownloadVideo> getDownloadVideosByVideoId(String videoId) {
        return query("video_id = ?", videoId);
    }

    public static List<DownloadVideo> getDownloadVideos() {
        return query(null);
    }

    private static List<DownloadVideo> query(String selection, String... args) {
        List<DownloadVideo> videos = new ArrayList<>();
        try (Cursor c = AmjDatabase.get().query("download", null, selection, args, null, null, "_id")) {
            while (c.moveToNext()) {
                DownloadVideo video = new DownloadVideo();
                video.setVideoId(c.getString(1));
                video.setVideoZuId(c.getInt(2));
                video.setVideoJiId(c.getInt(3));
                video.setVideoName(c.getString(4));
                video.setVideoPicUrl(c.getString(5));
                video.setVideoType(c.getString(6));
                video.setVideoSize(c.getString(7));
                video.setDownloadId(c.getInt(8));
                video.setDownloadFilePath(c.getString(9));
                video.setDownloadSelect(c.getString(10));
                video.setDownloadUrl(c.getString(11));
                video.setDownloadState(c.getInt(12));
                video.setDownloadProgress(c.getInt(13));
                video.setDownloadTime(c.getString(14));
                videos.add(video);
            }
        }
        return videos;
    }
}
