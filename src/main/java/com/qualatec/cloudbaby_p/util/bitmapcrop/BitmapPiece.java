/*
 * Describes one tile of a larger picture: its rectangle, plus a file path or, when no path is set,
 * a raw resource id. getBitmap decodes the tile with a region decoder the first time and caches
 * it. recycle frees the cached bitmap, so the next getBitmap decodes it again. Rectangle and
 * source must be set before the first getBitmap.
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.InputStream;

/**
 * One tile (x, y, w, h) of a large picture, read from its file or raw resource when first drawn;
 * until then, or if reading fails, the default bitmap stands in.
 */
public class BitmapPiece {
    private final Context context;
    private Bitmap defaultBm;
    /**
     * Cached tile; null until the first decode and again after recycle.
     */
    private Bitmap bitmap;
    private String file;
    private int id;
    /**
     * row and col are only stored; decoding uses x, y, w and h.
     */
    private int row, col, x, y, w, h;

    public BitmapPiece(Context context, String cacheName) {
        this.context = context;
    }

    public Bitmap getBitmap() {
        // Also decodes again when the cached bitmap was recycled elsewhere.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = decode();
        }
        // When decoding fails the default bitmap is returned, which is null if none was set.
        return bitmap != null ? bitmap : defaultBm;
    }

    private Bitmap decode() {
        // A zero or negative width or height skips decoding, so the default is shown.
        if (w <= 0 || h <= 0) {
            return null;
        }
        InputStream is = null;
        try {
            BitmapRegionDecoder decoder;
            // A file path, when set, takes precedence over the resource id.
            if (file != null) {
                decoder = BitmapRegionDecoder.newInstance(file, false);
            } else {
                is = context.getResources().openRawResource(id);
                decoder = BitmapRegionDecoder.newInstance(is, false);
            }
            // E.g. x 512, y 0, w 256 and h 256 decode Rect(512, 0, 768, 256).
            Bitmap b = decoder.decodeRegion(new Rect(x, y, x + w, y + h), null);
            // The decoder is freed after its one region, so every decode opens the source again.
            decoder.recycle();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // Clearing the field makes the next getBitmap decode again.
        bitmap = null;
    }

    public void setDefaultBm(Bitmap defaultBm) {
        this.defaultBm = defaultBm;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
