/*
 * Labels chart values as percentages through one DecimalFormat per formatter, rounded as the
 * constructor sets.
 */
package com.milevel.camu.mycamuapp.util;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Chart value text for attendance percentages: one decimal and a percent sign, 85.25 gives
 * "85.3 %".
 */
public class MyCamuPercentFormatter implements ValueFormatter {

    /**
     * US symbols keep a dot separator on any device; 0.04 prints "0.0".
     */
    private final DecimalFormat format = new DecimalFormat("##0.0", DecimalFormatSymbols.getInstance(Locale.US));

    public MyCamuPercentFormatter() {
        // HALF_UP rather than HALF_EVEN: 0.25 gives "0.3", not "0.2".
        format.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
