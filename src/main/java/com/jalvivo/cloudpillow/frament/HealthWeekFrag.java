/*
 * Shows a week of sleep as a stacked bar chart of deep, shallow and wake hours, with a date header
 * and arrows to page between weeks. Arrow clicks shift the held start and end calendars by seven
 * days and ask Constants.IFlush to reload. The chart, the header and the held dates are refreshed
 * from a broadcast with the healthWeekAction action, which FlushWeekReceiver handles. Chart
 * styling and axis formatters are set once in onActivityCreated, and initChart either fills a new
 * data set or replaces the values of the existing one. The receiver is registered in
 * onActivityCreated and unregistered in onDestroyView.
 */
package com.jalvivo.cloudpillow.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jalvivo.cloudpillow.R;
import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.calendar.utils.TimeUtil;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.FlushWeekVo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 周健康view
 */
public class HealthWeekFrag extends Fragment implements
        OnChartValueSelectedListener{

    private final String TAG = HealthWeekFrag.class
            .getSimpleName();
    private FlushWeekReceiver mReceiver;
    @Nullable
    @BindView(R.id.iv_weekHealth_sleepDate)
    TextView mSleepDate;
    @Nullable
    @BindView(R.id.iv_weekHealth_right)
    ImageView mWeekRight;
    @Nullable
    @BindView(R.id.HealthWeekBarChart)
    BarChart mChart;
    /**
     * Day names alternate with blank labels, so day labels fall on even x positions, which is
     * where initChart places bars.
     */
    private String[] mWeeks;
    private View rootView;
    /**
     * Bounds of the week being shown. They start at the current time and are replaced by the dates
     * carried in each broadcast.
     */
    private Calendar startCal, endCal;
    private ArrayList<FlushWeekVo> fwvs;
    Unbinder bind;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The root view is reused across view recreation and first detached from its previous
        // parent, because a view may have only one parent.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.frag_health_week, container,
                    false);
        } else if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        bind = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mWeeks = new String[]{
                getString(R.string.calendar_week_Mon),
                " ",
                getString(R.string.calendar_week_Tue),
                " ",
                getString(R.string.calendar_week_Wed),
                " ",
                getString(R.string.calendar_week_Thu),
                " ",
                getString(R.string.calendar_week_Fri),
                " ",
                getString(R.string.calendar_week_Sat),
                " ",
                getString(R.string.calendar_week_Sun)
        };
        mReceiver = new FlushWeekReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalvivo.receiver.healthWeekAction");
        getActivity().registerReceiver(mReceiver, filter);

        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();

        // static bar chart: no touch, zoom, grid, borders or legend
        mChart.getDescription().setEnabled(false);
        mChart.setTouchEnabled(false);
        mChart.setSelected(false);
        mChart.setPinchZoom(false);
        mChart.setScaleEnabled(false);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setHighlightFullBarEnabled(false);
        mChart.setDrawBorders(false);
        mChart.getXAxis().setDrawGridLines(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setValueFormatter(new MyAxisValueFormatter());
        leftAxis.setAxisMinimum(0f);
        // A fixed range of 0 to 12 hours, so the axis does not rescale to the data.
        leftAxis.setAxisMaximum(12f);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Wraps the x value into the label array. For example, x 4 gives the Wednesday
                // label, x 13 gives Sunday, and x 14 wraps back to Monday.
                return mWeeks[(int) value % mWeeks.length];
            }
        });
        mChart.getLegend().setEnabled(false);
    }

    class FlushWeekReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The bars are redrawn before the header is updated, so the chart changes even if the
            // date strings later fail to parse.
            fwvs = intent.getParcelableArrayListExtra("health_week");
            initChart(fwvs);
            String startDate = intent.getStringExtra("startDate");
            String endDate = intent.getStringExtra("endDate");
            String flag = intent.getStringExtra("flag");
            // The current week hides the right arrow, so the user cannot page forward from it;
            // other weeks show the arrow and a date range in the header.
            if (flag.equals("current")) {
                mSleepDate.setText(R.string.weekHealth_textView_title);
                mWeekRight.setVisibility(View.INVISIBLE);
            } else {
                if (MyApplication.isChinese()) {
                    // The Chinese locale keeps the received date strings, only swapping dashes for
                    // slashes and joining the two with an em dash.
                    mSleepDate.setText(startDate.replace('-', '/') + "—"
                            + endDate.replace('-', '/'));
                } else {
                    try {
                        mSleepDate.setText(TimeUtil.formatDateEn(TimeUtil
                                .stringToCanlendar(startDate).getTime())
                                + "-"
                                + TimeUtil.formatDateEn(TimeUtil
                                .stringToCanlendar(endDate).getTime()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                mWeekRight.setVisibility(View.VISIBLE);
            }
            try {
                // Whichever calendar fails to parse keeps its previous value, and the next arrow
                // click pages from it.
                startCal = TimeUtil.stringToCanlendar(startDate);
                endCal = TimeUtil.stringToCanlendar(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.iv_weekHealth_left)
    public void weekHealth_left(View view) {
        // Both bounds move seven days back together, so the span stays one week; the header
        // changes only when the next healthWeekAction broadcast arrives.
        startCal.add(Calendar.DAY_OF_MONTH, -7);
        endCal.add(Calendar.DAY_OF_MONTH, -7);
        Constants.IFlush.flushWeekDate(startCal.getTime(), endCal.getTime());

    }
    @OnClick(R.id.iv_weekHealth_right)
    public void weekHealth_right(View view) {
        startCal.add(Calendar.DAY_OF_MONTH, 7);
        endCal.add(Calendar.DAY_OF_MONTH, 7);
        Constants.IFlush.flushWeekDate(startCal.getTime(), endCal.getTime());
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
    }

    private void initChart(ArrayList<FlushWeekVo> fwvs) {
        ArrayList<BarEntry> values = new ArrayList<>();
        if (fwvs != null && fwvs.size() != 0) {
            for (int i = 0; i < fwvs.size(); i++) {
                // Only even indices produce a bar, each at x = i, so the bars line up with the day
                // labels at even positions of mWeeks.
                if (i % 2 == 0) {
                    float deep = fwvs.get(i / 2).weekDeepTime;
                    float shallow = fwvs.get(i / 2).weekShallowTime;
                    float wake = fwvs.get(i / 2).weekWakeTime;
                    // One stacked entry per bar, holding deep, shallow and wake in that order to
                    // match the colours and stack labels below.
                    values.add(new BarEntry(i, new float[]{deep, shallow, wake}));
                }
            }
        }
        // The existing data set is reused when the chart already has one, so the styling below is
        // applied only on the first call. Both the data and the chart must be told that the values
        // changed.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            BarDataSet set = (BarDataSet) mChart.getData().getDataSetByIndex(0);
            set.setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set = new BarDataSet(values, "");
            // Inverts the data set's default value-drawing flag.
            set.setDrawValues(!set.isDrawValuesEnabled());
            set.setColors(getColors());
            set.setStackLabels(new String[]{
                    getActivity().getResources().getString(
                            R.string.dayHealth_textView_deep),
                    getActivity().getResources().getString(
                            R.string.dayHealth_textView_shallow),
                    getActivity().getResources().getString(
                            R.string.dayHealth_textView_wake)});
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            mChart.setData(data);
        }
        // Fitting bars pads the x range by half a bar width, so the first and last bars are not
        // cut off.
        mChart.setFitBars(true);
        mChart.invalidate();
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 自定义y轴坐标换算
     */
    class MyAxisValueFormatter implements IAxisValueFormatter {
        private DecimalFormat mFormat;

        public MyAxisValueFormatter() {
            // Formats without decimals. For example, 7.6 becomes "8 h", and grouping separators
            // appear only from 1,000 upward.
            mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value) + " h";
        }
    }

    /**
     * 某天的深睡、浅睡、醒吧状态颜色
     */
    public final static int[] SLEEP_DEGREE_COLORS = new int[]{
        rgb("#72e39f"), rgb("#68d1f4"), rgb("#ff7d77")
    };

    public static int rgb(String hex) {
        // Parses the hex digits after removing '#'. For example, "#72e39f" gives red 114, green
        // 227 and blue 159, and Color.rgb sets full opacity.
        int color = (int) Long.parseLong(hex.replace("#", ""), 16);
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;
        return Color.rgb(r, g, b);
    }

    /**
     * Returns a copy, so the chart gets its own array; the three colours map in order to the three
     * stack values.
     */
    private int[] getColors() {

        // have as many colors as stack-values per entry
        int[] colors = new int[SLEEP_DEGREE_COLORS.length];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = SLEEP_DEGREE_COLORS[i];
        }

        return colors;
    }
}
