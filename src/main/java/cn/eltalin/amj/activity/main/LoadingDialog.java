/*
 * Keeps one static loading dialog, a bare ProgressBar. It is rebuilt whenever the context asked
 * for is not the cached dialog's owner activity, so each page gets its own dialog.
 */
package cn.eltalin.amj.activity.main;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中
 */
public class LoadingDialog extends Dialog {

    private static LoadingDialog sLoadingDialog;

    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    /**
     * 每个页面一个
     */
    public static LoadingDialog getInstance(Context context) {
        if (sLoadingDialog == null || sLoadingDialog.getOwnerActivity() != context) {
            // The previous dialog is dropped; only the newest is kept in the static field.
            sLoadingDialog = new LoadingDialog(context);
        }
        return sLoadingDialog;
    }
}
