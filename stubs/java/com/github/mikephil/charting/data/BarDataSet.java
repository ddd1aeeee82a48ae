// Stand-in for MPAndroidChart's BarDataSet (com.github.mikephil.charting.data), which is not served
// here: written from the app's calls (constructor, setColors, setBarSpacePercent,
// setValueTextSize). The bars of one series with their colours, gap and value text size.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private int[] colors = {0xff8cebff};
    private float barSpacePercent = 15f;
    private float valueTextSize = 12f;

    /** label names the series; this chart draws no legend, so it is not shown. */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<BarEntry>() : entries;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    /** Share of each bar's slot, in percent, left empty between bars. */
    public void setBarSpacePercent(float percent) {
        this.barSpacePercent = percent;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
