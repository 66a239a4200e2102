/*
 * Reuses the baby-story home fragment and hooks a SchameInterpreter into its inherited web view.
 * It registers itself as that interpreter's callback so it can show or hide the inherited title
 * bar on request. Each time the fragment becomes visible again on Android 5.0 or later, it also
 * recolours the status bar.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.qualatec.cloudbaby_common.module.story.BabyStoryHomeCallback;
import com.qualatec.cloudbaby_common.module.story.BabyStoryHomeFragment;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;

public class FragmentHappiness extends BabyStoryHomeFragment implements BabyStoryHomeCallback {

    private SchameInterpreter schameInterpreter;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        schameInterpreter = new SchameInterpreter();
        webView.setSchameInterface(schameInterpreter);
        schameInterpreter.setBabyStoryHomeCallback(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // setStatusBarColor exists only from Lollipop on, and it takes effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (!hidden && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.baby_story_title_bar));
        }
    }

    @Override
    public void onShowTitleBar() {
        rlTitleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideTitleBar() {
        // GONE removes the bar from layout, so the content below moves up, rather than leaving an
        // empty gap as INVISIBLE would.
        rlTitleBar.setVisibility(View.GONE);
    }
}
