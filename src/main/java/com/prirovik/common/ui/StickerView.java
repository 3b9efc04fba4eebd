/*
 * Draws a sticker bitmap at its own size, in a view sized to the bitmap and centred in its
 * RelativeLayout parent. While active, it adds a white 2 px frame. A touch down asks
 * EditorActivity.instance to deactivate the stickers, then activates this one. Each move shifts
 * the view's translation by the change in raw screen coordinates since the previous event, which
 * onTouchEvent records after every event.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.prirovik.pip.EditorActivity;

/**
 * A sticker over the picture, centred when added. The active sticker draws a selection frame;
 * touching a sticker makes it the active one and dragging moves it.
 */
public class StickerView extends View {
    private final Bitmap bitmap;
    /**
     * New stickers start active, so a sticker just added shows its frame.
     */
    private boolean active = true;
    private final Paint framePaint = new Paint();
    private float lastX;
    private float lastY;

    public StickerView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // CENTER_IN_PARENT places the sticker centred in its parent. Drags then move it only
        // through translation, leaving the layout rule in place.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    public void setActive(boolean active) {
        this.active = active;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (active) {
            // The 1 px inset keeps the 2 px stroke fully inside the view's bounds.
            canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Deactivating comes first, then this sticker is activated, so this sticker's own
                // frame ends up on.
                EditorActivity.instance.deactivateStickers();
                setActive(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view's own coordinates move with its
                // translation. Example: raw x 100 then 130 adds 30 to translationX.
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                break;
        }
        // The position is recorded after every event, including DOWN, so the first MOVE measures
        // from the touch-down point.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
