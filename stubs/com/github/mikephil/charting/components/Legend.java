package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only what HealthWeekFrag calls.
 */
public class Legend extends ComponentBase {
}
