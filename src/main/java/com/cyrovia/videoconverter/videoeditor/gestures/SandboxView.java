package com.cyrovia.videoconverter.videoeditor.gestures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a bitmap centred in the view. One finger moves it; two fingers move, zoom and turn it
 * by the change of the vector between them.
 */
public class SandboxView extends View {

    private final Bitmap bitmap;
    private final int width;
    private final int height;
    private final Matrix transform = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final Vector2D position = new Vector2D();
    private float scale = 1;
    private float angle = 0;
    private boolean isInitialized = false;

    // Pointer positions at the last event, and how many of them are valid
    private final Vector2D[] points = {new Vector2D(), new Vector2D()};
    private int pointCount = 0;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInitialized) {
            position.set(getWidth() / 2f, getHeight() / 2f);
            isInitialized = true;
        }
        transform.reset();
        transform.postTranslate(-width / 2f, -height / 2f);
        transform.postRotate((float) Math.toDegrees(angle));
        transform.postScale(scale, scale);
        transform.postTranslate(position.getX(), position.getY());
        canvas.drawBitmap(bitmap, transform, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        Vector2D[] current = new Vector2D[count];
        for (int i = 0; i < count; i++) {
            current[i] = new Vector2D().set(event.getX(i), event.getY(i));
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only a move with the same fingers as the last event changes the picture
                if (count == pointCount) {
                    if (count == 1) {
                        position.add(Vector2D.subtract(current[0], points[0]));
                    } else {
                        Vector2D before = Vector2D.subtract(points[1], points[0]);
                        Vector2D now = Vector2D.subtract(current[1], current[0]);
                        if (before.getLength() > 0 && now.getLength() > 0) {
                            scale *= now.getLength() / before.getLength();
                            angle += Vector2D.getSignedAngleBetween(before, now);
                        }
                        // The middle point between the fingers moves the picture too
                        Vector2D moved = Vector2D.subtract(current[0], points[0])
                                .add(Vector2D.subtract(current[1], points[1]));
                        position.add(moved.set(moved.getX() / 2, moved.getY() / 2));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            default:
                // A finger went up: the next move starts afresh
                count = 0;
                break;
        }
        for (int i = 0; i < count; i++) {
            points[i].set(current[i]);
        }
        pointCount = count;
        return true;
    }
}
