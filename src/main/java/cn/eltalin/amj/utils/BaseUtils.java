/*
 * Reports free or total space of external storage or the data partition as a string in GB.
 */
package cn.eltalin.amj.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

public class BaseUtils {

    /**
     * SD 卡或手机的剩余（total 为 true 时为总）空间，单位 GB
     */
    public static String readSDCard(Context context, boolean sdCard, boolean total) {
        StatFs statFs = new StatFs((sdCard ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getPath());
        long bytes = total ? statFs.getTotalBytes() : statFs.getAvailableBytes();
        // Bytes are divided by 1024³ and shown with two decimals, so 2147483648 gives "2.00". The
        // fixed locale keeps a dot as the separator.
        return String.format(Locale.CHINA, "%.2f", bytes / (1024f * 1024f * 1024f));
    }
}
