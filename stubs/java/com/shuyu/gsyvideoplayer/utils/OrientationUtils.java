package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's rotation helper (the library is not served). Following the device's rotation
 * belongs to the device, which is not rebuilt: this keeps only whether it is enabled.
 */
public class OrientationUtils {

    private boolean mEnable = true;

    public OrientationUtils(Activity activity, ListGSYVideoPlayer player) {
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
