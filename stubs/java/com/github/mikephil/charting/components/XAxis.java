// Stand-in for MPAndroidChart's XAxis (com.github.mikephil.charting.components), which is not
// served here: written from the app's calls (setPosition(XAxisPosition.BOTTOM_INSIDE),
// setTextSize, setDrawGridLines). On a horizontal bar chart it is the axis of the bar labels.
package com.github.mikephil.charting.components;

public class XAxis {

    /** BOTTOM: labels in a column beside the bars; BOTTOM_INSIDE: labels drawn over the bars. */
    public enum XAxisPosition {
        BOTTOM, BOTTOM_INSIDE
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;
    private float textSize = 10f;
    private boolean drawGridLines = true;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    /** In dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public float getTextSize() {
        return textSize;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }
}
