/*
 * Manages one static progress dialog shared by the whole app. Each showProgress cancels any dialog
 * still showing before it opens a new one, so at most one stays on screen, and cancelProgress
 * closes whichever is current. The back key cancels the dialog through the same cancelProgress
 * path.
 */
package com.jalvivo.cloudpillow.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 显示处理对话框的方法
 */
public class PDialogUtil {
    /**
     * The last dialog shown; after it is cancelled it stays set, and isShowing decides whether to
     * cancel it again.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context) {
        //如果已存在其他对话框，则取消
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        // Indeterminate, with an empty title.
        progressDialog = ProgressDialog.show(context, "", "loading...", true);
        requestKeyListener();
    }

    public static void showProgress(Context context, String message) {
        //如果已存在其他对话框，则取消
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
        progressDialog = ProgressDialog.show(context, "", message, true);
        requestKeyListener();
    }

    public static void cancelProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }
    }

    /**
     * Must run after progressDialog has been assigned, since it sets the listener on the current
     * dialog.
     */
    private static void requestKeyListener() {
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back-key event acts; returning true consumes it so the key is not
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    PDialogUtil.cancelProgress();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 监听手机返回键取消对话框
     */
    private static void dialogKeyListener() {
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    PDialogUtil.cancelProgress();
                    return true;
                }
                return false;
            }
        });
    }

}
