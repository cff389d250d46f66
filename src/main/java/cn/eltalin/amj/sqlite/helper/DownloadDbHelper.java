/*
 * Reads and writes the "download" table through AmjDatabase, one row per cached episode, keyed by
 * video id, group and episode. Lookups return DownloadVideo objects, and the insert reports
 * failure as -1.
 */
package cn.eltalin.amj.sqlite.helper;

import java.util.List;

import cn.eltalin.amj.sqlite.DownloadVideo;

/**
 * 缓存表
 */
public class DownloadDbHelper {

    /**
     * @return 行号，失败（如这一集已在表中）为 -1
     */
    public static long insert(DownloadVideo video) {
        return AmjDatabase.get().insert("download", null, AmjDatabase.values(video));
    }

    /**
     * True as soon as any row exists for the episode, whatever its download progress.
     */
    public static boolean isLoading(String videoId, int zu, int ji) {
        return select(videoId, zu, ji) != null;
    }

    public static DownloadVideo select(String videoId, int zu, int ji) {
        // Group and episode go in as strings because selection arguments are text. The first match
        // is returned, or null when there is none.
        List<DownloadVideo> videos = AmjDatabase.query("download", DownloadVideo.class, "videoId = ? AND videoZuId = ? AND videoJiId = ?",
                videoId, String.valueOf(zu), String.valueOf(ji));
        return videos.isEmpty() ? null : videos.get(0);
    }

    public static List<DownloadVideo> getDownloadVideosByVideoId(String videoId) {
        return AmjDatabase.query("download", DownloadVideo.class, "videoId = ?", videoId);
    }

    public static List<DownloadVideo> getDownloadVideos() {
        return AmjDatabase.query("download", DownloadVideo.class, null);
    }
}
