package com.jalvivo.cloudpillow.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框单例
 */
public class AlertDialogUtil {
    private static AlertDialog.Builder builder;

    private AlertDialogUtil() {
    }

    /**
     * The builder keeps the context from the first call; later contexts are not used.
     */
    public static AlertDialog.Builder getAlertDialogInstance(Context context) {
        //只创建一次Builder，之后复用
        if (builder == null) {
            builder = new AlertDialog.Builder(context);
        }
        return builder;
    }
}
