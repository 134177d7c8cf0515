/*
 * Callbacks that tell the UI to reload day, week or month data after the database changes.
 */
package com.jalvivo.cloudpillow.imp;

import java.util.Calendar;
import java.util.Date;

/**
 * Description：<br>
 * 当数据库数据更新时通知UI刷新数据接口回调
 */
public interface IFlushData {
    void flushDayData(Date date);
    void flushWeekDate();
    void flushWeekDate(Date startTime,Date endTime);
    void flushMonthData(Calendar calendar);
}
