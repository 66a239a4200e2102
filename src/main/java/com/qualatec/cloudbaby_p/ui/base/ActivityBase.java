/*
 * Gives every screen a permission store made before BaseActivity's onCreate runs, so the store
 * already exists while the base class sets up, plus click handlers that layouts can bind: one
 * closes the screen, one opens the download manager.
 */
package com.qualatec.cloudbaby_p.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qualatec.appframework.permission.PermissionActionStore;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.ui.common.download.ActivityDownloadManager;

/**
 * Base of the current screens: BaseActivity's layout frame and hooks, plus a permission store.
 */
public abstract class ActivityBase extends BaseActivity {

    public PermissionActionStore permissionActionStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionActionStore = new PermissionActionStore(this);
        super.onCreate(savedInstanceState);
    }

    public void onBack(View view) {
        finish();
    }

    public void onDownload(View view) {
        startActivity(new Intent(this, ActivityDownloadManager.class));
    }
}
