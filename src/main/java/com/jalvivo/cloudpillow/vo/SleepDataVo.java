/*
 * Stores one sleep record as a BmobObject so the Bmob SDK can save and query it: the account,
 * start and end dates and times, stage durations and quality as boxed Floats, a snore text, and
 * two Integer status fields. None of the fields has an initializer, so each stays null until set.
 */
package com.jalvivo.cloudpillow.vo;

import cn.bmob.v3.BmobObject;

public class SleepDataVo extends BmobObject {

    //账号
    public String account;
    //开始日期
    public String startDate;
    //结束日期
    public String endDate;
    //入睡时间
    public String startTime;
    //起床时间
    public String endTime;
    //总时长
    public Float totalTime;
    //深睡时间
    public Float deepTime;
    //浅睡时间
    public Float shallowTime;
    //醒着时间
    public Float wakeTime;
    //质量--评分
    public Float quality;
    //打鼾
    public String snore;
    //状态  1 有效数据  0 无效数据
    public Integer flag;
    //0未上传  1已上传
    public Integer upload;

    @Override
    public String toString() {
        // Prints all thirteen fields; of the numbers, only totalTime is quoted.
        return "SleepDataVo{" +
                "account='" + account + '\'' +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", totalTime='" + totalTime + '\'' +
                ", deepTime=" + deepTime +
                ", shallowTime=" + shallowTime +
                ", wakeTime=" + wakeTime +
                ", quality=" + quality +
                ", snore=" + snore +
                ", flag=" + flag +
                ", upload=" + upload +
                '}';
    }
}
