/*
 * Holds app-wide broadcast actions, the extra keys that go with them, Bmob result codes, and
 * mutable static state shared across the app. The static fields that are not final, such as the
 * login flag, the current account, the access token and the playing flags, act as global
 * variables: any class can read or replace them, and nothing here resets them.
 */
package com.jalvivo.cloudpillow.util;

import android.app.Activity;

import com.jalvivo.cloudpillow.imp.IFlushData;
import com.jalvivo.cloudpillow.vo.AccountInfoVo;

/**
 * 全局常量
 */

public class Constants {

    /**
     * Each health action is paired with the key of the same name below for its broadcast extra.
     */
    public static final String HEALTH_MAIN_RECEIVER_ACTION = "com.jalvivo.receiver.healthAction";
    public static final String HEALTH_WEEK_RECEIVER_ACTION = "com.jalvivo.receiver.healthWeekAction";
    public static final String HEALTH_MONTH_RECEIVER_ACTION = "com.jalvivo.receiver.healthMonthAction";
    public static final String HEALTH_DAY_RECEIVER_ACTION = "com.jalvivo.receiver.healthDayAction";

    public static final String HEALTH_MAIN_RECEIVER_KEY = "health_main";
    public static final String HEALTH_WEEK_RECEIVER_KEY = "health_week";
    public static final String HEALTH_MONTH_RECEIVER_KEY = "health_month";
    public static final String HEALTH_DAY_RECEIVER_KEY = "health_day";

    //闹钟广播
    public static final String ALARM_ACTION = "com.jalvivo.cloudpillow.alarmAction";

    public static final String SLEEP_MUSIC_TIMER_ACTION = "com.jalvivo.cloudpillow.sleepMusicTimerAction";

    public static final String QT_MUSIC_TIMER_ACTION = "com.jalvivo.cloudpillow.QTMusicTimerAction";
    //正在播放音乐
    public static final String QT_MUSIC_PLAYING_ACTION = "com.jalvivo.cloudpillow.QTMusicPlayingAction";

    /**
     * SynchService sends this action for every sync result, both success and failure.
     */
    public static final String SLEEP_SYNCH_STOP_ACTION = "com.jalvivo.cloudpillow.sleepSynchStopAction";

    //清除睡眠Notification
    public static final String SLEEP_NOTIFI_DELETE_ACTION = "com.jalvivo.cloupdillow.sleepNotifiDeleteAction";
    public static final String NOTIFI_DELETE_ACTION = "com.jalvivo.cloudpillow.alarmStopAction";
    public static final String ALARM_NOTIFI_DELETE_ACTION = "com.jalvivo.cloupdillow.alarmNotifiDeleteAction";
    /**
     * Mutable global state; the value is whatever was last assigned anywhere in the app.
     */
    public static boolean isLogin;

    public static Activity QINGTING_ACT;

    public static String ACCESS_TOKEN;

    /**
     * Default of 20 matches the fallback in SharePreferenceUtil.getMusicTime.
     */
    public static int MUSIC_TIME = 20;

    //EMAIL ACCOUNT KEY
    public static String EMAIL_ACCOUNT_KEY = "emailAccountKey";
    public static boolean isRawPlaying;
    public static boolean isQTPlaying;
    /**
     * Must be set before SynchService or FileUtil run, since both call getUsername on it.
     */
    public static AccountInfoVo CURRENT_ACCOUNT;

    /**
     * Result codes compared by callers; the email and phone registration codes share the value
     * 202, so a check against one also matches the other.
     */
    public static final int BmobCloud_FAILURE = 99;
    public static final int BmobCloud_SUCCEED = 100;
    public static final int Login_ERROR_CODE = 101;
    public static final String Template_SMSCode = "清享悦眠";
    public static final int Login_FindUser_NULL = 98;
    public static final int Register_Email_ERROR_CODE = 202;
    public static final int Register_Phone_ERROR_CODE = 202;
    public static final int SMS_Code_ERROR_CODE = 10010;
    /**
     * Null until some class assigns it.
     */
    public static IFlushData IFlush;
}
