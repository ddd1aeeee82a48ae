package com.milevel.camu.mycamuapp.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Full-screen image that is fitted to the view and can be zoomed with two fingers (up to 4x) or a
 * double tap, and panned while zoomed. A single tap is a click. Inside a ViewPager it pans the
 * zoomed image first and lets the pager turn the page once an edge is reached.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF bounds = new RectF();
    /** Zoom relative to the fitted image; 1 means fitted. */
    private float zoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = zoom > 1f ? 1f : DOUBLE_TAP_ZOOM;
                zoomBy(target / zoom, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    imageMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set an image before this class's fields exist.
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * True while the zoomed image still has hidden content on that side, so a parent ViewPager
     * lets this view pan instead of turning the page.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (zoom <= 1f || !mapBounds()) {
            return false;
        }
        if (direction < 0) {
            return bounds.left < -0.5f;
        }
        return bounds.right > getWidth() + 0.5f;
    }

    /**
     * Centres the whole image in the view (like FIT_CENTER) and resets the zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        zoom = 1f;
        imageMatrix.reset();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        setImageMatrix(imageMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = newZoom / zoom;
        zoom = newZoom;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(imageMatrix);
    }

    /**
     * Centres the image along a side where it is smaller than the view, and otherwise leaves no
     * empty gap at either edge.
     */
    private void keepInBounds() {
        if (!mapBounds()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (bounds.width() <= viewWidth) {
            dx = (viewWidth - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < viewWidth) {
            dx = viewWidth - bounds.right;
        }
        if (bounds.height() <= viewHeight) {
            dy = (viewHeight - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < viewHeight) {
            dy = viewHeight - bounds.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
    }

    /**
     * Where the image is drawn now, in view coordinates; false when there is no sized image.
     */
    private boolean mapBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(bounds);
        return true;
    }
}
