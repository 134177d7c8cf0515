package com.jalvivo.cloudpillow.util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class AlertDialogUtil {
    private AlertDialogUtil() {
    }

    /**
     * A new builder on the given context for each call, so no dialog keeps an earlier one's window
     * or settings.
     */
    public static AlertDialog.Builder getAlertDialogInstance(Context context) {
        //每次新建Builder，不沿用上一个对话框
        return new AlertDialog.Builder(context);
    }
}
