/*
 * Base for the download manager's pages, holding the list mode, the tab label and a listener for
 * mode changes; every hook method here does nothing and getView returns null, so subclasses supply
 * the page view and its behaviour.
 */
package com.qualatec.cloudbaby_p.ui.common.download;

import android.view.View;
import android.widget.TextView;

public class AbHolder
{
    public static final int LIST_MODE_NORMAL = 0;
    public static final int LIST_MODE_CHECK = 1;
    protected int list_mode = LIST_MODE_NORMAL;
    protected ISelectChangedListener modeChangedListener;
    protected TextView tabView;


    protected void switchMode(int mode)
    {

    }

    public void unRegisterObserve()
    {
    }

    public void refresh()
    {
    }

    public int getListMode()
    {
        return list_mode;
    }

    public void setListMode(int mode)
    {
        // switchMode runs before list_mode is updated, so an override still sees the old mode;
        // setting the same mode again skips it.
        if (list_mode != mode)
        {
            switchMode(mode);
        }
        list_mode = mode;
    }

    public void selectAll()
    {
    }

    public void setTabView(TextView tabView)
    {
        this.tabView = tabView;
    }

    public void setOnModeChangedListener(ISelectChangedListener listener)
    {
        this.modeChangedListener = listener;
    }

    public interface ISelectChangedListener
    {
        public void onModeChanged(int mode, AbHolder holder);
    }

    public View getView()
    {
        return null;
    }
}
