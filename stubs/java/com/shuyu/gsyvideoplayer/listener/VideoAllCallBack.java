package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's callbacks (the library is not served): what the stand-in player tells its owner.
 * objects[0] is the item's title, objects[1] the player. They do nothing unless overridden.
 */
public interface VideoAllCallBack {

    /**
     * The empty default bodies belong to this stub; in the library these methods are abstract.
     */
    default void onPrepared(String url, Object... objects) {
    }

    default void onClickStartThumb(String url, Object... objects) {
    }

    default void onClickBlank(String url, Object... objects) {
    }

    default void onClickBlankFullscreen(String url, Object... objects) {
    }

    default void onClickStop(String url, Object... objects) {
    }

    default void onClickStopFullscreen(String url, Object... objects) {
    }

    default void onClickResume(String url, Object... objects) {
    }

    default void onClickResumeFullscreen(String url, Object... objects) {
    }

    default void onEnterFullscreen(String url, Object... objects) {
    }

    default void onQuitFullscreen(String url, Object... objects) {
    }

    default void onAutoComplete(String url, Object... objects) {
    }

    //gestures and decoding belong to the renderer, not rebuilt: the stand-in never calls these two
    default void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    default void onPlayError(String url, Object... objects) {
    }
}
