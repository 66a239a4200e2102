/*
 * Draws a bitmap cropped to a circle. A BitmapShader on the paint supplies the pixels, and
 * onBoundsChange scales and centers that shader to cover the bounds. draw paints a circle whose
 * diameter is the shorter side, centered in the bounds. The intrinsic size is the bitmap's size,
 * and alpha and color filter are applied to the shared paint.
 */
package com.qualatec.iyaya.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap cropped to a circle filling the bounds.
 */
public class CircleDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap bitmap;
    private final BitmapShader shader;

    public CircleDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        // CLAMP repeats the bitmap's edge pixels beyond its borders instead of tiling it.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The larger ratio makes the bitmap cover the bounds fully. For example, a 200x100 bitmap
        // in 100x100 bounds scales by max(0.5, 1.0) = 1.0 and is shifted left by (100 - 200) / 2 =
        // 50 to center it.
        float scale = Math.max(bounds.width() / (float) bitmap.getWidth(), bounds.height() / (float) bitmap.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(bounds.left + (bounds.width() - bitmap.getWidth() * scale) / 2,
                bounds.top + (bounds.height() - bitmap.getHeight() * scale) / 2);
        shader.setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The radius is half the shorter side, so bounds that are not square still get a circle,
        // not an oval.
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent, because the corners outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
