package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's callbacks (the library is not served): what the stand-in player tells its owner.
 * objects[0] is the item's title, objects[1] the player.
 */
public interface VideoAllCallBack {

    void onPrepared(String url, Object... objects);

    void onClickStartThumb(String url, Object... objects);

    void onClickBlank(String url, Object... objects);

    void onClickBlankFullscreen(String url, Object... objects);

    void onClickStop(String url, Object... objects);

    void onClickStopFullscreen(String url, Object... objects);

    void onClickResume(String url, Object... objects);

    void onClickResumeFullscreen(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    /**
     * Touch gestures belong to the renderer, which is not rebuilt: the stand-in never calls this.
     */
    void onTouchScreenSeekPosition(String url, Object... objects);

    /**
     * Decoding errors belong to the renderer, which is not rebuilt: the stand-in never calls this.
     */
    void onPlayError(String url, Object... objects);
}
