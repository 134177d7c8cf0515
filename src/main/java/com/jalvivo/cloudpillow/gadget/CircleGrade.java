/*
 * Draws a ring of small rectangular ticks, one per unit between a minimum and a maximum, coloured
 * to show progress and three sleep-stage counts. Layout attributes set the range, the starting
 * progress, the inactive colour and the ring proportions. The size callbacks turn the view's size
 * into a centre, a radius and two tick rectangles. onDraw then rotates the canvas once per tick to
 * paint an outer row and an inner row. The setters clamp their input and invalidate, so the ring
 * redraws with the new values.
 */
package com.jalvivo.cloudpillow.gadget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.jalvivo.cloudpillow.R;

public class CircleGrade extends View {
    protected float mRadius;
    protected float mCenterX;
    protected float mCenterY;
    /**
     * Fraction of the half-size used as the ring's thickness. It stays at 0.1 (and the ratio below
     * at 5) only with the one-argument constructor, because the attribute defaults are 0.18 and 8.
     */
    private float mRingBias = 0.1f;
    private float mSectionRatio = 5;
    private RectF mSectionRect = new RectF();
    private RectF mSmallRect = new RectF();

    protected float mSectionHeight;

    protected int mMinProgress = 0;
    protected int mMaxProgress = 120;
    protected int mProgress = 0;
    private Paint mPaint = new Paint();
    private int mInactiveColor = Color.parseColor("#919dfa");
    //三种颜色表示三种睡眠时间
    private int deepSleepValue = 0;
    private int shallowSleepValue = 0;
    private int dreamWakeValue = 0;

    /**
     * Each stage count is a number of ticks. The stages are laid end to end from tick 0, in the
     * order deep, shallow, wake (see onDraw).
     */
    public void setDeepSleepValue(int deepSleepValue) {
        this.deepSleepValue = deepSleepValue;
        invalidate();
    }

    public void setShallowSleepValue(int shallowSleepValue) {
        this.shallowSleepValue = shallowSleepValue;
        invalidate();
    }

    public void setDreamWakeValue(int dreamWakeValue) {
        this.dreamWakeValue = dreamWakeValue;
        invalidate();
    }

    public CircleGrade(Context context) {
        super(context);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public CircleGrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        initAttributes(context, attrs);
    }

    public CircleGrade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SeekCircle, 0, 0);
        try {
            mMinProgress = Math.max(a.getInteger(R.styleable.SeekCircle_min, 0), 0);
            // Max is floored at 1, and the starting progress is clamped between 0 and max.
            mMaxProgress = Math.max(a.getInteger(R.styleable.SeekCircle_max, 120), 1);
            mProgress = Math.max(Math.min(a.getInteger(R.styleable.SeekCircle_progress, 0), mMaxProgress), 0);
            mInactiveColor = a.getColor(R.styleable.SeekCircle_inactive_color, Color.parseColor("#919dfa"));
            mRingBias = a.getFloat(R.styleable.SeekCircle_ring_bias, .18f);
            mSectionRatio = a.getFloat(R.styleable.SeekCircle_section_ratio, 8);
        } finally {
            a.recycle();
        }
    }

    private void updateDimensions(int width, int height) {
        mCenterX = width / 2.0f;
        mCenterY = height / 2.0f;
        // The division is done on ints before conversion to float, so an odd size rounds down.
        // Example: a 400x400 view with bias 0.18 and ratio 8 gives radius 200, ring thickness 36,
        // tick width 4.5 and mRadius 182.
        float radius = Math.min(width, height) / 2;
        float ringBias = radius * mRingBias;
        float sectionWidth = ringBias / mSectionRatio;

        mRadius = radius - ringBias / 2.0f;

        // Outer ticks are centred on the origin and are 18 px tall in that example (half of
        // ringBias). The inner ticks below are 6 px tall.
        mSectionRect.set(-sectionWidth / 2.0f, -ringBias / 4.0f, sectionWidth / 2.0f, ringBias / 4.0f);
        mSectionHeight = ringBias;

        mSmallRect.set(-sectionWidth / 2.0f, -ringBias / 12.0f, sectionWidth / 2.0f, ringBias / 12.0f);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the smaller spec for both dimensions makes the view square.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec))
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        else
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // getWidth and getHeight still hold the previous layout at this point. onSizeChanged
        // recomputes the dimensions once the new size is applied.
        updateDimensions(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateDimensions(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(mCenterX, mCenterY);

        // Ticks are counted from min. With min 0 and max 120 there are 120 ticks, 3 degrees apart,
        // with tick 0 at the top and the rest going clockwise.
        int filledSectionCount = mProgress - mMinProgress;
        int totalSectionCount = mMaxProgress - mMinProgress;
        float angleBetweenSections = 360.0f / totalSectionCount;
        for (int i = 0; i < totalSectionCount; i++) {
            canvas.save();
            canvas.rotate(i * angleBetweenSections);
            canvas.translate(0, -mRadius);
            // White filled ticks take precedence, and the stage ranges also start at tick 0. With
            // progress 0, deep 30, shallow 40 and wake 20, ticks 0-29 are deep, 30-69 shallow,
            // 70-89 wake and 90-119 inactive. Progress 50 would turn ticks 0-49 white, leaving
            // only 50-69 shallow and 70-89 wake visible.
            if (i < filledSectionCount) {
                mPaint.setColor(Color.WHITE);
            } else if (i < deepSleepValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_deep));
            } else if (i < deepSleepValue + shallowSleepValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_shallow));
            } else if (i < deepSleepValue + shallowSleepValue + dreamWakeValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_wake));
            } else {
                mPaint.setColor(mInactiveColor);
            }
            canvas.drawRect(mSectionRect, mPaint);
            canvas.restore();
        }


        for (int i = 0; i < totalSectionCount; i++) {
            canvas.save();
            canvas.rotate(i * angleBetweenSections);
            // The inner row sits two fifths of the ring thickness nearer the centre: 182 - 14.4 =
            // 167.6 px out in the example.
            canvas.translate(0, -mRadius + mSectionHeight - mSectionHeight / 5 * 3);
            if (i < filledSectionCount) {
                mPaint.setColor(Color.WHITE);
            } else if (i < deepSleepValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_deep));
            } else if (i < deepSleepValue + shallowSleepValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_shallow));
            } else if (i < deepSleepValue + shallowSleepValue + dreamWakeValue) {
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.sleep_wake));
            } else {
                mPaint.setColor(mInactiveColor);
            }
            canvas.drawRect(mSmallRect, mPaint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    public float getMin() {
        return mMinProgress;
    }

    /**
     * Progress is re-clamped after the bound changes so it stays inside the new range. invalidate
     * redraws even when progress is unchanged, since the tick count may differ.
     */
    public void setMin(int min) {
        int nextMin = Math.max(0, min);
        if (nextMin != mMinProgress) {
            mMinProgress = nextMin;
        }
        updateProgress(mProgress);
        invalidate();
    }

    public float getMax() {
        return mMaxProgress;
    }

    public void setMax(int max) {
        int nextMax = Math.max(max, 1);
        if (nextMax != mMaxProgress) {
            mMaxProgress = nextMax;
        }
        updateProgress(mProgress);
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        updateProgress(progress);
    }

    /**
     * Returns the ratio of filled sections / total sections
     */
    public float getRatio() {
        int total = mMaxProgress - mMinProgress;
        int active = mProgress - mMinProgress;
        // For example, min 0, max 120 and progress 30 give 0.25.
        return (float) active / (float) total;
    }

    protected boolean updateProgress(int nextProgress) {
        // Progress is held to min..max. The return value tells whether it changed, and only a
        // change triggers a redraw.
        int clamped = Math.max(mMinProgress, Math.min(mMaxProgress, nextProgress));
        if (clamped != mProgress) {
            mProgress = clamped;
            invalidate();
            return true;
        }
        return false;
    }
}
