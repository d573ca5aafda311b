/*
 * An ImageView that pinch-zooms and drags its image through one Matrix. onSizeChanged fits the
 * drawable into the view, centred. After that, each pinch step scales the matrix about the
 * fingers' focus, and each one-finger move shifts it by the distance from the last touch point.
 * Both changes reach the screen only on ACTION_MOVE, which also notifies the listener.
 * getScrollPosition runs the matrix backwards to find which part of the image sits at the view's
 * centre.
 */
package com.jalnotia.gyan;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user pinch-zooms and drags. The image starts fitted to the view; the
 * listener hears of each zoom or drag.
 */
public class TouchImageView extends ImageView {

    public interface OnTouchImageViewListener {
        void onMove();
    }

    /**
     * The only transform; gestures post-concatenate onto it, so zooms and drags accumulate over
     * the view's life.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Updated on every event, down included, so the first move measures from the touch-down point.
     */
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaleDetector;
    private OnTouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix has effect only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so two steps of 1.1 compound
                // to 1.21; scaling about the focus keeps the point under the fingers in place.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        touchImageViewListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getDrawable();
        // With no drawable yet, the matrix is left as it was, and an image set later is not fitted
        // here.
        if (drawable != null) {
            // CENTER takes the smaller of the two ratios, so a 400x200 image in an 800x800 view
            // scales by 2 (not 4) to 800x400, with 200 px above and below.
            matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
            setImageMatrix(matrix);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // While a pinch is in progress, finger moves do not also drag the image.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
        }
        last.set(event.getX(), event.getY());
        // The zoom from onScale also reaches the screen here, on the same move event.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setImageMatrix(matrix);
            if (touchImageViewListener != null) {
                touchImageViewListener.onMove();
            }
        }
        // Consuming every event, down included, keeps the rest of the gesture coming to this view.
        return true;
    }

    /** The point of the image at the view's centre, as fractions of the image's width and height. */
    public PointF getScrollPosition() {
        // Needs a drawable; with none, the division below throws a NullPointerException.
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        // For the 400x200 image fitted into 800x800 above, the matrix is scale 2 plus a 200 px
        // shift down. The centre (400, 400) maps back to (200, 100), which returns (0.5, 0.5).
        inverse.mapPoints(centre);
        return new PointF(centre[0] / drawable.getIntrinsicWidth(), centre[1] / drawable.getIntrinsicHeight());
    }
}
