/*
 * Stand-in for MPAndroidChart 3.1's com.github.mikephil.charting.components.Description (not served
 * by any Maven registry): the chart's description text, which the callers only switch off.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
