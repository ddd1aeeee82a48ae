// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data), which is not served
// here: written from the app's calls (new BarData(xLabels, dataSets), setValueFormatter,
// setDrawValues). The labels of the bar slots, the data sets, and how values are shown.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;
    private ValueFormatter valueFormatter;
    private boolean drawValues = true;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<BarDataSet>() : dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** The formatter's text, or the value with one decimal when none is set. */
    public String formatValue(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.format("%.1f", value);
    }

    /** The largest bar value, 0 when there are no bars. */
    public float getYMax() {
        float max = 0f;
        for (BarDataSet set : dataSets) {
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        return max;
    }
}
