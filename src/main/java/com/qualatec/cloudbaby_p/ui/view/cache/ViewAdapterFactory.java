/*
 * Wraps an existing View in a ViewAdapter; the implementation decides how.
 */
package com.qualatec.cloudbaby_p.ui.view.cache;

import android.view.View;

public interface ViewAdapterFactory {
    ViewAdapter createViewAdapter(View view);
}
