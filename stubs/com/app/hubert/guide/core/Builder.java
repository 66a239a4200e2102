// Stand-in for NewbieGuide: collects the guide pages.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class Builder {
    final Activity activity;
    final List<GuidePage> pages = new ArrayList<GuidePage>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The label is ignored, so every show() call shows the guide again.
     */
    public Builder setLabel(String label) {
        return this;
    }

    public Builder alwaysShow(boolean always) {
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    public Controller show() {
        Controller c = new Controller(this);
        c.showPage(0);
        return c;
    }
}
