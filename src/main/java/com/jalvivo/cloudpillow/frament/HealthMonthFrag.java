/*
 * Shows a month calendar whose days are marked by sleep quality, and lets the user page between
 * months and pick a day. Paging moves the shared static calendar by one month and asks
 * Constants.IFlush to reload month data. Marks arrive separately through a broadcast with the
 * healthMonthAction action, which FlushMonthReceiver turns into calendar items. A selected day is
 * handed to the IMonthToDay callback given at construction. The receiver is registered in
 * onActivityCreated and unregistered in onDestroyView, so the two must stay paired across view
 * recreation.
 */
package com.jalvivo.cloudpillow.frament;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.calendar.CommonCalendarView;
import com.jalvivo.cloudpillow.calendar.core.CalendarGridViewAdapter;
import com.jalvivo.cloudpillow.calendar.core.CalendarItem;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.imp.IMonthToDay;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.FlushMonthVo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The lint check for fragments is suppressed because the only constructor takes a callback instead
 * of being empty.
 */
@SuppressLint("ValidFragment")
public class HealthMonthFrag extends Fragment {
    private final String TAG = HealthMonthFrag.class
            .getSimpleName();
    /**
     * Static, and reset to the current time each time the activity is created; month paging
     * changes it in place.
     */
    public static Calendar cal;
    @Nullable
    @BindView(R.id.calendar)
    CommonCalendarView mCalendarCardView;
    private View rootView;
    Unbinder bind;
    private FlushMonthReceiver mReceiver;
    private ArrayList<FlushMonthVo> fmvs;
    private IMonthToDay iMonthToDay;

    public HealthMonthFrag(IMonthToDay iMonthToDay) {
        this.iMonthToDay = iMonthToDay;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused on later calls. A view can have only one parent, so
        // a reused root is first detached from the container it was last attached to.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_health_month, container,
                    false);
        } else if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // Binding runs on every call, including the reuse path, because onDestroyView unbinds.
        bind = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReceiver = new FlushMonthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvivo.receiver.healthMonthAction");
        getActivity().registerReceiver(mReceiver, filter);
        cal = Calendar.getInstance();
        mCalendarCardView.setOnDayBeforeListener(new CommonCalendarView.onDayBeforeListener() {
            @Override
            public void onDayBeforeListener(Calendar currentFirstPageCalendar) {
                // Steps the shared calendar back one month before requesting data, for example
                // from March to February; the page calendar argument is not used.
                cal.add(Calendar.MONTH, -1);
                Constants.IFlush.flushMonthData(cal);
            }
        });
        mCalendarCardView.setOnDayAfterListener(new CommonCalendarView.onDayAfterListener() {
            @Override
            public void onDayAfterListener(Calendar currentFirstPageCalendar) {
                cal.add(Calendar.MONTH, 1);
                Constants.IFlush.flushMonthData(cal);
            }
        });
        mCalendarCardView.setOnDaySelectListener(new CalendarGridViewAdapter.OnDaySelectListener() {
            @Override
            public void onDaySelectListener(Calendar currentPagerCalendar) {
                iMonthToDay.monthToDayCallBack(currentPagerCalendar);
            }
        });
    }

    /**
     * Thresholds: 80 or more marks deep, 60 up to 80 marks shallow, and below 60 marks wake. For
     * example, a quality of 75 sets only isShallow.
     */
    private void setMark(CalendarItem ci, float quality) {
        if (quality >= 80f) {
            ci.isDeep = true;
        } else if (quality >= 60f) {
            ci.isShallow = true;
        } else if (quality < 60f) {
            ci.isWake = true;
        }
    }

    class FlushMonthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<CalendarItem> markList = new ArrayList<>();
            // Each broadcast rebuilds the whole mark list from the parcelable extra and replaces
            // the calendar's marks rather than adding to them.
            fmvs = intent.getParcelableArrayListExtra("health_month");
            for (FlushMonthVo fmv : fmvs) {
                CalendarItem ci = new CalendarItem();
                try {
                    // On a parse failure the stack trace is printed, and the item is still marked
                    // and added.
                    ci.calendar = TimeUtil.stringToCanlendar(fmv.markDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                setMark(ci, fmv.quality);
                markList.add(ci);
            }
            mCalendarCardView.setMarkDate(markList);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds, then unregisters, undoing the steps done in onCreateView and onActivityCreated.
        bind.unbind();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
