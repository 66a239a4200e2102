package com.qualatec.cloudbaby_common.view.emoji;

import java.io.Serializable;

/** One emoji character. */
public class Emojicon implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public static Emojicon fromCodePoint(int codePoint) {
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    public String getEmoji() {
        return emoji;
    }
}
