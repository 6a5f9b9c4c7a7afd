/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.data.BarEntry (not served by any
 * Maven registry): one bar, x position and height, with a payload object.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y, Object data) {
        super(x, y, data);
    }
}
