/*
 * Clips ImageView's normal drawing to an oval rebuilt from the view's size on every draw.
 */
package com.obranor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to the oval of its bounds, a circle when the view is
 * square (used for the user's avatar).
 */
public class ZQImageViewRoundOval extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public ZQImageViewRoundOval(Context context) {
        super(context);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZQImageViewRoundOval(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt each frame from the current size, so a resize needs no extra code; a 200 by 100
        // view gives a flat ellipse, and a 120 by 120 view gives a circle.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addOval(bounds, Path.Direction.CW);
        // save and restore confine the clip to the image itself, so whatever the view draws after
        // onDraw is not cut to the oval.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
