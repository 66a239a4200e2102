/*
 * Builds its view in code: a vertical layout with a 48 dp title bar on top and a BridgeWebView
 * filling the rest. Once the Activity is created, the web view loads homeUrl. Subclasses can reach
 * both views and can override homeUrl.
 */
package com.qualatec.cloudbaby_common.module.story;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.jsbridge.BridgeWebView;
import com.qualatec.iyaya.net.NetConfig;


/** The baby story home page: a title bar over the story web pages of the server. */
public class BabyStoryHomeFragment extends Fragment {
    protected BridgeWebView webView;
    protected RelativeLayout rlTitleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        rlTitleBar = new RelativeLayout(getActivity());
        TextView title = new TextView(getActivity());
        title.setText("宝贝故事");
        title.setGravity(Gravity.CENTER);
        // 48 dp in pixels, for example 96 px at density 2.0; the bar and its title share this
        // height.
        int h = (int) (48 * getResources().getDisplayMetrics().density);
        rlTitleBar.addView(title, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        root.addView(rlTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        webView = new BridgeWebView(getActivity());
        // Height 0 with weight 1 gives the web view all the space below the title bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here, after onCreateView, so webView already exists.
        webView.loadUrl(homeUrl());
    }

    /** The story home on the server that the app talks to. */
    protected String homeUrl() {
        // Server base from NetConfig, then the path, then the current GlobalConfig.token as a
        // query parameter.
        return NetConfig.getServer() + "/babystory/home?token=" + GlobalConfig.token;
    }
}
