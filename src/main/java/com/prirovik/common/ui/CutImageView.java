/*
 * Draws the photo held as its BitmapDrawable into an offscreen layer, then draws the mask over the
 * whole view in DST_IN mode. Only photo pixels under opaque mask pixels survive when the layer is
 * merged. The photo is scaled to cover the view and centred, while the mask is stretched to the
 * view's exact size. On ACTION_UP, a tap is passed to EditorActivity.instance's showPopMenu with
 * the tap point in view coordinates.
 */
package com.prirovik.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prirovik.pip.EditorActivity;

/**
 * Shows the photo scaled to cover the view, only where the mask, scaled to the view, is opaque.
 * A tap opens the editor's pop menu at the tap.
 */
public class CutImageView extends ImageView {
    private Bitmap maskBitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final Rect viewRect = new Rect();

    public CutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps what is already in the layer (the photo) multiplied by the mask's alpha, so
        // a transparent mask pixel clears the photo there.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMaskBitmap(Bitmap mask) {
        maskBitmap = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn for a drawable that is not a bitmap, or before layout gives the view a
        // size.
        if (!(getDrawable() instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Bitmap photo = ((BitmapDrawable) getDrawable()).getBitmap();
        // The layer isolates the DST_IN step. Without it, the mask would also clear whatever the
        // parent drew beneath this view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Scaled to cover the view, centred.
        float scale = Math.max((float) getWidth() / photo.getWidth(), (float) getHeight() / photo.getHeight());
        // Example: a 400x300 photo in a 320x240 view gives max(0.8, 0.8) = 0.8 and no shift. In a
        // 320x320 view it gives max(0.8, 1.067) = 1.067, so the photo is 426.7 wide and shifted
        // left by 53.3.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - photo.getWidth() * scale) / 2, (getHeight() - photo.getHeight() * scale) / 2);
        canvas.drawBitmap(photo, matrix, paint);
        if (maskBitmap != null) {
            viewRect.set(0, 0, getWidth(), getHeight());
            // A null source rect with viewRect as destination stretches the whole mask to the
            // view, whatever the mask's own aspect ratio.
            canvas.drawBitmap(maskBitmap, null, viewRect, maskPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && EditorActivity.instance != null) {
            EditorActivity.instance.showPopMenu(this, new Point((int) event.getX(), (int) event.getY()));
        }
        // Every event is consumed, so the view keeps receiving the gesture through to ACTION_UP.
        return true;
    }
}
