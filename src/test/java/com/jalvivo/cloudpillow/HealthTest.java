/*
 * Drives the health screen of the main activity under Robolectric. Each test logs in, writes sleep
 * records to the database, opens the health page from the sidebar, then moves from the day report
 * to the week and month reports with the calendar button, checking labels, chart bars and calendar
 * marks. Every view helper reads the shared field act, so openHealth must run before click, text,
 * weekBars, marks or pickDay. Records are placed relative to the real clock, so some checks branch
 * on whether yesterday falls in the same week or month as today.
 */
package com.jalvivo.cloudpillow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.calendar.core.CalendarGridViewAdapter;
import com.jalvivo.cloudpillow.calendar.core.CalendarItem;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.database.SleepDataBase;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.SleepDataVo;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HealthTest {

    /**
     * Activity under test; null until openHealth assigns it.
     */
    private MainActivity act;

    /**
     * Monday-first order: index i is both the bar at x = 2i and the weekSlot value of that
     * weekday.
     */
    private static final int[] WEEK_NAMES = {R.string.calendar_week_Mon, R.string.calendar_week_Tue,
            R.string.calendar_week_Wed, R.string.calendar_week_Thu, R.string.calendar_week_Fri,
            R.string.calendar_week_Sat, R.string.calendar_week_Sun};

    /** 07:00 on the day `days` from today. */
    private static Calendar morning(int days) {
        // Starts from the current instant, so seconds and milliseconds keep their present values;
        // only the day, hour and minute are fixed.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, 7);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Stores a night 23:00 - 07:00 ending on `end`, as SleepFrag does: insert at start, update at the end. */
    private static void store(Calendar end, float deep, float shallow, float wake, float quality) {
        // Cloned so the caller's end stays unchanged; 07:00 minus 8 hours is 23:00 on the previous
        // date, so startDate and endDate differ by one day.
        Calendar start = (Calendar) end.clone();
        start.add(Calendar.HOUR_OF_DAY, -8);
        SleepDataVo v = new SleepDataVo();
        v.account = Constants.CURRENT_ACCOUNT.getUsername();
        v.startDate = TimeUtil.formatDate(start.getTime());
        v.startTime = TimeUtil.formatDateTime(start.getTime());
        v.endDate = TimeUtil.formatDate(end.getTime());
        v.endTime = TimeUtil.formatDateTime(end.getTime());
        // Total is the sum of the three phases, e.g. 2.5 + 4 + 1 = 7.5, which the day report shows
        // as "7.5h".
        v.totalTime = deep + shallow + wake;
        v.deepTime = deep;
        v.shallowTime = shallow;
        v.wakeTime = wake;
        v.quality = quality;
        v.snore = "3";
        v.upload = 0;
        // The database is opened before the writes and closed after them; the update is keyed by
        // the end date just written.
        SleepDataBase.getInstance().getWritableDB();
        SleepDataBase.getInstance().insert(v);
        SleepDataBase.getInstance().update(v.endDate, v);
        SleepDataBase.getInstance().Close();
    }

    private void idle() {
        // Advances the main looper clock by 100 ms, running posted tasks and any delayed ones due
        // within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** Logs in, stores the nights, then opens the health page from the sidebar. */
    private void openHealth(Object[]... nights) {
        // Nights are stored only after login because store reads the username from
        // Constants.CURRENT_ACCOUNT.
        act = MainTest.loggedInMain();
        // night takes float parameters, so int arguments are widened before boxing as Float, and
        // the (float) unboxing casts here always match.
        for (Object[] n : nights)
            store((Calendar) n[0], (float) n[1], (float) n[2], (float) n[3], (float) n[4]);
        // The sidebar must be opened first so its health button can be clicked.
        click(R.id.ibtn_sleep_sidebarOper);
        click(R.id.btn_sidebar_health);
    }

    private static Object[] night(Calendar end, float deep, float shallow, float wake, float quality) {
        return new Object[]{end, deep, shallow, wake, quality};
    }

    private CalendarGridViewAdapter calendarDays() {
        return (CalendarGridViewAdapter) ((GridView) act.findViewById(R.id.gv_healthCalendar_days)).getAdapter();
    }

    /** Day of month -> "deep" / "shallow" / "wake" of every marked cell. */
    private Map<Integer, String> marks() {
        Map<Integer, String> m = new HashMap<>();
        CalendarGridViewAdapter a = calendarDays();
        for (int i = 0; i < a.getCount(); i++) {
            CalendarItem ci = a.getItem(i);
            // A marked cell must carry exactly one of the three flags; that flag names the map
            // value.
            if (ci.isDeep || ci.isShallow || ci.isWake) {
                assertEquals(1, (ci.isDeep ? 1 : 0) + (ci.isShallow ? 1 : 0) + (ci.isWake ? 1 : 0));
                // Keyed by day of month, so the map describes a single month's marks.
                m.put(ci.calendar.get(Calendar.DAY_OF_MONTH), ci.isDeep ? "deep" : ci.isShallow ? "shallow" : "wake");
            }
        }
        return m;
    }

    /**
     * Cells with a null calendar are skipped. Each matching cell gets a fresh view from getView
     * with no convertView, and that view's click listener is fired.
     */
    private void pickDay(int dayOfMonth) {
        CalendarGridViewAdapter a = calendarDays();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i).calendar != null && a.getItem(i).calendar.get(Calendar.DAY_OF_MONTH) == dayOfMonth)
                a.getView(i, null, (GridView) act.findViewById(R.id.gv_healthCalendar_days)).performClick();
        idle();
    }

    /** The stacked values of the seven weekday bars (x = 0, 2 ... 12). */
    private float[][] weekBars() {
        BarChart chart = act.findViewById(R.id.HealthWeekBarChart);
        // Only the first data set is read; its stacked values are ordered deep, shallow, wake,
        // matching the expected arrays in the tests.
        IBarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(7, set.getEntryCount());
        float[][] bars = new float[7][];
        for (int i = 0; i < 7; i++) {
            BarEntry e = set.getEntryForIndex(i);
            assertEquals(2 * i, e.getX(), 0);
            // The x-axis formatter must map each even x back to its weekday name.
            assertEquals(act.getString(WEEK_NAMES[i]), chart.getXAxis().getFormattedLabel(e.getX()));
            bars[i] = e.getYVals();
        }
        return bars;
    }

    private static int weekSlot(Calendar c) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 mod 7 gives Monday (2) → 0,
        // Saturday (7) → 5, Sunday (1) → 6.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Test
    public void healthPageShowsDayWeekAndMonthReports() {
        // lastMonth is pinned to the 15th of the previous month, so it is never in the current
        // month and never adjacent to today.
        Calendar today = morning(0), yesterday = morning(-1), lastMonth = morning(0);
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        openHealth(night(today, 2.5f, 4f, 1f, 85), night(yesterday, 1.5f, 4f, 1.5f, 70),
                night(lastMonth, 1f, 3f, 2f, 40));

        // day: today, then back a day to yesterday's record, then a day with none
        assertEquals(act.getString(R.string.dayHealth_textView_report), text(R.id.tv_mainHealth_report));
        // With today selected, the title is the fixed today string rather than a date, and the
        // right arrow is hidden because no later day exists.
        assertEquals(act.getString(R.string.dayHealth_textView_title), text(R.id.iv_dayHealth_sleepDate));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.iv_dayHealth_right).getVisibility());
        assertEquals("23:00 - 07:00", text(R.id.tv_dayHealth_sleepTime));
        assertEquals("85", text(R.id.tv_dayHealth_grade));
        assertEquals("2.5h", text(R.id.tv_dayHealth_deepTime));
        assertEquals("7.5h", text(R.id.tv_mainHealth_totalTime));
        // Qualities 85, 70 and 40 are expected to read good, pass and fail.
        assertEquals(act.getString(R.string.monthHealth_textView_good), text(R.id.tv_mainHealth_totalQuality));
        click(R.id.iv_dayHealth_left);
        assertEquals(TimeUtil.formatDateEn(yesterday.getTime()), text(R.id.iv_dayHealth_sleepDate));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_dayHealth_right).getVisibility());
        assertEquals("70", text(R.id.tv_dayHealth_grade));
        assertEquals("1.5h", text(R.id.tv_dayHealth_wakeTime));
        // 1.5 + 4 + 1.5 = 7.0, shown with one decimal as "7.0h".
        assertEquals("7.0h", text(R.id.tv_mainHealth_totalTime));
        assertEquals(act.getString(R.string.monthHealth_textView_pass), text(R.id.tv_mainHealth_totalQuality));
        // Two days back holds no record, so every value field is cleared to an empty string.
        click(R.id.iv_dayHealth_left);
        assertEquals("", text(R.id.tv_dayHealth_grade));
        assertEquals("", text(R.id.tv_dayHealth_deepTime));
        assertEquals("", text(R.id.tv_mainHealth_totalTime));
        assertEquals("", text(R.id.tv_mainHealth_snoreCount));

        // week: this week's nights on their weekdays, totals the sum of the bars
        click(R.id.ibtn_healthFrag_calendar);
        assertEquals(act.getString(R.string.weekHealth_textView_report), text(R.id.tv_mainHealth_report));
        assertEquals(act.getString(R.string.weekHealth_textView_title), text(R.id.iv_weekHealth_sleepDate));
        float[][] expected = new float[7][];
        for (int i = 0; i < 7; i++)
            expected[i] = new float[]{0, 0, 0};
        expected[weekSlot(today)] = new float[]{2.5f, 4f, 1f};
        float sum = 7.5f;
        // On a Monday, today has slot 0 and yesterday, a Sunday, has slot 6, so yesterday's night
        // belongs to the previous week and is left out.
        if (weekSlot(yesterday) < weekSlot(today)) { // yesterday is in this week unless today is Monday
            expected[weekSlot(yesterday)] = new float[]{1.5f, 4f, 1.5f};
            sum += 7f;
        }
        float[][] bars = weekBars();
        float barSum = 0;
        for (int i = 0; i < 7; i++) {
            assertArrayEquals(expected[i], bars[i], 0.001f);
            barSum += bars[i][0] + bars[i][1] + bars[i][2];
        }
        assertEquals(sum, barSum, 0.001f);
        // Float concatenation yields "7.5h", or "14.5h" when yesterday is counted (7.5 + 7).
        assertEquals(sum + "h", text(R.id.tv_mainHealth_totalTime));

        // month: recorded days marked by quality; last month's night opens its day report
        click(R.id.ibtn_healthFrag_calendar);
        assertEquals(act.getString(R.string.monthHealth_textView_report), text(R.id.tv_mainHealth_report));
        Map<Integer, String> marks = marks();
        // Each expected mark is removed, so the final isEmpty check proves no other day is marked;
        // quality 85 reads deep and 70 reads shallow.
        assertEquals("deep", marks.remove(today.get(Calendar.DAY_OF_MONTH)));
        if (yesterday.get(Calendar.MONTH) == today.get(Calendar.MONTH))
            assertEquals("shallow", marks.remove(yesterday.get(Calendar.DAY_OF_MONTH)));
        assertTrue(marks.isEmpty());
        // Stepping back to the previous month shows the 15th marked wake for quality 40.
        click(R.id.iv_healthCalendar_before);
        assertEquals("wake", marks().get(15));
        // Picking a day on the month grid returns to the day report for that date: 1 + 3 + 2 =
        // 6.0h.
        pickDay(15);
        assertEquals(act.getString(R.string.dayHealth_textView_report), text(R.id.tv_mainHealth_report));
        assertEquals(TimeUtil.formatDateEn(lastMonth.getTime()), text(R.id.iv_dayHealth_sleepDate));
        assertEquals("40", text(R.id.tv_dayHealth_grade));
        assertEquals("6.0h", text(R.id.tv_mainHealth_totalTime));
        assertEquals(act.getString(R.string.monthHealth_textView_fail), text(R.id.tv_mainHealth_totalQuality));
    }

    @Test
    public void weekBarsGoToTheirWeekdayMondayFirstSundayLast() {
        // Subtracting weekSlot(today) reaches this week's Monday, and 7 more reach last week's.
        // For example, on a Wednesday (slot 2) it goes back 9 days; Sunday is that Monday plus 6.
        Calendar monday = morning(-7 - weekSlot(morning(0))), sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        openHealth(night(monday, 1f, 2f, 3f, 90), night(sunday, 2f, 2f, 2f, 50));
        click(R.id.ibtn_healthFrag_calendar);
        // Steps back one week; the right arrow becomes visible because a later week exists.
        click(R.id.iv_weekHealth_left);
        float[][] bars = weekBars();
        assertArrayEquals(new float[]{1f, 2f, 3f}, bars[0], 0);
        assertArrayEquals(new float[]{2f, 2f, 2f}, bars[6], 0);
        for (int i = 1; i < 6; i++)
            assertArrayEquals(new float[]{0, 0, 0}, bars[i], 0);
        assertEquals(TimeUtil.formatDateEn(monday.getTime()) + "-" + TimeUtil.formatDateEn(sunday.getTime()),
                text(R.id.iv_weekHealth_sleepDate));
        assertEquals(View.VISIBLE, act.findViewById(R.id.iv_weekHealth_right).getVisibility());
        // Both nights total 6 hours, giving 12.0h.
        assertEquals("12.0h", text(R.id.tv_mainHealth_totalTime));
        // Stepping forward returns to the current week: it shows the fixed title, hides the right
        // arrow and has an empty Monday bar.
        click(R.id.iv_weekHealth_right);
        assertEquals(act.getString(R.string.weekHealth_textView_title), text(R.id.iv_weekHealth_sleepDate));
        assertEquals(View.INVISIBLE, act.findViewById(R.id.iv_weekHealth_right).getVisibility());
        assertArrayEquals(new float[]{0, 0, 0}, weekBars()[0], 0);
    }

    @Test
    public void monthMarksQualityClassesAtTheirBounds() {
        Calendar[] days = new Calendar[4];
        // Days 1 to 4 of the current month are used; 80, 79.9, 60 and 59.9 probe both sides of the
        // 80 and 60 boundaries.
        for (int i = 0; i < 4; i++) {
            days[i] = morning(0);
            days[i].set(Calendar.DAY_OF_MONTH, i + 1);
        }
        openHealth(night(days[0], 1, 1, 1, 80), night(days[1], 1, 1, 1, 79.9f),
                night(days[2], 1, 1, 1, 60), night(days[3], 1, 1, 1, 59.9f));
        // Two clicks go from the day report through the week report to the month report.
        click(R.id.ibtn_healthFrag_calendar);
        click(R.id.ibtn_healthFrag_calendar);
        Map<Integer, String> marks = marks();
        assertEquals(4, marks.size());
        assertEquals("deep", marks.get(1));
        assertEquals("shallow", marks.get(2));
        assertEquals("shallow", marks.get(3));
        assertEquals("wake", marks.get(4));
    }

    @Test
    public void monthHoldsItsFirstToLastDayAndStepsByMonth() {
        // first is the 1st of the previous month; before is the day ahead of it, in the month
        // before that; next is the 1st of the current month. Only first and last belong to the
        // month under test.
        Calendar first = morning(0);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, -1);
        Calendar last = (Calendar) first.clone(), before = (Calendar) first.clone(), next = (Calendar) first.clone();
        // getActualMaximum gives that month's length, 28 to 31.
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        before.add(Calendar.DATE, -1);
        next.add(Calendar.MONTH, 1);
        openHealth(night(before, 1, 1, 1, 90), night(first, 1, 1, 1, 90), night(last, 2, 2, 2, 30),
                night(next, 1, 1, 1, 70));
        click(R.id.ibtn_healthFrag_calendar);
        click(R.id.ibtn_healthFrag_calendar);
        click(R.id.iv_healthCalendar_before);
        Map<Integer, String> marks = marks();
        // before and next are not counted, so exactly two days are marked.
        assertEquals(2, marks.size());
        assertEquals("deep", marks.get(1));
        assertEquals("wake", marks.get(last.get(Calendar.DAY_OF_MONTH)));
        // The grid begins on a Monday, so day 1 sits at index weekSlot(first); a month starting on
        // Wednesday puts it at index 2.
        assertEquals(first.get(Calendar.DAY_OF_MONTH), calendarDays().getItem(weekSlot(first)).calendar.get(Calendar.DAY_OF_MONTH));
        // Month total covers only first and last: 3 + 6 = 9.0h.
        assertEquals("9.0h", text(R.id.tv_mainHealth_totalTime));
        // Stepping forward to the current month leaves only next (quality 70, marked shallow),
        // giving 3.0h.
        click(R.id.iv_healthCalendar_after);
        marks = marks();
        assertEquals(1, marks.size());
        assertEquals("shallow", marks.get(1));
        assertEquals("3.0h", text(R.id.tv_mainHealth_totalTime));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void dayGradeBackgroundIsHalfTheScreenWide() {
        openHealth();
        // The screen qualifier fixes the display size, so the grade background is expected to be
        // exactly half of MyApplication.pixelWidth.
        assertEquals(MyApplication.pixelWidth / 2, act.findViewById(R.id.iv_dayHealth_gradeBg).getWidth());
    }

    @Test
    public void pagesOutOfViewIgnoreRefreshesAndShowThemWhenBack() {
        // Clicking twice leaves the day page out of view on the month page before the day refresh
        // is sent.
        openHealth(night(morning(0), 2.5f, 4f, 1f, 85));
        click(R.id.ibtn_healthFrag_calendar);
        click(R.id.ibtn_healthFrag_calendar);
        // the day page is out of view on the month page; a finished night refreshes the day report
        Constants.IFlush.flushDayData(morning(0).getTime());
        idle();
        click(R.id.ibtn_healthFrag_calendar);
        assertEquals("85", text(R.id.tv_dayHealth_grade));
        // the slide back to the day page ends, and the month page goes out of view
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = act.findViewById(R.id.HealthMainFrameViewPager);
        pager.computeScroll(); // the frames that end the slide
        pager.computeScroll();
        idle();
        // Sent while the month page is out of view.
        Constants.IFlush.flushMonthData(Calendar.getInstance());
        idle();
        Calendar other = morning(0);
        // Uses the 1st, or the 2nd when today is the 1st, so the new record never shares today's
        // date.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        // Stored after the month refresh was sent, so the 50-quality wake mark can only appear if
        // the month page loads its data when shown again.
        store(other, 1, 1, 1, 50);
        click(R.id.ibtn_healthFrag_calendar);
        click(R.id.ibtn_healthFrag_calendar);
        assertEquals("wake", marks().get(other.get(Calendar.DAY_OF_MONTH)));
    }
}
