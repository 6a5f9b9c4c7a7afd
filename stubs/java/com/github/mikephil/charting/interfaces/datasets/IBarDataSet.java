/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.interfaces.datasets.IBarDataSet
 * (not served by any Maven registry): what BarChart reads from a set of bars.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** The entry whose x is nearest to the given x, or null when the set is empty. */
    BarEntry getEntryForXValue(float x);

    int getColor();

    int getHighLightColor();

    boolean isDrawValuesEnabled();

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
