// Stand-in for MPAndroidChart's HorizontalBarChart (com.github.mikephil.charting.charts), which is
// not served here: written from the app's calls (setData, setDescription, fitScreen,
// setGridBackgroundColor, getAxisLeft/getAxisRight/getXAxis, animateXY). A plain View that draws
// one horizontal bar per entry, scaled to the left axis maximum (or the largest value), with the
// slot labels and, when enabled, the formatted values; animateXY grows the bars from zero.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class HorizontalBarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final Paint gridBackgroundPaint = new Paint();
    private BarData data;
    private String description = "Description";
    private float phase = 1f;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setColor(Color.DKGRAY);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(dp(1));
        gridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundPaint.setColor(color);
        invalidate();
    }

    /** This chart has no zoom or pan; the whole data set is always shown. */
    public void fitScreen() {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Grows the bars from zero over the longer of the two durations (ms). */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // A single animator grows only the bar length, unlike MPAndroidChart, whose animateXY runs
        // separate X and Y animations, each over its own duration.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        phase = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (data == null || data.getXVals().isEmpty()) {
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", (left + right) / 2, (top + bottom) / 2, textPaint);
            return;
        }
        List<String> labels = data.getXVals();
        float labelSize = dp(xAxis.getTextSize());
        textPaint.setTextSize(labelSize);
        boolean inside = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE;
        if (!inside) {
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, textPaint.measureText(label == null ? "" : label));
            }
            left += Math.min(widest + dp(4), (right - left) / 2);
        }
        boolean hasDescription = description != null && description.length() > 0;
        if (hasDescription) {
            bottom -= dp(14);
        }
        canvas.drawRect(left, top, right, bottom, gridBackgroundPaint);

        float max = Float.isNaN(axisLeft.getAxisMaxValue()) ? data.getYMax() : axisLeft.getAxisMaxValue();
        if (max <= 0f) {
            max = 1f;
        }
        int slots = labels.size();
        float slotHeight = (bottom - top) / slots;
        float width = right - left;

        if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) {
            // Fixed lines at 0, 1/4, 1/2, 3/4 and the whole of the value axis, with no value
            // labels; MPAndroidChart instead places these grid lines at its computed axis label
            // steps and draws those labels.
            for (int i = 0; i <= 4; i++) {
                float x = left + width * i / 4f;
                canvas.drawLine(x, top, x, bottom, linePaint);
            }
        }
        if (xAxis.isDrawGridLinesEnabled()) {
            for (int i = 0; i <= slots; i++) {
                canvas.drawLine(left, top + slotHeight * i, right, top + slotHeight * i, linePaint);
            }
        }

        for (BarDataSet set : data.getDataSets()) {
            float thickness = slotHeight * (1f - set.getBarSpacePercent() / 100f);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                int slot = entry.getXIndex();
                if (slot < 0 || slot >= slots) {
                    continue;
                }
                float centre = top + slotHeight * slot + slotHeight / 2f;
                float length = width * Math.min(entry.getVal(), max) / max * phase;
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(new RectF(left, centre - thickness / 2f, left + length, centre + thickness / 2f), barPaint);
                if (data.isDrawValuesEnabled()) {
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(data.formatValue(entry.getVal()), left + length + dp(4),
                            centre + textPaint.getTextSize() / 3f, textPaint);
                }
            }
        }

        textPaint.setTextSize(labelSize);
        textPaint.setTextAlign(inside ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i < slots; i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float y = top + slotHeight * i + slotHeight / 2f + labelSize / 3f;
            canvas.drawText(label, inside ? left + dp(4) : left - dp(4), y, textPaint);
        }

        if (hasDescription) {
            textPaint.setTextSize(dp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - dp(3), textPaint);
        }
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
