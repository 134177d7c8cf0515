/*
 * Carries one night's summary for display: bed and rise times, date, grade, and for deep, shallow
 * and wake sleep both an int share and a time string. Every field starts empty or zero, so readers
 * never see null before it is filled.
 */
package com.jalvivo.cloudpillow.vo;

import java.io.Serializable;

/**
 * 最新的一天数据
 */
public class FlushDayVo implements Serializable {
    //入睡时间
    public String startTime = "";
    //起床时间
    public String endTime = "";
    //日期
    public String endDate ="";
    //质量等级
    public String grade = "";
    //深睡百分比
    public int dayDeepScale = 0;
    //浅睡百分比
    public int dayShallowScale = 0;
    //清醒百分比
    public int dayWakeScale = 0;
    //深睡时间
    public String dayDeepTime = "";
    //浅睡时间
    public String dayShallowTime = "";
    //清醒时间
    public String dayWakeTime = "";


    @Override
    public String toString() {
        // The int shares are printed inside quotes, the same way as the string fields.
        return "FlushDayVo{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", endDate='" + endDate + '\'' +
                ", grade='" + grade + '\'' +
                ", dayDeepScale='" + dayDeepScale + '\'' +
                ", dayShallowScale='" + dayShallowScale + '\'' +
                ", dayWakeScale='" + dayWakeScale + '\'' +
                ", dayDeepTime='" + dayDeepTime + '\'' +
                ", dayShallowTime='" + dayShallowTime + '\'' +
                ", dayWakeTime='" + dayWakeTime + '\'' +
                '}';
    }
}
