package com.qualatec.cloudbaby_p.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualatec.appframework.permission.PermissionActionStore;

/**
 * Base of the current fragments.
 */
public abstract class FragmentBase extends Fragment {

    public PermissionActionStore permissionActionStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionActionStore = new PermissionActionStore(this);
    }

    public Context getContext() {
        return getActivity();
    }

    /**
     * Shows the data again; pages that hold data override it.
     */
    public void refresh() {
    }
}
