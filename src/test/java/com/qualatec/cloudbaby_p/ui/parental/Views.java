package com.qualatec.cloudbaby_p.ui.parental;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Test support: the first view under root showing the given text. */
public final class Views {
    private Views() {
    }

    public static View byText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = byText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
