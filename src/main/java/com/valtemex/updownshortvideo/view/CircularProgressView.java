/*
 * Draws a 4 dp amber arc clockwise from the top, its length proportional to progress out of 100;
 * setProgress stores the value and redraws.
 */
package com.valtemex.updownshortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFC107);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke width so the ring is not clipped at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        // 3.6 degrees per unit: progress 25 sweeps 90 degrees, and 100 makes a full circle.
        canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90, 3.6f * progress, false, paint);
    }
}
