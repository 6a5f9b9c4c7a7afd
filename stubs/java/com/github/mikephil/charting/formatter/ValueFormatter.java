/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.formatter.ValueFormatter (not
 * served by any Maven registry). Callers subclass it and override getFormattedValue(float); the
 * default text is the value with one decimal.
 */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
