/*
 * Reads the two download settings from the application's default SharedPreferences. Each is false
 * until the settings page stores a value.
 */
package cn.eltalin.amj.utils;

import android.preference.PreferenceManager;

import cn.eltalin.amj.app.AmjApplication;

/**
 * 应用设置（设置页写入）
 */
public class SharedPreferencesUtil {

    /**
     * 非 WiFi 下是否直接播放和缓存
     */
    public static boolean getDownloadNoWifi() {
        // Read through the application context, so no activity is needed.
        return PreferenceManager.getDefaultSharedPreferences(AmjApplication.getEltalinApplication()).getBoolean("download_no_wifi", false);
    }

    /**
     * 缓存位置：true 为 SD 卡，false 为手机
     */
    public static boolean getDownloadStorage() {
        return PreferenceManager.getDefaultSharedPreferences(AmjApplication.getEltalinApplication()).getBoolean("download_storage", false);
    }
}
