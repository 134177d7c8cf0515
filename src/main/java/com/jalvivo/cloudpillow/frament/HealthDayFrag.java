/*
 * Shows one day's sleep summary: a date title, the sleep span, a grade, a CircleGrade chart of the
 * deep, shallow and wake shares, and the matching durations. The Calendar field c holds the day on
 * screen. The arrow handlers move c by one day and pass the new date to
 * Constants.IFlush.flushDayData. FlushDayReceiver fills the views from a FlushDayVo sent under
 * action com.jalvivo.receiver.healthDayAction, then resets c from that result's endDate. The
 * receiver is registered in onCreateView before the first flush for today, and it is unregistered
 * in onDestroyView together with the ButterKnife unbind.
 */
package com.jalvivo.cloudpillow.frament;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.gadget.CircleGrade;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.FlushDayVo;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 日健康界面
 * CircleGrade:健康页，日，自定义总体成绩图形
 */
public class HealthDayFrag extends Fragment {
    //本类标签
    private final String TAG = HealthFrag.class.getSimpleName();
    /**
     * Handle returned by ButterKnife.bind and released in onDestroyView. Releasing it nulls every
     * bound field, so those fields can only be used between onCreateView and onDestroyView.
     */
    Unbinder bind;
    @Nullable
    @BindView(R.id.iv_dayHealth_sleepDate)
    TextView mDate;//睡眠日期
    @Nullable
    @BindView(R.id.HealthDayCircleGrade)
    CircleGrade mChart;//图形成绩统计
    @Nullable
    @BindView(R.id.iv_dayHealth_gradeBg)
    ImageView mGradeBg;//图形后背景
    /**
     * Hidden by the receiver while the day on screen is today.
     */
    @Nullable
    @BindView(R.id.iv_dayHealth_right)
    ImageView mDayRight;//日期前进图标
    @Nullable
    @BindView(R.id.tv_dayHealth_sleepTime)
    TextView mTime;//睡眠时间
    @Nullable
    @BindView(R.id.tv_dayHealth_grade)
    TextView mGrade;//睡眠成绩
    @Nullable
    @BindView(R.id.tv_dayHealth_deepTime)
    TextView mDeepTime;//深度睡眠时间
    @Nullable
    @BindView(R.id.tv_dayHealth_shallowTime)
    TextView mShallowTime;//浅度睡眠时间
    @Nullable
    @BindView(R.id.tv_dayHealth_wakeTime)
    TextView mWakeTime;//快速眼动时间
    /**
     * Kept across onCreateView calls so that the inflated layout and its state survive when the
     * view is recreated.
     */
    private View rootView;
    private FlushDayReceiver mReceiver;
    /**
     * Day on screen. It is created only on the first inflate, shifted by the arrow handlers, and
     * replaced by the receiver with the parsed endDate of each result.
     */
    private Calendar c;

    /**
     * 初始化布局control
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept across calls, so the layout is inflated only once per fragment
        // instance. On later calls it is detached from its old parent, because a View with a
        // parent cannot be added to another one.
        // Registered on every call, before the first request below, and unregistered in
        // onDestroyView, so it never runs while the views are unbound.
        mReceiver = new FlushDayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvivo.receiver.healthDayAction");
        getActivity().registerReceiver(mReceiver, filter);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_health_day, container,
                    false);

            // First inflate only: start at the current date and pass it on right away, so the page
            // opens on today.
            c = Calendar.getInstance();
            c.setTime(new Date());
            Constants.IFlush.flushDayData(c.getTime());
        } else {
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        // Runs on every call, because onDestroyView unbinds and nulls the fields each time the
        // view is torn down.
        bind = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();//binding has run, so the bound views are set
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
        // Paired with the register in onCreateView. If the receiver stayed registered, onReceive
        // would write to fields that unbind has already nulled.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initUI() {
        if (mGradeBg != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGradeBg
                    .getLayoutParams();
            // Makes the background a square half the screen width wide, e.g. a pixelWidth of 1080
            // gives 540 x 540.
            layoutParams.height = MyApplication.pixelWidth / 2;
            layoutParams.width = MyApplication.pixelWidth / 2;
            mGradeBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * 日健康页 - 前一天
     */
    @OnClick(R.id.iv_dayHealth_left)
    public void dayHealth_left(View view) {
        // Calendar.add rolls over months and years, so the first day of a month minus one day
        // becomes the last day of the previous month.
        c.add(Calendar.DATE, -1);
        Constants.IFlush.flushDayData(c.getTime());
    }

    /**
     * 日健康页 - 后一天
     */
    @OnClick(R.id.iv_dayHealth_right)
    public void dayHealth_right(View view) {
        // There is no upper bound here; the only limit is that the receiver hides this arrow when
        // the result is for today.
        c.add(Calendar.DATE, 1);
        Constants.IFlush.flushDayData(c.getTime());
    }

    /**
     * 刷新日数据的广播接收器
     */
    class FlushDayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields null, and the check below then ignores the broadcast.
            FlushDayVo vo = (FlushDayVo) intent
                    .getSerializableExtra("health_day");
            if (vo != null) {
                // endDate is compared as text with today's formatted date, so both sides must use
                // TimeUtil.formatDate's format. When they match, the title shows the fixed "today"
                // string instead of a date.
                if (TimeUtil.formatDate(new Date()).equals(vo.endDate)) {
                    mDate.setText(R.string.dayHealth_textView_title);
                    mDayRight.setVisibility(View.INVISIBLE);
                } else {
                    // Chinese locale shows endDate with each '-' turned into '/'. Other locales
                    // parse endDate and reformat it with formatDateEn.
                    if (MyApplication.isChinese()) {
                        mDate.setText(vo.endDate.replace('-', '/'));
                    } else {
                        try {
                            mDate.setText(TimeUtil.formatDateEn(TimeUtil
                                    .stringToCanlendar(vo.endDate).getTime()));
                        } catch (ParseException e) {
                            // On a parse failure the title keeps its previous text, but the right
                            // arrow is still made visible below.
                            e.printStackTrace();
                        }
                    }
                    mDayRight.setVisibility(View.VISIBLE);
                }
                mTime.setText(vo.startTime + " - " + vo.endTime);
                mChart.setDeepSleepValue(vo.dayDeepScale);
                mChart.setShallowSleepValue(vo.dayShallowScale);
                mChart.setDreamWakeValue(vo.dayWakeScale);
                mGrade.setText(vo.grade);
                mDeepTime.setText(vo.dayDeepTime);
                mShallowTime.setText(vo.dayShallowTime);
                mWakeTime.setText(vo.dayWakeTime);
                try {
                    // Resyncs c to the day actually shown, so the next arrow click steps from it;
                    // if parsing fails, c keeps its old value.
                    c = TimeUtil.stringToCanlendar(vo.endDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
