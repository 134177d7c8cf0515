/*
 * Builds the cells for one month in a Monday-first grid: blank items first so the 1st falls under
 * its weekday, then one item per day. Sleep marks are matched to days by year and day of year and
 * copied onto the items. setMonth reapplies the last mark list so colours follow month changes.
 * Each cell is a plain TextView coloured by its item's flags.
 */
package com.jalvivo.cloudpillow.calendar.core;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvivo.cloudpillow.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 一个月的日期格子：周一开头，月首日前补空格，已标记的日子按质量着色
 */
public class CalendarGridViewAdapter extends BaseAdapter {

    public interface OnDaySelectListener {
        void onDaySelectListener(Calendar currentPagerCalendar);
    }

    private final Context context;
    private final List<CalendarItem> items = new ArrayList<>();
    /**
     * The caller's list is kept, not copied, and setMonth reuses it.
     */
    private List<CalendarItem> marks = new ArrayList<>();
    private OnDaySelectListener onDaySelectListener;

    public CalendarGridViewAdapter(Context context, Calendar month) {
        this.context = context;
        setMonth(month);
    }

    public void setOnDaySelectListener(OnDaySelectListener onDaySelectListener) {
        this.onDaySelectListener = onDaySelectListener;
    }

    public void setMonth(Calendar month) {
        items.clear();
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; a month starting on Wednesday (4) gives
        // (4+5)%7=2 blanks, and one starting on Sunday (1) gives 6.
        int blanks = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;//周一=0 ... 周日=6
        for (int i = 0; i < blanks; i++)
            items.add(new CalendarItem());
        // getActualMaximum gives 28 to 31 for this month, e.g. 29 for February in a leap year.
        for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            CalendarItem ci = new CalendarItem();
            ci.calendar = (Calendar) day.clone();
            ci.calendar.set(Calendar.DAY_OF_MONTH, d);
            items.add(ci);
        }
        // Without this, a new month's items would have no colours until the next setMarkDate.
        setMarkDate(marks);
    }

    public void setMarkDate(List<CalendarItem> marks) {
        this.marks = marks;
        for (CalendarItem ci : items) {
            if (ci.calendar == null)
                continue;
            // Flags are reset first so a day no longer in marks loses its old colour.
            ci.isDeep = ci.isShallow = ci.isWake = false;
            for (CalendarItem m : marks) {
                // When several marks share a day, the last one in the list wins.
                if (m.calendar != null && m.calendar.get(Calendar.YEAR) == ci.calendar.get(Calendar.YEAR)
                        && m.calendar.get(Calendar.DAY_OF_YEAR) == ci.calendar.get(Calendar.DAY_OF_YEAR)) {
                    ci.isDeep = m.isDeep;
                    ci.isShallow = m.isShallow;
                    ci.isWake = m.isWake;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CalendarItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are fully reset below: text, background, text colour and listener.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // 40 dp converted to pixels: at density 2.0 each row is 80 px tall.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (40 * context.getResources().getDisplayMetrics().density)));
        }
        final CalendarItem ci = items.get(position);
        cell.setText(ci.calendar == null ? "" : String.valueOf(ci.calendar.get(Calendar.DAY_OF_MONTH)));
        // Deep beats shallow, which beats wake; 0 means no mark and gives a transparent
        // background.
        int bg = ci.isDeep ? R.color.sleep_deep : ci.isShallow ? R.color.sleep_shallow : ci.isWake ? R.color.sleep_wake : 0;
        cell.setBackgroundColor(bg == 0 ? Color.TRANSPARENT : ContextCompat.getColor(context, bg));
        cell.setTextColor(Color.BLACK);
        // Blank cells get no listener, so the clone below never sees a null calendar.
        cell.setOnClickListener(ci.calendar == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDaySelectListener != null)
                    onDaySelectListener.onDaySelectListener((Calendar) ci.calendar.clone());
            }
        });
        return cell;
    }
}
