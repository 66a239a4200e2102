/*
 * Contract for a reusable item view: its root view, per-position refresh, and item type.
 */
package com.qualatec.cloudbaby_p.ui.view.cache;

import android.view.View;

public interface ViewAdapter {
    View getView();
    void refresh(int position);
    int getItemViewType();
}
