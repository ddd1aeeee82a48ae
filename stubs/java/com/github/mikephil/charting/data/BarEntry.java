// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting.data), which is not served
// here: written from the app's call new BarEntry(value, xIndex). One bar: its value and the index
// of its label.
package com.github.mikephil.charting.data;

public class BarEntry {

    private final float val;
    private final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
