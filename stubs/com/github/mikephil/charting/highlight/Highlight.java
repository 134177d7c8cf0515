package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only what HealthWeekFrag calls.
 * A highlighted value; the stand-in chart takes no touches, so it never makes one.
 */
public class Highlight {
}
