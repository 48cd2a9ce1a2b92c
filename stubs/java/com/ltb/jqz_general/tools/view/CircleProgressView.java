/*
 * Stand-in for CircleProgressView in the maker's library com.ltb.jqz_general, which no registry
 * serves: written from the app's callers (BankFragment2's repository tiles). A progress ring.
 */
package com.ltb.jqz_general.tools.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a ring with an arc for a percentage 0..100 and its value in the middle.
 */
public class CircleProgressView extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(5 * density);
        track.setColor(Color.parseColor("#E2E2E2"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(5 * density);
        arc.setStrokeCap(Paint.Cap.ROUND);
        arc.setColor(Color.parseColor("#4179FF"));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(13 * density);
        text.setColor(Color.parseColor("#333333"));
    }

    public int getProgress() {
        return progress;
    }

    /** Moves the ring from 0 to percent (clamped to 0..100) over durationMs milliseconds. */
    public void setProgress(int percent, int durationMs) {
        int target = Math.max(0, Math.min(100, percent));
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(durationMs);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            invalidate();
        });
        progress = target;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arc.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(oval, track);
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arc);
        float y = oval.centerY() - (text.descent() + text.ascent()) / 2;
        canvas.drawText(progress + "%", oval.centerX(), y, text);
    }
}
