/*
 * Keeps one watch-history row per video in the "history" table, inserting, updating by video id
 * and looking up through AmjDatabase.
 */
package cn.eltalin.amj.sqlite.helper;

import java.util.List;

import cn.eltalin.amj.sqlite.HistoryVideo;

/**
 * 观看历史表，每个视频一行
 */
public class HistoryDbHelper {

    /**
     * @return 行号，失败（如这个视频已在表中）为 -1
     */
    public static long insert(HistoryVideo video) {
        return AmjDatabase.get().insert("history", null, AmjDatabase.values(video));
    }

    public static int update(HistoryVideo video) {
        // Returns how many rows changed, so 0 means this video has no row yet and an insert is
        // needed instead.
        return AmjDatabase.get().update("history", AmjDatabase.values(video), "videoId = ?", new String[]{video.getVideoId()});
    }

    public static HistoryVideo select(String videoId) {
        // A null id returns null without running a query.
        if (videoId == null) {
            return null;
        }
        List<HistoryVideo> videos = AmjDatabase.query("history", HistoryVideo.class, "videoId = ?", videoId);
        return videos.isEmpty() ? null : videos.get(0);
    }
}
