package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's manager (the library is not served): it knows the player that plays.
 */
public class GSYVideoManager {

    private static ListGSYVideoPlayer sPlayer;

    public static void setPlayer(ListGSYVideoPlayer player) {
        sPlayer = player;
    }

    public static void releaseAllVideos() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}
