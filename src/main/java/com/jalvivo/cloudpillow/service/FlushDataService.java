/*
 * Bound service that turns stored sleep records into summaries for the health screens. Each binder
 * method reads SleepDataBase for Constants.CURRENT_ACCOUNT over a day, a week or a month, closing
 * the database right after the query. It fills a FlushHealthVo with totals and percentages plus a
 * period-specific object or list, then sends two broadcasts: "com.jalvivo.receiver.healthAction"
 * and a day, week or month action. The broadcasts go out even when the database cannot be opened
 * or has no rows, in which case they carry default-constructed objects. CURRENT_ACCOUNT must be
 * non-null before any method is called.
 */
package com.jalvivo.cloudpillow.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.imp.IFlushData;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.FlushDayVo;
import com.jalvivo.cloudpillow.vo.FlushHealthVo;
import com.jalvivo.cloudpillow.vo.FlushMonthVo;
import com.jalvivo.cloudpillow.vo.FlushWeekVo;
import com.jalvivo.cloudpillow.vo.SleepDataVo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlushDataService extends Service {
    private final String TAG = FlushDataService.class.getSimpleName();




    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder. The binder holds no state and works through the outer
        // service's sendBroadcast and helpers.
        return new MyBinder();
    }

    private class MyBinder extends Binder implements IFlushData{
        //日数据
        @Override
        public void flushDayData(Date date) {
            // Both objects are broadcast whether or not a record is found.
            FlushDayVo dayItem = new FlushDayVo();
            FlushHealthVo healthItem = new FlushHealthVo();

            SleepDataVo sleepDataItem = null;
            if (SleepDataBase.getInstance().getReadableDB()){
                sleepDataItem = SleepDataBase.getInstance().queryToday(Constants.CURRENT_ACCOUNT.getUsername(), TimeUtil.formatDate(date));
                SleepDataBase.getInstance().Close();

                // endDate is set only when the database opens, even if no record exists for the
                // day.
                dayItem.endDate = TimeUtil.formatDate(date);
                if (sleepDataItem != null) {
                    // Times are split on the first space, and the time part is split on colons.
                    // Only hours and minutes are kept, so a time part of 23:40:15 becomes 23:40.
                    String str[] = sleepDataItem.startTime.split(" ");
                    str = str[1].split(":");
                    dayItem.startTime = str[0] + ":" + str[1];
                    str = sleepDataItem.endTime.split(" ");
                    str = str[1].split(":");
                    dayItem.endTime = str[0] + ":" + str[1];
                    dayItem.grade = "" + sleepDataItem.quality.intValue();
                    // The day's three shares add up to exactly 100 because wake is the remainder.
                    // For example, deep 2.5h and shallow 4h of 7.5h give 33 and 53, leaving 14 for
                    // wake.
                    dayItem.dayDeepScale = perf(sleepDataItem.deepTime, sleepDataItem.totalTime);
                    dayItem.dayShallowScale = perf(sleepDataItem.shallowTime, sleepDataItem.totalTime);
                    dayItem.dayWakeScale = 100 - dayItem.dayDeepScale - dayItem.dayShallowScale;
                    dayItem.dayDeepTime = sleepDataItem.deepTime + "h";
                    dayItem.dayShallowTime = sleepDataItem.shallowTime + "h";
                    dayItem.dayWakeTime = sleepDataItem.wakeTime + "h";

                    healthItem.totalTime = sleepDataItem.totalTime + "h";
                    healthItem.totalQuality = qualityJudge(sleepDataItem.quality);
                    healthItem.snore = sleepDataItem.snore;
                    healthItem.deepScale = perf(sleepDataItem.deepTime, sleepDataItem.totalTime);
                    healthItem.shallowScale = perf(sleepDataItem.shallowTime, sleepDataItem.totalTime);
                    // Here wake is computed directly, so the health shares can miss 100. With the
                    // same numbers, 1h of 7.5h gives 13, and the total is 99.
                    healthItem.wakeScale = perf(sleepDataItem.wakeTime, sleepDataItem.totalTime);
                }
            }

            Intent intent = new Intent();
            intent.setAction("com.jalvivo.receiver.healthAction");
            intent.putExtra("health_main", healthItem);
            sendBroadcast(intent);

            Intent intentD = new Intent();
            intentD.setAction("com.jalvivo.receiver.healthDayAction");
            intentD.putExtra("health_day", dayItem);
            sendBroadcast(intentD);
        }

        //7.周刷新周
        @Override
        public void flushWeekDate() {
            //一周数据，list固定长度14
            final ArrayList<FlushWeekVo> weekVoList = new ArrayList<FlushWeekVo>(){
                {
                    // Pre-filled with empty entries so that set(day - 1, ...) below can address a
                    // weekday slot. Weekdays 1 to 7 map to indices 0 to 6.
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                }
            };
            FlushHealthVo healthItem = new FlushHealthVo();

            //当前周,一周
            Calendar startDate = Calendar.getInstance();
            startDate.setTime(new Date());
            // Moves back to Monday. On a Thursday dayOfWeek gives 4, so 3 days are subtracted, and
            // endDate lands 6 days later on Sunday.
            startDate.add(Calendar.DAY_OF_MONTH, -(dayOfWeek(startDate) - 1));//周一

            Calendar endDate = Calendar.getInstance();
            endDate.setTime(startDate.getTime());
            endDate.add(Calendar.DAY_OF_MONTH, 6);//周日

            //数据库读
            List<SleepDataVo> sleepDataAll = null;
            if (SleepDataBase.getInstance().getReadableDB()){
                sleepDataAll = SleepDataBase.getInstance().query(Constants.CURRENT_ACCOUNT.getUsername(), TimeUtil.formatDate(startDate.getTime()), TimeUtil.formatDate(endDate.getTime()));
                SleepDataBase.getInstance().Close();
            }

            if (sleepDataAll != null && sleepDataAll.size() != 0){
            //5.周
                float deepTimeSum = 0;
                float shallowTimeSum = 0;
                float wakeTimeSum = 0;

                float totalQuality = 0;
                int snoreTimeSum = 0;

                for (SleepDataVo sleepDataItem : sleepDataAll){
                    FlushWeekVo weekVO = new FlushWeekVo();
                    weekVO.weekDeepTime = sleepDataItem.deepTime;
                    weekVO.weekShallowTime = sleepDataItem.shallowTime;
                    weekVO.weekWakeTime = sleepDataItem.wakeTime;
                    //当前周，一周开始不是周日
                    try {
                        // Each record goes into the slot for the weekday of its endDate. A later
                        // record for the same weekday replaces an earlier one.
                        int day = dayOfWeek(TimeUtil.stringToCanlendar(sleepDataItem.endDate));//星期几，即list索引
                        weekVoList.set(day - 1, weekVO);//默认索引从0开始
                    } catch (ParseException e) {
                        // If parsing fails, the record gets no slot but is still counted in the
                        // totals below.
                        e.printStackTrace();
                    }
                    //health
                    deepTimeSum += sleepDataItem.deepTime;
                    shallowTimeSum += sleepDataItem.shallowTime;
                    wakeTimeSum += sleepDataItem.wakeTime;
                    totalQuality += sleepDataItem.quality;
                    // snore must be an integer string, because Integer.parseInt throws otherwise.
                    snoreTimeSum += Integer.parseInt(sleepDataItem.snore);
                }
                //health
                float totalSleepTime = Math.round((deepTimeSum + shallowTimeSum + wakeTimeSum) * 10) / 10f;
                healthItem.totalTime = totalSleepTime + "h";
                // Averages quality over the records found, which may be fewer than seven days.
                healthItem.totalQuality = qualityJudge(totalQuality / sleepDataAll.size());//7天平均质量
                healthItem.snore = Integer.toString(snoreTimeSum);//7天的snore时长总和
                healthItem.deepScale = perf(deepTimeSum, totalSleepTime);
                healthItem.shallowScale = perf(shallowTimeSum, totalSleepTime);
                healthItem.wakeScale = 100 - healthItem.deepScale - healthItem.shallowScale;

            }
            Intent intent = new Intent();
            intent.setAction("com.jalvivo.receiver.healthAction");
            intent.putExtra("health_main", healthItem);
            sendBroadcast(intent);

            Intent intentW = new Intent();
            intentW.setAction("com.jalvivo.receiver.healthWeekAction");
            intentW.putParcelableArrayListExtra("health_week", weekVoList);
            intentW.putExtra("startDate", TimeUtil.formatDate(startDate.getTime()));
            intentW.putExtra("endDate", TimeUtil.formatDate(endDate.getTime()));
            // This overload always covers the current week, so the flag is always "current".
            intentW.putExtra("flag", "current");
            sendBroadcast(intentW);
        }
        //7.周刷新周，点击了前后周
        @Override
        public void flushWeekDate(Date startDate, Date endDate) {
            //一周数据，list固定长度14
            final ArrayList<FlushWeekVo> weekVoList = new ArrayList<FlushWeekVo>(){
                {
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                    add(new FlushWeekVo());
                }
            };
            FlushHealthVo healthItem = new FlushHealthVo();

            //当前周,一周
            Calendar currentStartDate = Calendar.getInstance();
            currentStartDate.setTime(new Date());
            // This week's Monday is computed only to decide the flag at the end. The query uses
            // the dates the caller passed in.
            currentStartDate.add(Calendar.DAY_OF_MONTH, -(dayOfWeek(currentStartDate) - 1));//周一

            //数据库读
            List<SleepDataVo> sleepDataAll = null;
            if (SleepDataBase.getInstance().getReadableDB()){
                // The caller's dates are used as given, and the weekday slots still come from each
                // record's own endDate.
                sleepDataAll = SleepDataBase.getInstance().query(Constants.CURRENT_ACCOUNT.getUsername(), TimeUtil.formatDate(startDate), TimeUtil.formatDate(endDate));
                SleepDataBase.getInstance().Close();
            }

            if (sleepDataAll != null && sleepDataAll.size() != 0){
                //5.周
                float deepTimeSum = 0;
                float shallowTimeSum = 0;
                float wakeTimeSum = 0;

                float totalQuality = 0;
                int snoreTimeSum = 0;

                for (SleepDataVo sleepDataItem : sleepDataAll){
                    FlushWeekVo weekVO = new FlushWeekVo();
                    weekVO.weekDeepTime = sleepDataItem.deepTime;
                    weekVO.weekShallowTime = sleepDataItem.shallowTime;
                    weekVO.weekWakeTime = sleepDataItem.wakeTime;
                    //当前周，一周开始不是周日
                    try {
                        int day = dayOfWeek(TimeUtil.stringToCanlendar(sleepDataItem.endDate));//星期几，即list索引
                        weekVoList.set(day - 1, weekVO);//默认索引从0开始
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    //health
                    deepTimeSum += sleepDataItem.deepTime;
                    shallowTimeSum += sleepDataItem.shallowTime;
                    wakeTimeSum += sleepDataItem.wakeTime;
                    totalQuality += sleepDataItem.quality;
                    snoreTimeSum += Integer.parseInt(sleepDataItem.snore);
                }
                //health
                float totalSleepTime = Math.round((deepTimeSum + shallowTimeSum + wakeTimeSum) * 10) / 10f;
                healthItem.totalTime = totalSleepTime + "h";
                healthItem.totalQuality = qualityJudge(totalQuality / sleepDataAll.size());//7天平均质量
                healthItem.snore = Integer.toString(snoreTimeSum);//7天的snore时长总和
                healthItem.deepScale = perf(deepTimeSum, totalSleepTime);
                healthItem.shallowScale = perf(shallowTimeSum, totalSleepTime);
                healthItem.wakeScale = 100 - healthItem.deepScale - healthItem.shallowScale;

            }
            Intent intent = new Intent();
            intent.setAction("com.jalvivo.receiver.healthAction");
            intent.putExtra("health_main", healthItem);
            sendBroadcast(intent);

            Intent intentW = new Intent();
            intentW.setAction("com.jalvivo.receiver.healthWeekAction");
            intentW.putParcelableArrayListExtra("health_week", weekVoList);
            intentW.putExtra("startDate", TimeUtil.formatDate(startDate));
            intentW.putExtra("endDate", TimeUtil.formatDate(endDate));
            // The flag is "current" only when the requested start date, formatted, equals this
            // week's Monday. Any other week gets an empty flag.
            if (TimeUtil.formatDate(startDate).equals(TimeUtil.formatDate(currentStartDate.getTime()))){
                intentW.putExtra("flag", "current");
            }else {
                intentW.putExtra("flag", "");
            }
            sendBroadcast(intentW);
        }

        //7.月份
        @Override
        public void flushMonthData(Calendar calendar) {
            // This method changes the Calendar passed in. The caller's object is left on the last
            // day of its month.
            FlushHealthVo healthItem = new FlushHealthVo();
            final ArrayList<FlushMonthVo> monthVoList = new ArrayList<>();

            //月份的第一天
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            String startMonth = TimeUtil.formatDate(calendar.getTime());

            //选定的月份的最后一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String endMonth = TimeUtil.formatDate(calendar.getTime());

            List<SleepDataVo> sleepDataAll = null;
            if (SleepDataBase.getInstance().getReadableDB()){
                sleepDataAll = SleepDataBase.getInstance().query(Constants.CURRENT_ACCOUNT.getUsername(), startMonth, endMonth);
                SleepDataBase.getInstance().Close();
            }
            if (sleepDataAll != null && sleepDataAll.size() != 0){
                float deepTimeSum = 0;
                float shallowTimeSum = 0;
                float wakeTimeSum = 0;

                float totalQuality = 0;
                int snoreTimeSum = 0;

                for (SleepDataVo sleepDataItem : sleepDataAll){
                    //month，一个月
                    FlushMonthVo monthVo = new FlushMonthVo();
                    monthVo.markDate = sleepDataItem.endDate;
                    monthVo.quality = sleepDataItem.quality;
                    monthVoList.add(monthVo);

                    //health
                    deepTimeSum += sleepDataItem.deepTime;
                    shallowTimeSum += sleepDataItem.shallowTime;
                    wakeTimeSum += sleepDataItem.wakeTime;
                    totalQuality += sleepDataItem.quality;
                    snoreTimeSum += Integer.parseInt(sleepDataItem.snore);
                }
                //health
                float monthTotalTime = Math.round((deepTimeSum + shallowTimeSum + wakeTimeSum) * 10) / 10f;
                healthItem.totalTime = monthTotalTime + "h";
                healthItem.totalQuality = qualityJudge(totalQuality / sleepDataAll.size());
                healthItem.snore = Integer.toString(snoreTimeSum);//snore时长总和
                healthItem.deepScale = perf(deepTimeSum, monthTotalTime);
                healthItem.shallowScale = perf(shallowTimeSum, monthTotalTime);
                healthItem.wakeScale = 100 - healthItem.deepScale - healthItem.shallowScale;

            }
            Intent intent = new Intent();
            intent.setAction("com.jalvivo.receiver.healthAction");
            intent.putExtra("health_main", healthItem);
            sendBroadcast(intent);

            Intent intentM = new Intent();
            intentM.setAction("com.jalvivo.receiver.healthMonthAction");
            intentM.putParcelableArrayListExtra("health_month", monthVoList);
            sendBroadcast(intentM);
        }
    }

    /**
     * 80 or more is good, 50 to below 80 is pass, and below 50 is fail. A NaN input matches no
     * branch and returns the empty string.
     */
    private String qualityJudge(float val){
        String qualityString = "";
        if (val >= 80) {
            qualityString = getResources().getString(R.string.monthHealth_textView_good);
        } else if (val >= 50) {
            qualityString = getResources().getString(R.string.monthHealth_textView_pass);
        } else if (val < 50) {
            qualityString = getResources().getString(R.string.monthHealth_textView_fail);
        }
        return qualityString;
    }

    //星期几，周一=1，周日=7
    private int dayOfWeek(Calendar calendar){
        // Shifts the Calendar numbering so Monday becomes 1. Sunday's 1 becomes 0 and is then
        // mapped to 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK);//星期日=1,星期一=2，依次类推
        day = day - 1;
        if (day == 0)
            day = 7;

        return day;
    }

    //百分比
    private int perf(float a, float b){
        // A zero total gives 0 instead of dividing by zero.
        if (b == 0){
            return 0;
        }
        // The cast truncates, so perf(2.5, 7.5) gives 33 rather than 33.3.
        return (int) (a / b * 100);
    }
}
