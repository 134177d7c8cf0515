/*
 * Callback that receives the Calendar to show when the view moves from month to day.
 */
package com.jalvivo.cloudpillow.imp;

import java.util.Calendar;

/**
 * 日历从月跳转到天---切换到今天
 */
public interface IMonthToDay {
    void monthToDayCallBack(Calendar calendar);
}
