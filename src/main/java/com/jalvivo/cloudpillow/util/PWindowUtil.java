/*
 * Builds the sleep page's dialogs and the value wheel. sleepCourse is a plain AlertDialog, while
 * the other two go through bottomDialog, which makes a title-less Dialog from a layout and pins
 * its window full-width to the screen bottom. Each then wires its button to dismiss the dialog and
 * act. The choice in alertBottomWheelOption comes back only through OnWheelViewClick, when the
 * confirm button is pressed.
 */
package com.jalvivo.cloudpillow.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.aigestudio.wheelpicker.WheelPicker;
import com.jalvivo.cloudpillow.R;

import java.util.List;

/**
 * 弹框工具: the sleep page's guide and warning, and the bottom wheel used for choosing values.
 */
public class PWindowUtil {

    /**
     * Receives the confirm button and the position the item wheel shows at that moment.
     */
    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }

    /**
     * 睡眠页使用引导
     */
    public static void sleepCourse(Activity activity) {
        // The positive button has no listener; AlertDialog dismisses itself on any of its buttons.
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.sleep_course_title)
                .setMessage(R.string.sleep_course)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    /**
     * 开始检测时的提示; ticking the box stops it for later starts (getSleepWarn).
     */
    public static void sleepBottomAlert(Activity activity) {
        final Dialog dialog = bottomDialog(activity, R.layout.pw_sleep_alert);
        // It is final so that the click listener can read the box when the button is pressed.
        final CheckBox never = (CheckBox) dialog.findViewById(R.id.cb_sleep_alert_never);
        dialog.findViewById(R.id.btn_sleep_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is only ever set to true here; leaving the box unticked does not
                // clear an earlier true.
                if (never.isChecked()) {
                    SharePreferenceUtil.getSharePreferenceUtil().setSleepWarn(true);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 底部滚轮选择; units, when given, are shown in a second wheel beside the items.
     */
    public static void alertBottomWheelOption(Activity activity, List<String> items, List<String> units, final OnWheelViewClick onWheelViewClick) {
        final Dialog dialog = bottomDialog(activity, R.layout.pw_wheel_option);
        final WheelPicker picker = (WheelPicker) dialog.findViewById(R.id.wp_wheel_option_item);
        picker.setData(items);
        WheelPicker unit = (WheelPicker) dialog.findViewById(R.id.wp_wheel_option_unit);
        // GONE hides the unit wheel and also frees its space in the layout.
        if (units != null) {
            unit.setData(units);
        } else {
            unit.setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.btn_wheel_option_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Only the item wheel's position is reported; the unit wheel's choice is not read.
                onWheelViewClick.onClick(view, picker.getCurrentItemPosition());
            }
        });
        dialog.show();
    }

    private static Dialog bottomDialog(Activity activity, int layout) {
        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, after which window features can no
        // longer be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Set after the content so the window spans the full screen width instead of the dialog's
        // default width.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
