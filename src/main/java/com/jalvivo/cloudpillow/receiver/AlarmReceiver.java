/*
 * Shows the wake-up alarm. When the "com.jalvivo.cloudpillow.alarmAction" broadcast arrives, it
 * starts the default alarm sound through the application's service and posts a high-importance
 * notification. The notification's delete intent targets DelNotifyReceiver, which stops the sound
 * when the notification is dismissed.
 */
package com.jalvivo.cloudpillow.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;

/**
 * 闹钟
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Holds the class name. It also serves as the notification channel id passed to the builder
     * below.
     */
    private String TAG = this.getClass().getName();

    private Notification notification;
    private NotificationManager nmManager;
    /**
     * Fixed notification id, so each new alarm replaces the notification already showing.
     */
    public static final int ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.jalvivo.cloudpillow.alarmAction".equals(intent.getAction())){//闹钟动作
            nmManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intentD = new Intent(context, DelNotifyReceiver.class);
            // This action string must match exactly the one DelNotifyReceiver compares against, or
            // dismissing the notification will not stop the sound.
            intentD.setAction("com.jalvivo.cloupdillow.alarmNotifiDeleteAction");
            PendingIntent delIntent = PendingIntent.getBroadcast(context,0,intentD,0);
            // Starts the sound before the notification is posted.
            MyApplication.instance.getmService().playMusic(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // from Android 8 a notification shows only on a channel
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                nmManager.createNotificationChannel(new NotificationChannel(TAG, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, TAG)
                    .setDeleteIntent(delIntent)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.get_up_time))
                    .setOnlyAlertOnce(false);
            // Posting with the fixed ID replaces any alarm notification that is still shown.
            nmManager.notify(ID, builder.build());
        }

    }
}
