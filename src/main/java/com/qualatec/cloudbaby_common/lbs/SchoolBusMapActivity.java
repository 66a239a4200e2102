package com.qualatec.cloudbaby_common.lbs;

import android.os.Bundle;

import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.iyaya.net.NetConfig;

/** Where the school bus is: the server's bus map page for the current child. */
public class SchoolBusMapActivity extends WebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("URL", NetConfig.getH5Url() + "schoolBus/index.html?userId=" + AccountManager.getInstance().getUserId());
        getIntent().putExtra("TITLE", "校车");
        super.onCreate(savedInstanceState);
    }
}
