/*
 * Drives one night of sleep detection between a page and AudioRecordManager. A page first calls
 * bind with its activity and SleepResultCallBack, then startSleep, which reports the start time,
 * posts an ongoing notification or warns that it cannot, optionally silences the ringer, and
 * starts recording. stopSleep removes the notification, undoes the ringer change and stops
 * recording. The analysis then arrives through the SleepDataCallBack methods, each forwarded to
 * the page's callback. Settings live on the single shared instance, so they apply to every later
 * start.
 */
package com.lanralix.qsleeplib;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lanralix.qsleeplib.imp.SleepDataCallBack;
import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.model.AudioRecordManager;

/**
 * 睡眠检测工具 (singleton): starts and stops AudioRecordManager and hands its results to the
 * bound SleepResultCallBack. While detecting it shows the sleep notification and, when switched
 * on, keeps the ringer silent.
 */
public class LanraLix implements SleepDataCallBack {

    /**
     * The same id is used to notify and to cancel, so stopSleep removes exactly the notification
     * startSleep posted.
     */
    private static final int NOTIFY_ID = 6001;
    private static final String CHANNEL_ID = "qsleep";
    private static LanraLix sleepTool;

    private Activity activity;
    private SleepResultCallBack sleepResultCallBack;
    private AudioRecordManager audioRecordManager;
    // 最短有效检测秒数
    private int baseSecond;
    private int notifyIcon;
    private String notifyTitle, notifyText;
    /**
     * false makes startSleep skip the notification and go straight to noNoticeWarn.
     */
    private boolean checkNotificManager = true;
    private boolean openSilent = false;
    private boolean openScreenSensor = true;
    private boolean openMoveSensor = true;
    // ringer mode before silent mode was set, -1 when not changed
    private int ringerMode = -1;

    /**
     * Created on the first call; later calls return the same object with the settings made
     * earlier.
     */
    public static LanraLix SleepTool() {
        if (sleepTool == null) {
            sleepTool = new LanraLix();
        }
        return sleepTool;
    }

    /**
     * Must come before startSleep, stopSleep and any forwarded result, all of which use activity
     * and the callback without checking for null.
     */
    public void bind(Activity activity, SleepResultCallBack sleepResultCallBack) {
        this.activity = activity;
        this.sleepResultCallBack = sleepResultCallBack;
    }

    /**
     * After this, bind has to be called again before detection starts or results are forwarded.
     */
    public void unbind() {
        activity = null;
        sleepResultCallBack = null;
    }

    public void setBaseSecond(int baseSecond) {
        this.baseSecond = baseSecond;
    }

    public int getBaseSecond() {
        return baseSecond;
    }

    public void setNotifyStyle(int icon, String title, String text) {
        notifyIcon = icon;
        notifyTitle = title;
        notifyText = text;
    }

    public void setCheckNotificManager(boolean checkNotificManager) {
        this.checkNotificManager = checkNotificManager;
    }

    public void setOpenSilent(boolean openSilent) {
        this.openSilent = openSilent;
    }

    public boolean getOpenScreenSensor() {
        return openScreenSensor;
    }

    public boolean getOpenMoveSensor() {
        return openMoveSensor;
    }

    /**
     * @param contentIntent what a tap on the sleep notification opens; null opens the bound activity
     */
    public void startSleep(PendingIntent contentIntent) {
        // The application context outlives the activity, and it is what the notification, the
        // audio service and the recorder are given.
        Context context = activity.getApplicationContext();
        // The start time is reported before anything else, including the notification warning.
        sleepResultCallBack.startSleepTime(System.currentTimeMillis(), true);
        // 通知栏提醒: switched off here or for the whole app -> the page is told instead
        if (checkNotificManager && NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            if (contentIntent == null) {
                // FLAG_UPDATE_CURRENT lets a matching PendingIntent that already exists take this
                // intent's extras; a tap opens the bound activity's class.
                contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity.getClass()), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // From Android 8.0 a notification needs its channel to exist; below that version no
            // channel is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, notifyTitle, NotificationManager.IMPORTANCE_LOW));
            }
            // setOngoing keeps the user from swiping the notification away, so it lasts until
            // stopSleep cancels it.
            NotificationManagerCompat.from(context).notify(NOTIFY_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(notifyIcon).setContentTitle(notifyTitle).setContentText(notifyText)
                    .setContentIntent(contentIntent).setOngoing(true).build());
        } else {
            sleepResultCallBack.noNoticeWarn();
        }
        // 静音
        if (openSilent) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Saved before the switch so that stopSleep can restore it; e.g. a phone on vibrate is
            // set silent here and goes back to vibrate on stop.
            ringerMode = audioManager.getRingerMode();
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        }
        if (audioRecordManager == null) {
            // The recorder is created once and reused for later nights, with this object as its
            // callback.
            audioRecordManager = new AudioRecordManager(context, this);
        }
        audioRecordManager.startAudio();
    }

    /**
     * Restores ringer and notification, then lets AudioRecordManager hand in the night's results.
     */
    public void stopSleep() {
        Context context = activity.getApplicationContext();
        NotificationManagerCompat.from(context).cancel(NOTIFY_ID);
        // The ringer is restored only when startSleep changed it, then reset to -1 so that a
        // second stop does not restore it again.
        if (ringerMode != -1) {
            ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(ringerMode);
            ringerMode = -1;
        }
        // The results come afterwards through the SleepDataCallBack methods below.
        audioRecordManager.Stop();
    }

    // ---------------- SleepDataCallBack: AudioRecordManager -> page ----------------

    @Override
    public void sleepTimeShort() {
        // Only the warning is passed on to the page.
        sleepResultCallBack.sleepTimeWarn();
    }

    @Override
    public void sleepDuration(int duration) {
        sleepResultCallBack.sleepDuration(duration, true);
    }

    @Override
    public void stopTime() {
        // The stop time is taken when the recorder reports it, not when stopSleep was called.
        sleepResultCallBack.stopSleepTime(System.currentTimeMillis());
    }

    /**
     * asleepTime counts windows, so 12 becomes 600 s; 0, meaning sleep was never reached, goes out
     * with validity false, the only forwarded value here whose validity can be false.
     */
    @Override
    public void asleepTime(int asleepTime) {
        // each judged window stands for 50 s
        sleepResultCallBack.startSleepDuration(asleepTime * 50, asleepTime != 0);
    }

    /**
     * Wake, deep and shallow data go to wakeDream, deepSleep and lightSleep, keeping the order of
     * duration then percent.
     */
    @Override
    public void wakeData(int wake, int wakeScale) {
        sleepResultCallBack.wakeDream(wake, wakeScale, true);
    }

    @Override
    public void deepData(int deep, int deepScale) {
        sleepResultCallBack.deepSleep(deep, deepScale, true);
    }

    @Override
    public void shallowData(int shallow, int shallowScale) {
        sleepResultCallBack.lightSleep(shallow, shallowScale, true);
    }

    @Override
    public void gradeData(int grade) {
        sleepResultCallBack.sleepGrade(grade);
    }

    @Override
    public void moveData(int move) {
        sleepResultCallBack.bodyMovement(move, true);
    }

    @Override
    public void complete() {
        // Forwarded once the recorder has sent every result.
        sleepResultCallBack.onComplete();
    }
}
