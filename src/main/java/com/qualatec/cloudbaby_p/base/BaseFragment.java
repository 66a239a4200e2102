package com.qualatec.cloudbaby_p.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Base of the older fragments: the subclass builds the content below the title bar.
 */
public abstract class BaseFragment extends Fragment {

    public abstract View createContentView(LayoutInflater inflater);
}
