/*
 * A month calendar: a yyyy-MM title, previous and next arrows, and a day grid filled by
 * CalendarGridViewAdapter. One Calendar is kept on day 1 of the month on show, and showMonth moves
 * it and then rebuilds the grid. An arrow click moves the month first and only then tells the
 * before or after listener, passing a copy of the new month.
 */
package com.jalvivo.cloudpillow.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.calendar.core.CalendarGridViewAdapter;
import com.jalvivo.cloudpillow.calendar.core.CalendarItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 月历：标题栏前后翻月，下面是本月日期格子
 */
public class CommonCalendarView extends LinearLayout {

    public interface onDayBeforeListener {
        void onDayBeforeListener(Calendar currentFirstPageCalendar);
    }

    public interface onDayAfterListener {
        void onDayAfterListener(Calendar currentFirstPageCalendar);
    }

    //当前显示月份的第一天
    private final Calendar month = Calendar.getInstance();
    private final TextView mTitle;
    private final CalendarGridViewAdapter mAdapter;
    private onDayBeforeListener mBeforeListener;
    private onDayAfterListener mAfterListener;

    public CommonCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.health_calendar_view, this);
        // Pinning the day to 1 before any month step stops drift: from Jan 31, adding a month
        // gives Feb 28, and the next step gives Mar 28, not Mar 31.
        month.set(Calendar.DAY_OF_MONTH, 1);
        mTitle = (TextView) findViewById(R.id.tv_healthCalendar_title);
        // The adapter builds its grid from this month at construction; later moves reach it
        // through setMonth.
        mAdapter = new CalendarGridViewAdapter(context, month);
        ((GridView) findViewById(R.id.gv_healthCalendar_days)).setAdapter(mAdapter);
        findViewById(R.id.iv_healthCalendar_before).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(-1);
                if (mBeforeListener != null)
                    mBeforeListener.onDayBeforeListener((Calendar) month.clone());
            }
        });
        findViewById(R.id.iv_healthCalendar_after).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMonth(1);
                if (mAfterListener != null)
                    mAfterListener.onDayAfterListener((Calendar) month.clone());
            }
        });
        // Step 0 draws the title and grid without moving the month.
        showMonth(0);
    }

    private void showMonth(int step) {
        month.add(Calendar.MONTH, step);
        // Locale.US keeps the digits ASCII whatever the device language.
        mTitle.setText(new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
        mAdapter.setMonth(month);
    }

    public void setOnDayBeforeListener(onDayBeforeListener listener) {
        mBeforeListener = listener;
    }

    public void setOnDayAfterListener(onDayAfterListener listener) {
        mAfterListener = listener;
    }

    public void setOnDaySelectListener(CalendarGridViewAdapter.OnDaySelectListener listener) {
        mAdapter.setOnDaySelectListener(listener);
    }

    public void setMarkDate(List<CalendarItem> markList) {
        mAdapter.setMarkDate(markList);
    }
}
