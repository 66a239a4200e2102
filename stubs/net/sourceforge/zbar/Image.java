// Stand-in for the ZBar decoder: an image as ARGB ints ("RGB4") or a grey plane ("Y800", also the Y plane of camera NV21 frames).
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    int[] pixels;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] pixels) {
        this.pixels = pixels;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Only "Y800" is known: ARGB pixels become their luminance. */
    public Image convert(String format) {
        if (pixels == null) return this;
        Image y = new Image(width, height, format);
        y.data = new byte[width * height];
        for (int i = 0; i < y.data.length; i++) {
            int p = pixels[i];
            y.data[i] = (byte) ((((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000);
        }
        return y;
    }
}
