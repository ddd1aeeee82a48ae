// Stand-in for TextDrawable (com.amulyakhare.textdrawable), which is not served here: written from
// the app's calls (builder().buildRound(text, color), builder().beginConfig().withBorder(n)
// .fontSize(n).bold().endConfig().buildRoundRect(text, color, radius)). A Drawable that fills a
// round or rounded-rectangle shape with the colour and draws the text centred on it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

import java.util.Arrays;

public class TextDrawable extends ShapeDrawable {

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        TextDrawable buildRound(String text, int color);

        TextDrawable buildRoundRect(String text, int color, int radius);
    }

    public interface IConfigBuilder {
        IConfigBuilder withBorder(int thickness);

        IConfigBuilder fontSize(int size);

        IConfigBuilder bold();

        IShapeBuilder endConfig();
    }

    private final String text;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int borderThickness;
    private final int fontSize;
    private final boolean round;
    private final float radius;

    private TextDrawable(Builder builder, Shape shape, String text, int color, boolean round, float radius) {
        super(shape);
        this.text = text == null ? "" : text;
        this.borderThickness = builder.borderThickness;
        this.fontSize = builder.fontSize;
        this.round = round;
        this.radius = radius;
        getPaint().setColor(color);
        getPaint().setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
        borderPaint.setColor(darker(color));
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    private static int darker(int color) {
        return Color.rgb((int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f),
                (int) (Color.blue(color) * 0.8f));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        if (borderThickness > 0) {
            RectF rect = new RectF(bounds);
            float half = borderThickness / 2f;
            rect.inset(half, half);
            if (round) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRoundRect(rect, radius, radius, borderPaint);
            }
        }
        int width = bounds.width();
        int height = bounds.height();
        textPaint.setTextSize(fontSize < 0 ? Math.min(width, height) / 2f : fontSize);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    // No size of its own: it takes the view's bounds (-1 is "no intrinsic size").
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    private static final class Builder implements IShapeBuilder, IConfigBuilder {
        private int borderThickness;
        private int fontSize = -1;
        private boolean bold;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness) {
            borderThickness = thickness;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            bold = true;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public TextDrawable buildRound(String text, int color) {
            return new TextDrawable(this, new OvalShape(), text, color, true, 0);
        }

        @Override
        public TextDrawable buildRoundRect(String text, int color, int radius) {
            float[] radii = new float[8];
            Arrays.fill(radii, radius);
            return new TextDrawable(this, new RoundRectShape(radii, null, null), text, color, false, radius);
        }
    }
}
