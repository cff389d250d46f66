/*
 * Shows short toasts, either at the default position or centred on screen with no offset.
 */
package cn.eltalin.amj.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortInCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // The gravity is set before show so that this toast uses it.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
