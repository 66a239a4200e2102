package com.qualatec.cloudbaby.ar;

import android.os.Bundle;

import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;
import com.qualatec.iyaya.net.NetConfig;


/**
 * The list of AR picture books, a web page of the app's server.
 */
public class ARListActivity extends WebActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getStringExtra(PRAM_STR_T_URL) == null) {
            getIntent().putExtra(PRAM_STR_T_URL, NetConfig.getServer() + "/ar/list");
            getIntent().putExtra(PRAM_STR_T_TITLE, "AR绘本");
        }
        super.onCreate(savedInstanceState);
    }
}
