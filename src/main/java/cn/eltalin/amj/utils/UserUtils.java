/*
 * Reads the signed-in user's id, token, login flag and VIP flag from the private "user"
 * preferences. Before sign-in the id and token are empty and both flags are false.
 */
package cn.eltalin.amj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.eltalin.amj.app.AmjApplication;

/**
 * 登录用户：由登录写入 "user" 中，这里只读
 */
public class UserUtils {

    /**
     * The file name and keys must match those that sign-in writes.
     */
    private static SharedPreferences user() {
        return AmjApplication.getEltalinApplication().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        return user().getString("user_id", "");
    }

    public static String getUserToken() {
        return user().getString("user_token", "");
    }

    public static boolean getUserLogin() {
        return user().getBoolean("user_login", false);
    }

    public static boolean isVIP() {
        return user().getBoolean("user_vip", false);
    }
}
