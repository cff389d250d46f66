package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's rotation helper (the library is not served). Following the device's rotation
 * belongs to the device, which is not rebuilt.
 */
public class OrientationUtils {

    public OrientationUtils(Activity activity, ListGSYVideoPlayer player) {
    }

    /**
     * Ignored in this stub; in the library it turns sensor-driven rotation on or off.
     */
    public void setEnable(boolean enable) {
    }
}
