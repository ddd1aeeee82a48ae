// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components), which is not
// served here: written from the app's calls (setAxisMaxValue, setDrawGridLines). On a horizontal
// bar chart it is the value axis: its maximum is the full bar length.
package com.github.mikephil.charting.components;

public class YAxis {

    private float axisMaxValue = Float.NaN;
    private boolean drawGridLines = true;

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    /** The set maximum, or NaN when the data decides. */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
