package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics (not served): an analytics service is not rebuilt, so nothing is recorded.
 */
public class MobclickAgent {

    /**
     * Both calls record nothing here; Umeng's track page sessions.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
