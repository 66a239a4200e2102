// Stand-in for NewbieGuide: told when a guide page's layout is inflated.
package com.app.hubert.guide.listener;

import android.view.View;

public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view);
}
