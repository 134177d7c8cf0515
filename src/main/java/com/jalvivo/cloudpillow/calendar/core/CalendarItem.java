/*
 * A plain data record whose public fields the calendar adapter reads and writes directly.
 */
package com.jalvivo.cloudpillow.calendar.core;

import java.util.Calendar;

/**
 * 日历中的一天及其睡眠质量标记(深睡/浅睡/清醒)；calendar 为空即月首前的空格
 */
public class CalendarItem {
    public Calendar calendar;
    public boolean isDeep;
    public boolean isShallow;
    public boolean isWake;
}
