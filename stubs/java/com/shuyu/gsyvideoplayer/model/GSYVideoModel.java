package com.shuyu.gsyvideoplayer.model;

/**
 * Stand-in for GSYVideoPlayer's list item (the library is not served): a url and its title.
 */
public class GSYVideoModel {

    private final String url;
    private final String title;

    public GSYVideoModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
