/*
 * Draws a 270-degree arc. While spinning, each frame advances the start angle by 8 degrees and
 * schedules the next redraw 16 ms later, so the wheel turns by itself. stopSpinning clears the
 * flag, which ends the redraw chain after the next draw.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner: an arc that turns while spinning.
 */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean spinning = false;
    private float angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is 4 raw pixels, not dp, which is why the arc is inset by 4 in onDraw.
        paint.setStrokeWidth(4);
        paint.setColor(Color.rgb(0x26, 0xC6, 0xDA));
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 4 px inset keeps the 4 px stroke, centred on the arc, inside the view.
        arcRect.set(4, 4, getWidth() - 4, getHeight() - 4);
        canvas.drawArc(arcRect, angle, 270, false, paint);
        if (spinning) {
            // The modulo keeps the angle in [0, 360), so 356 + 8 becomes 4.
            angle = (angle + 8) % 360;
            postInvalidateDelayed(16);
        }
    }
}
