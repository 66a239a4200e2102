package com.qualatec.cloudbaby_p.ui.base;

import android.view.View;

import com.qualatec.cloudbaby_p.R;

import me.tangke.slidemenu.SlideMenu;

/**
 * Base of the main screen: its layout holds a SlideMenu; the content layout is its first child and
 * a menu layout (named menu_*) comes after it, whichever is given first.
 */
public abstract class ActivityBaseSlideMenu extends ActivityBase {

    private SlideMenu mSlideMenu;
    private View pendingMenu;

    public SlideMenu getSlideMenu() {
        if (mSlideMenu == null) {
            mSlideMenu = (SlideMenu) findViewById(R.id.slideMenu);
        }
        return mSlideMenu;
    }

    public void setSlideRole(int layoutId) {
        SlideMenu slideMenu = getSlideMenu();
        View view = getLayoutInflater().inflate(layoutId, slideMenu, false);
        if (getResources().getResourceEntryName(layoutId).startsWith("menu") && slideMenu.getChildCount() == 0) {
            pendingMenu = view;
            return;
        }
        slideMenu.addView(view);
        if (pendingMenu != null) {
            slideMenu.addView(pendingMenu);
            pendingMenu = null;
        }
    }
}
