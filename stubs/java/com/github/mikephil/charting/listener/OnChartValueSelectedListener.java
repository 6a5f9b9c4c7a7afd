/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.listener.OnChartValueSelectedListener
 * (not served by any Maven registry): told when a bar is selected by a tap or by highlightValue.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
