/*
 * Hosts the health home screen: summary totals and three ArcProgress gauges at the top, and a
 * ViewPager below that cycles through day, week and month child fragments. A page change, whether
 * by swipe or by the calendar button, goes through showFrag. showFrag passes the matching period
 * to Constants.IFlush and relabels the shared captions for that period. FlushHealthReceiver fills
 * the top summary from a FlushHealthVo sent under com.jalvivo.receiver.healthAction; it is
 * registered in onActivityCreated and unregistered in onDestroyView. As an IMonthToDay, this
 * fragment is handed to HealthMonthFrag, so choosing a day in the month view can jump the pager
 * back to the day page with that date.
 */
package com.jalvivo.cloudpillow.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.czp.library.ArcProgress;
import com.jalvivo.cloudpillow.MainActivity;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.gadget.OnTextCenter;
import com.jalvivo.cloudpillow.imp.IMonthToDay;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.FlushHealthVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HealthFrag extends Fragment implements IMonthToDay {
    //本类标签
    private final String TAG = HealthFrag.class.getSimpleName();
    Unbinder bind;
    @Nullable
    @BindView(R.id.HealthMainFrameViewPager)
    ViewPager mFragmentViewPager;//健康和周月布局显示viewpager
    @Nullable
    @BindView(R.id.HealthMainSnoreLayout)
    LinearLayout mSnoreLayout;//打鼾整个layout,front table title
    @Nullable
    @BindView(R.id.tv_mainHealth_totalTime)
    TextView mTotalTime;//tv:整晚睡眠总时间
    @Nullable
    @BindView(R.id.tv_mainHealth_totalQuality)
    TextView mTotalQuality;//tv:整晚睡眠质量
    @Nullable
    @BindView(R.id.tv_mainHealth_snoreCount)
    TextView mSnoreCount;//tv:整晚打鼾总次数
    @Nullable
    @BindView(R.id.iv_mainHealth_snoreLine)
    ImageView mSnoreLine;//iv:打鼾和总体质量分割线


    /**
     * Caption views whose text showFrag and showDayFrag switch between day, week and month
     * wording.
     */
    @Nullable
    @BindView(R.id.tv_mainHealth_sleepTime)
    TextView tv_sleepTime;
    @Nullable
    @BindView(R.id.tv_mainHealth_sleepQuality)
    TextView tv_sleepQuality;
    @Nullable
    @BindView(R.id.text_mainHealth_deepTime)
    TextView tv_deepTime;
    @Nullable
    @BindView(R.id.text_mainHealth_shallowTime)
    TextView tv_shallowTime;
    @Nullable
    @BindView(R.id.text_mainHealth_wakeTime)
    TextView tv_wakeTime;

    /**
     * Gauges sized in initUI and filled with scale values by FlushHealthReceiver.
     */
    @Nullable
    @BindView(R.id.ap_mainHealth_Deep)
    ArcProgress mArcprogressDeep;//公共，arcProgress:深度睡眠
    @Nullable
    @BindView(R.id.ap_mainHealth_shallow)
    ArcProgress mArcprogressShallow;//公共，arcProgress:浅度睡眠
    @Nullable
    @BindView(R.id.ap_mainHealth_wake)
    ArcProgress mArcprogressWake;//公共，arcProgress:快速眼动

    /**
     * Legend labels for the three gauges; the month page switches them to its good, pass and fail
     * strings.
     */
    @Nullable
    @BindView(R.id.tv_mainHealth_deep)
    TextView mTvDeep;
    @Nullable
    @BindView(R.id.tv_mainHealth_shallow)
    TextView mTvshallow;
    @Nullable
    @BindView(R.id.tv_mainHealth_wake)
    TextView mTvWake;

    @Nullable
    @BindView(R.id.tv_mainHealth_report)
    TextView tv_sleepReport;


    private FlushHealthReceiver mReceiver;
    /**
     * Pager pages in the order day, week, month. healthFrag_calendar and monthToDayCallBack rely
     * on positions 0 to 2.
     */
    private List<Fragment> list;
    /**
     * The three page instances are kept so showFrag can tell the pages apart by identity.
     */
    private Fragment mHealthDayFrag;
    private Fragment mHealthWeekFrag;
    private Fragment mHealthMonthFrag;

    /**
     * 主页的健康
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_health_main, container,
                false);
        bind = ButterKnife.bind(this, view);//control init!
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mReceiver = new FlushHealthReceiver();//广播接收注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvivo.receiver.healthAction");
        // Must stay paired with the unregister in onDestroyView, because onReceive writes to bound
        // fields that unbind nulls.
        getActivity().registerReceiver(mReceiver, filter);
        initUI();//fragmentViewPager，每个分不布局都是一个fragment
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
        getActivity().unregisterReceiver(mReceiver);
    }

    private void initUI() {
        if (mArcprogressDeep != null) {//3个弧形
            // Each gauge gets a quarter of the screen width as its width and a fifth as its
            // height, centred in its cell; e.g. 1080 gives 270 x 216. The cast requires the
            // gauge's parent to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArcprogressDeep
                    .getLayoutParams();
            layoutParams.height = MyApplication.pixelWidth / 5;
            layoutParams.width = MyApplication.pixelWidth / 4;
            layoutParams.gravity = Gravity.CENTER;
            mArcprogressDeep.setLayoutParams(layoutParams);
            mArcprogressDeep.setOnCenterDraw(new OnTextCenter());
        }

        // Same sizing as the deep gauge.
        if (mArcprogressShallow != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArcprogressShallow
                    .getLayoutParams();
            layoutParams.height = MyApplication.pixelWidth / 5;
            layoutParams.width = MyApplication.pixelWidth / 4;
            layoutParams.gravity = Gravity.CENTER;
            mArcprogressShallow.setLayoutParams(layoutParams);
            mArcprogressShallow.setOnCenterDraw(new OnTextCenter());
        }

        // Same sizing as the deep gauge.
        if (mArcprogressWake != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mArcprogressWake
                    .getLayoutParams();
            layoutParams.height = MyApplication.pixelWidth / 5;
            layoutParams.width = MyApplication.pixelWidth / 4;
            layoutParams.gravity = Gravity.CENTER;
            mArcprogressWake.setLayoutParams(layoutParams);
            mArcprogressWake.setOnCenterDraw(new OnTextCenter());
        }

        // Every page selection after this point goes through onPageSelected to showFrag.
        mFragmentViewPager.setOnPageChangeListener(new MyPagerChangeListener());//布局change
        list = new ArrayList<>();
        list.add(mHealthDayFrag = new HealthDayFrag());
        list.add(mHealthWeekFrag = new HealthWeekFrag());
        // HealthMonthFrag receives this fragment as its IMonthToDay callback.
        list.add(mHealthMonthFrag = new HealthMonthFrag(this));
        // Uses the child fragment manager, so the pages are owned by this fragment and not by the
        // activity.
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(
                getChildFragmentManager(), list);
        mFragmentViewPager.setAdapter(adapter);
        mFragmentViewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 主页里的健康
     */
    @OnClick(R.id.ibtn_healthFrag_sidebarOper)
    public void healthFrag_sidebarOper(View view) {
        ((MainActivity) getActivity()).OpenSidebar();
    }

    /**
     * 主页里的健康
     */
    @OnClick(R.id.ibtn_healthFrag_calendar)
    public void healthFrag_calendar(View view) {
        // Cycles 0 → 1 → 2 → 0, that is day → week → month → day. Forward moves jump without
        // animation; the wrap back to day uses the default scroll.
        if (mFragmentViewPager.getCurrentItem() < 2) {
            mFragmentViewPager.setCurrentItem(
                    mFragmentViewPager.getCurrentItem() + 1, false);
        } else {
            mFragmentViewPager.setCurrentItem(0);
        }
        // Refreshes the page now shown; e.g. from month (2) it wraps to day (0) and flushes
        // today's data.
        showFrag(list.get(mFragmentViewPager.getCurrentItem()));
    }

    //month fragDay update callback
    @Override
    public void monthToDayCallBack(Calendar cal) {
        // Moves the pager to the day page first. Calling showDayFrag afterwards means its flush
        // for cal comes after any day refresh triggered by the page change.
        mFragmentViewPager.setCurrentItem(0);
        showDayFrag(cal.getTime());
    }

    /**
     * Same captions as showFrag's day branch, but loads the given date instead of today.
     */
    private void showDayFrag(Date date) {
        Constants.IFlush.flushDayData(date);
        tv_sleepReport.setText(R.string.dayHealth_textView_report);
        mTvDeep.setText(R.string.dayHealth_textView_deep);
        mTvshallow.setText(R.string.dayHealth_textView_shallow);
        mTvWake.setText(R.string.dayHealth_textView_wake);
        tv_sleepTime.setText(R.string.dayHealth_textView_sleepSum);
        tv_sleepQuality.setText(R.string.dayHealth_textView_sleepQuality);

        tv_deepTime.setText(R.string.dayHealth_textView_deep);
        tv_shallowTime.setText(R.string.dayHealth_textView_shallow);
        tv_wakeTime.setText(R.string.dayHealth_textView_wake);
    }

    /**
     * changed frag
     */
    private void showFrag(Fragment frag) {
        // Compared by identity against the instances created in initUI.
        if (frag == mHealthDayFrag) {
            // The day branch always loads today, so leaving and re-entering the day page resets it
            // to the current date.
            Constants.IFlush.flushDayData(new Date());
            tv_sleepReport.setText(R.string.dayHealth_textView_report);//对应title
            mTvDeep.setText(R.string.dayHealth_textView_deep);
            mTvshallow.setText(R.string.dayHealth_textView_shallow);
            mTvWake.setText(R.string.dayHealth_textView_wake);
            tv_sleepTime.setText(R.string.dayHealth_textView_sleepSum);
            tv_sleepQuality.setText(R.string.dayHealth_textView_sleepQuality);

            tv_deepTime.setText(R.string.dayHealth_textView_deep);
            tv_shallowTime.setText(R.string.dayHealth_textView_shallow);
            tv_wakeTime.setText(R.string.dayHealth_textView_wake);
        } else if (frag == mHealthWeekFrag) {
            // Week wording changes only the report, total and quality captions; the legend labels
            // keep the day wording.
            Constants.IFlush.flushWeekDate();
            tv_sleepReport.setText(R.string.weekHealth_textView_report);
            tv_sleepTime.setText(R.string.weekHealth_textView_sleepSum);
            tv_sleepQuality.setText(R.string.weekHealth_textView_sleepQuality);

            mTvDeep.setText(R.string.dayHealth_textView_deep);
            mTvshallow.setText(R.string.dayHealth_textView_shallow);
            mTvWake.setText(R.string.dayHealth_textView_wake);
            tv_deepTime.setText(R.string.dayHealth_textView_deep);
            tv_shallowTime.setText(R.string.dayHealth_textView_shallow);
            tv_wakeTime.setText(R.string.dayHealth_textView_wake);

        } else if (frag == mHealthMonthFrag) {
            // HealthMonthFrag.cal is a static field read here. While it is null, the month flush
            // uses Calendar.getInstance(), the current time.
            if (HealthMonthFrag.cal == null) {
                Constants.IFlush.flushMonthData(Calendar.getInstance());
            } else {
                Constants.IFlush.flushMonthData(HealthMonthFrag.cal);
            }

            // The month page shows good, pass and fail counts instead of sleep stages, so the
            // legend and the captions are renamed.
            mTvDeep.setText(R.string.monthHealth_textView_good);
            mTvshallow.setText(R.string.monthHealth_textView_pass);
            mTvWake.setText(R.string.monthHealth_textView_fail);
            tv_sleepReport.setText(R.string.monthHealth_textView_report);
            tv_sleepTime.setText(R.string.monthHealth_textView_sleepSum);
            tv_sleepQuality.setText(R.string.monthHealth_textView_sleepQuality);
            tv_deepTime.setText(R.string.monthHealth_textView_good);
            tv_shallowTime.setText(R.string.monthHealth_textView_pass);
            tv_wakeTime.setText(R.string.monthHealth_textView_fail);
        }
    }

    /**
     * 主页的健康，刷新主页里数据 广播
     */
    class FlushHealthReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Read under the key health_main. Values go straight into the views, so the views must
            // be bound when this runs.
            FlushHealthVo vo = (FlushHealthVo) intent
                    .getSerializableExtra("health_main");
            //main layout top update!
            mTotalTime.setText(vo.totalTime);
            mTotalQuality.setText(vo.totalQuality);
            mSnoreCount.setText(vo.snore);
            mArcprogressDeep.setProgress(vo.deepScale);
            mArcprogressShallow.setProgress(vo.shallowScale);
            mArcprogressWake.setProgress(vo.wakeScale);
        }
    }

    /**
     * Only selection matters here; the scroll callbacks are left empty.
     */
    public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // position indexes list directly, which matches the adapter's order.
            showFrag(list.get(position));
        }
    }

    /**
     * Serves the prebuilt list. FragmentPagerAdapter calls getItem only when the manager has no
     * fragment for that position yet.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mlist;
        private FragmentManager fm;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.mlist = list;
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // The default is POSITION_UNCHANGED, so notifyDataSetChanged does not replace pages
            // that already exist.
            return super.getItemPosition(object);
        }
    }
}
