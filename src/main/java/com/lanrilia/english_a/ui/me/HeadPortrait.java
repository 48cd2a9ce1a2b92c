package com.lanrilia.english_a.ui.me;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round head picture of the Me page: an ImageView whose whole drawing, background included,
 * is clipped to the largest circle that fits its bounds.
 */
public class HeadPortrait extends AppCompatImageView {
    private final Path path = new Path();

    public HeadPortrait(Context context) {
        super(context);
    }

    public HeadPortrait(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadPortrait(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}
