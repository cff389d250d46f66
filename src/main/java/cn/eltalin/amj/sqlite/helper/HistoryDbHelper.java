package cn.eltalin.amj.sqlite.helper;

import android.content.ContentValues;
import android.database.Cursor;

import cn.eltalin.amj.sqlite.HistoryVideo;

/**
 * 观看历史表，每个视频一行
 */
public class HistoryDbHelper {

    /**
     * @return 行号，失败（如已存在）为 -1
     */
    public static long insert(HistoryVideo video) {
        return AmjDatabase.get().insert("history", null, values(video));
    }

    public static int update(HistoryVideo video) {
        return AmjDatabase.get().update("history", values(video), "video_id = ?", new String[]{video.getVideoId()});
    }

    public static HistoryVideo select(String videoId) {
        if (videoId == null) {
            return null;
        }
        try (Cursor c = AmjDatabase.get().query("history", null, "video_id = ?", new String[]{videoId}, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            HistoryVideo video = new HistoryVideo();
            video.setVideoId(c.getString(0));
            video.setVideoName(c.getString(1));
            video.setVideoZuId(c.getInt(2));
            video.setVideoJiId(c.getInt(3));
            video.setVideoInfo(c.getString(4));
            video.setVideoPicUrl(c.getString(5));
            video.setState(c.getInt(6) == 1);
            video.setPlayed(c.getInt(7));
            video.setTotal(c.getInt(8));
            return video;
        }
    }

    private static ContentValues values(HistoryVideo video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getVideoId());
        values.put("name", video.getVideoName());
        values.put("zu_id", video.getVideoZuId());
        values.put("ji_id", video.getVideoJiId());
        values.put("info", video.getVideoInfo());
        values.put("pic", video.getVideoPicUrl());
        values.put("state", video.isState());
        values.put("played", video.getPlayed());
        values.put("total", video.getTotal());
        return values;
    }
}
