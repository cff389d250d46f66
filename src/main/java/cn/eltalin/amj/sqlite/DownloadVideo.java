/*
 * One cached episode. Its field names are the column names of the download table: AmjDatabase
 * copies fields into columns and back through Gson by name, so renaming a field breaks that
 * mapping. At most one row exists per (videoId, videoZuId, videoJiId).
 */
package cn.eltalin.amj.sqlite;

/**
 * 缓存的一集视频（download 表的一行，列名即字段名）
 */
public class DownloadVideo {

    private String videoId;
    /**
     * Group and episode numbers make up the unique key together with videoId.
     */
    private int videoZuId;
    private int videoJiId;
    private String videoName;
    private String videoPicUrl;
    private String videoType;
    private String videoSize;
    /**
     * ListActivity compares this to FileDownloader task ids, both to start a single task and to
     * find a row's status.
     */
    private int downloadId;
    private String downloadFilePath;
    /**
     * Shown after the video name in the cache list.
     */
    private String downloadSelect;
    /**
     * Download source; ListActivity saves it to downloadFilePath.
     */
    private String downloadUrl;
    /**
     * Ints are stored as text through ContentValues and converted by the INTEGER column.
     */
    private int downloadState;
    private int downloadProgress;
    private String downloadTime;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoZuId(int videoZuId) {
        this.videoZuId = videoZuId;
    }

    public void setVideoJiId(int videoJiId) {
        this.videoJiId = videoJiId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoPicUrl(String videoPicUrl) {
        this.videoPicUrl = videoPicUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public String getDownloadSelect() {
        return downloadSelect;
    }

    public void setDownloadSelect(String downloadSelect) {
        this.downloadSelect = downloadSelect;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }
}
