package com.ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, with the MATRIX scale type, fits its picture into the view, zooms it with two
 * fingers (from 1x up to MAX_SCALE) and pans it with one while it is zoomed in. The picture never
 * leaves a gap at an edge it overflows, and stays centred along a side it does not fill.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float saveScale = 1f;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, saveScale * factor));
                factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(android.graphics.Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit the view and centres it; the zoom goes back to 1x.
     */
    private void fitImage() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - scale * d.getIntrinsicWidth()) / 2f,
                (getHeight() - scale * d.getIntrinsicHeight()) / 2f);
        saveScale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * The picture's bounds on screen under the current matrix.
     */
    private RectF getImageRect() {
        Drawable d = getDrawable();
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void fixTranslation() {
        RectF rect = getImageRect();
        matrix.postTranslate(fixTrans(rect.left, rect.right, getWidth()), fixTrans(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * The shift that centres a side smaller than the view, or closes a gap at either edge.
     */
    private static float fixTrans(float start, float end, float viewSize) {
        if (end - start <= viewSize) {
            return (viewSize - end - start) / 2f;
        }
        if (start > 0) {
            return -start;
        }
        if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
            return false;
        }
        RectF rect = getImageRect();
        return direction < 0 ? rect.left < -1 : rect.right > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && saveScale > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the picture goes on panning from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
        }
        return true;
    }
}
