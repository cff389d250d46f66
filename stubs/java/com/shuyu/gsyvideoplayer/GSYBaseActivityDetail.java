package com.shuyu.gsyvideoplayer;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's detail-page activity (the library is not served): the player's owner. It pauses
 * and resumes the player with the page, opens full screen from the player's button, leaves it on back, and
 * releases the player at the end.
 */
public abstract class GSYBaseActivityDetail<T extends ListGSYVideoPlayer> extends Activity implements VideoAllCallBack {

    protected OrientationUtils orientationUtils;

    public abstract T getGSYVideoPlayer();

    public abstract GSYVideoOptionBuilder getGSYVideoOptionBuilder();

    public abstract void clickForFullScreen();

    public abstract boolean getDetailOrientationRotateAuto();

    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer());
        orientationUtils.setEnable(false);
        getGSYVideoPlayer().getFullscreenButton().setOnClickListener(v -> {
            clickForFullScreen();
            // Both bars are always hidden in this stub; the library lets a subclass choose.
            getGSYVideoPlayer().startWindowFullscreen(this, true, true);
        });
    }

    @Override
    public void onBackPressed() {
        if (!getGSYVideoPlayer().backFromFull()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        orientationUtils.setEnable(getDetailOrientationRotateAuto());
    }
}
