// Stand-in for the ZBar decoder: one decoded code.
package net.sourceforge.zbar;

public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public int getType() {
        return QRCODE;
    }

    public String getData() {
        return data;
    }
}
