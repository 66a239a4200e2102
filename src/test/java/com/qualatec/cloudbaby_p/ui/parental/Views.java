package com.qualatec.cloudbaby_p.ui.parental;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** Test support: finding views and list items. */
public final class Views {
    private Views() {
    }

    /** A list's own adapter, without its header and footer. */
    public static ListAdapter inner(ListView l) {
        ListAdapter la = l.getAdapter();
        return la instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) la).getWrappedAdapter() : la;
    }

    /** The first view under root showing the given text. */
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
