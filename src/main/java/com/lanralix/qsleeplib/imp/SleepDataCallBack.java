package com.lanralix.qsleeplib.imp;

/**
 * AudioRecordManager 分析结果回调: durations in seconds, scales in percent.
 */
public interface SleepDataCallBack {
    // 检测时长不足 LanraLix.getBaseSecond()
    void sleepTimeShort();

    void sleepDuration(int duration);

    void stopTime();

    // judged windows (50 s each) until the sixth deep window, 0 when never reached
    void asleepTime(int asleepTime);

    void wakeData(int wake, int wakeScale);

    void deepData(int deep, int deepScale);

    void shallowData(int shallow, int shallowScale);

    void gradeData(int grade);

    void moveData(int move);

    void complete();
}
