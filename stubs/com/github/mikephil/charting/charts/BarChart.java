package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): a static bar chart drawing
 * stacked bars over an x axis of whole-number slots and a left/right y axis. It takes no touches,
 * so the touch, zoom and highlight switches are only kept.
 */
public class BarChart extends View {
    private static final float BAR_WIDTH = 0.85f;
    /**
     * The description is kept but never drawn, while MPAndroidChart draws its text at the bottom
     * right.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData mData;
    private boolean mTouchEnabled = true, mPinchZoom, mScaleEnabled = true, mHighlightFullBar;
    private boolean mDrawGridBackground, mDrawBarShadow, mDrawValueAboveBar = true, mDrawBorders;
    private boolean mFitBars;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public BarData getData() {
        return mData;
    }

    public void setData(BarData data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        mHighlightFullBar = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Pads the x range by half a bar, so the outer bars fit whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing is drawn, while MPAndroidChart shows its no-data text.
        if (mData == null)
            return;
        float text = mPaint.getTextSize();
        float left = mAxisLeft.isEnabled() ? text * 3 : text;
        float right = getWidth() - (mAxisRight.isEnabled() ? text * 3 : text);
        float top = text, bottom = getHeight() - text * 2;
        if (mLegend.isEnabled())
            bottom -= text * 1.5f;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        if (xOnTop) {
            top += text * 1.5f;
            bottom += text * 1.5f;
        }
        // Without fitBars, MPAndroidChart does not pad the x range, so the outer bars are cut in
        // half; here the range still grows by half a slot on each side.
        float pad = mFitBars ? BAR_WIDTH / 2 : 0.5f;
        float xMin = mData.getXMin() - pad, xMax = mData.getXMax() + pad;
        float yMin = mAxisLeft.getAxisMinimum(0), yMax = mAxisLeft.getAxisMaximum(mData.getYMax());
        if (yMax <= yMin)
            yMax = yMin + 1;
        float sx = (right - left) / (xMax - xMin), sy = (bottom - top) / (yMax - yMin);

        if (mDrawGridBackground) {
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
        // y axis: five steps, grid lines and labels
        for (int i = 0; i <= 4; i++) {
            // There are always five labels at quarter steps of the range, while MPAndroidChart
            // places about six at rounded intervals.
            float v = yMin + (yMax - yMin) * i / 4, y = bottom - (v - yMin) * sy;
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(left, y, right, y, mPaint);
            }
            if (mAxisLeft.isEnabled()) {
                mPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(mAxisLeft.getFormattedLabel(v), 0, y, mPaint);
            }
            if (mAxisRight.isEnabled()) {
                mPaint.setColor(mAxisRight.getTextColor());
                canvas.drawText(mAxisRight.getFormattedLabel(v), right + text / 2, y, mPaint);
            }
        }
        // x axis: one label per whole-number slot
        for (int x = (int) Math.ceil(xMin); x <= xMax; x++) {
            float cx = left + (x - xMin) * sx;
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.GRAY);
                canvas.drawLine(cx, top, cx, bottom, mPaint);
            }
            if (mXAxis.isEnabled()) {
                String label = mXAxis.getFormattedLabel(x);
                mPaint.setColor(mXAxis.getTextColor());
                canvas.drawText(label, cx - mPaint.measureText(label) / 2,
                        xOnTop ? top - text / 2 : bottom + text * 1.2f, mPaint);
            }
        }
        // stacked bars, bottom value first
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // The bar width is always BAR_WIDTH and is not taken from the BarData, whose
                // setBarWidth sets it in MPAndroidChart.
                float l = left + (e.getX() - BAR_WIDTH / 2 - xMin) * sx;
                float r = left + (e.getX() + BAR_WIDTH / 2 - xMin) * sx;
                if (mDrawBarShadow) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawRect(l, top, r, bottom, mPaint);
                }
                float base = 0;
                float[] vals = e.getYVals();
                for (int k = 0; k < vals.length; k++) {
                    mPaint.setColor(set.getColor(k));
                    canvas.drawRect(l, bottom - (base + vals[k] - yMin) * sy, r,
                            bottom - (Math.max(base, yMin) - yMin) * sy, mPaint);
                    base += vals[k];
                }
                if (set.isDrawValuesEnabled()) {
                    String v = String.valueOf(e.getY());
                    float y = bottom - (e.getY() - yMin) * sy;
                    mPaint.setColor(mXAxis.getTextColor());
                    canvas.drawText(v, (l + r - mPaint.measureText(v)) / 2,
                            mDrawValueAboveBar ? y - text / 3 : y + text, mPaint);
                }
            }
        }
        if (mDrawBorders) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.BLACK);
            canvas.drawRect(left, top, right, bottom, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
        }
        // legend: the stack labels of the first set in their colours
        if (mLegend.isEnabled() && mData.getDataSetCount() > 0) {
            // Only the first set's stack labels are listed, while MPAndroidChart lists every set
            // and shows an unstacked set under its own label.
            IBarDataSet set = mData.getDataSetByIndex(0);
            float x = left;
            for (int k = 0; k < set.getStackLabels().length; k++) {
                mPaint.setColor(set.getColor(k));
                canvas.drawRect(x, getHeight() - text, x + text, getHeight(), mPaint);
                mPaint.setColor(mLegend.getTextColor());
                canvas.drawText(set.getStackLabels()[k], x + text * 1.5f, getHeight(), mPaint);
                x += text * 2 + mPaint.measureText(set.getStackLabels()[k]);
            }
        }
    }
}
