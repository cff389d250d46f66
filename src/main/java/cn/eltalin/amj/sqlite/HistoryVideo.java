/*
 * One row of viewing history; field names are the history table's columns, mapped by Gson in
 * AmjDatabase. videoId is the primary key, so each video has at most one row.
 */
package cn.eltalin.amj.sqlite;

/**
 * 观看历史（history 表的一行，列名即字段名）
 */
public class HistoryVideo {

    private String videoId;
    private String videoName;
    private int videoZuId;
    private int videoJiId;
    private String videoInfo;
    private String videoPicUrl;
    /**
     * Stored in a TEXT column as "true" or "false" and parsed back by Gson when read.
     */
    private boolean state;
    /**
     * Saved playback position, read back with getPlayed.
     */
    private int played;
    private int total;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoZuId(int videoZuId) {
        this.videoZuId = videoZuId;
    }

    public int getVideoJiId() {
        return videoJiId;
    }

    public void setVideoJiId(int videoJiId) {
        this.videoJiId = videoJiId;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getPlayed() {
        return played;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
