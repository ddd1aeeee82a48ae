// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils), which is not
// served here: written from the app's use of ColorTemplate.VORDIPLOM_COLORS (a set of soft bar
// colours, used in turn).
package com.github.mikephil.charting.utils;

public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xffb3e5a1, 0xfffff3a6, 0xffffcf9e, 0xffa6d8f5, 0xfff5b7c8
    };

    private ColorTemplate() {
    }
}
