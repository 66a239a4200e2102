/*
 * Holds a width and a height in pixels, both set once by the constructor; BitmapLoadUtil fills
 * them from bounds-only decoding.
 */
package com.qualatec.cloudbaby_p.util.bitmapcrop;

/**
 * Width and height in pixels.
 */
public class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
