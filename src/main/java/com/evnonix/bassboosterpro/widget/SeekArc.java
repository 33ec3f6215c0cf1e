/*
 * Draws and drives a circular seek control. onDraw paints a gray 300-degree track, an accent arc
 * in proportion to progress over max, and a white thumb at the end of that arc. A touch is turned
 * into an angle around the view's centre, measured clockwise from the arc's start, and scaled to a
 * progress. updateProgress clamps that progress to 0 through max, tells the listener and redraws.
 * The listener hears start and stop tracking around each touch, while setProgress reports with
 * fromUser false.
 */
package com.evnonix.bassboosterpro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evnonix.bassboosterpro.R;

/**
 * A circular seek bar: an arc of 300 degrees that opens at the bottom, from 0 at its left end to
 * the layout's android:max at its right end. Touching or dragging along it moves the progress to
 * the touched point.
 */
public class SeekArc extends View {

    /** Canvas degrees, clockwise from three o'clock, where progress 0 sits. */
    private static final int START_ANGLE = 120;
    /**
     * The arc runs from 120 degrees to 420, which is 60 degrees, leaving a 60-degree gap centred
     * straight down at 90 degrees.
     */
    private static final int SWEEP_ANGLE = 300;

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Read from android:max, or 100 when the attribute is absent; it divides the sweep in onDraw
     * and scales touches, so it must not be 0.
     */
    private final int max;
    private int progress;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float stroke;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc);
        max = a.getInt(R.styleable.SeekArc_android_max, 100);
        a.recycle();
        stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.gray));
        progressPaint.set(trackPaint);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        thumbPaint.setColor(ContextCompat.getColor(context, R.color.white));
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener l) {
        listener = l;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    private void updateProgress(int value, boolean fromUser) {
        // Clamped so that an out-of-range value still draws within the arc; the listener is told
        // even when the value did not change.
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leaves two strokes of margin so that the thumb, whose radius is two strokes, stays
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 2 * stroke;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // For example, progress 50 of 100 sweeps 150 degrees and ends at 270 degrees, straight up.
        float sweep = (float) SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);
        // The cosine and sine of the end angle put the thumb on the circle, using the same
        // clockwise, y-down angles as drawArc.
        double end = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + radius * (float) Math.cos(end), cy + radius * (float) Math.sin(end), 2 * stroke, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        // Consumes every touch so that the view keeps receiving the moves of a drag.
        return true;
    }

    /** A touch in the opening at the bottom leaves the progress as it is. */
    private void updateOnTouch(MotionEvent event) {
        // With y pointing down, atan2 gives degrees from -180 to 180, clockwise from three
        // o'clock, the same frame as START_ANGLE.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // Adding 720 keeps the operand positive before the modulo: a touch straight right is 0
        // degrees and gives (0-120+720)%360 = 240, while a touch straight down gives 330.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        if (fromStart <= SWEEP_ANGLE) {
            // For example, 240 degrees with max 100 gives round(80) = 80, and 150 degrees gives
            // 50; the 330 of a touch straight down fails the test above and changes nothing.
            updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * max), true);
        }
    }
}
