package cn.eltalin.amj.sqlite;

/**
 * 观看历史（history 表的一行）
 */
public class HistoryVideo {
    private String videoId;
    private String videoName;
    private int videoZuId;
    private int videoJiId;
    private String videoInfo;
    private String videoPicUrl;
    private boolean state;
    private int played;
    private int total;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public int getVideoZuId() {
        return videoZuId;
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

    public String getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(String videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getVideoPicUrl() {
        return videoPicUrl;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public boolean isState() {
        return state;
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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
