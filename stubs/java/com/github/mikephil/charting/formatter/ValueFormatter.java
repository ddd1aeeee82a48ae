// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which is
// not served here: written from the app's call BarData.setValueFormatter(new
// util.MyCamuPercentFormatter()). Turns a bar's value into the text drawn at its end.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
