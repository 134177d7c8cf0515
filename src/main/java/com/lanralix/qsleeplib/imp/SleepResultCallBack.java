package com.lanralix.qsleeplib.imp;

import java.io.File;

/**
 * 睡眠检测结果回调 (the page's side of LanraLix): times in ms, durations in seconds, percents 0..100.
 */
public interface SleepResultCallBack {
    // 通知栏提醒不可用
    void noNoticeWarn();

    // 检测时间过短, no result follows
    void sleepTimeWarn();

    void startSleepTime(long time, boolean value);

    void stopSleepTime(long time);

    // 入睡用时
    void startSleepDuration(int duration, boolean validity);

    void sleepDuration(int duration, boolean validity);

    void deepSleep(int duration, int percent, boolean validity);

    void lightSleep(int duration, int percent, boolean validity);

    void wakeDream(int duration, int percent, boolean validity);

    void bodyMovement(int count, boolean validity);

    void sleepGrade(int grade);

    void recordSound(File wavFileCompress, File wavFile);

    // 全部结果已送达
    void onComplete();
}
