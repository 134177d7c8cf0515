package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only what HealthWeekFrag calls.
 */
public class BarEntry extends Entry {
    private final float[] yVals;

    /** A stacked bar: y is the sum of the values. */
    public BarEntry(float x, float[] vals) {
        super(x, 0);
        yVals = vals;
        for (float v : vals)
            y += v;
    }

    public float[] getYVals() {
        return yVals;
    }
}
