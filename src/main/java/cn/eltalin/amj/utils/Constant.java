/*
 * Holds app-wide values: the API base on local port 8090, the offline cache folder and the WeChat
 * app id used for sharing.
 */
package cn.eltalin.amj.utils;

import android.os.Environment;

public class Constant {

    /**
     * 服务器地址：本机上的接口服务（stubs/ 中的替身）
     */
    public static final String API_BASE_URL = "http://127.0.0.1:8090/";

    /**
     * 离线缓存目录
     */
    public static final String VIDEO_LOAD_BASE_URL = Environment.getExternalStorageDirectory().getAbsolutePath() + "/amj/download/";

    /**
     * 微信开放平台的 AppID（分享用），填入应用登记的 AppID
     */
    public static final String WECHAT_APP_ID = "wx0000000000000000";
}
