/*
 * Groups views under one module and sets all of them visible or gone depending on whether the
 * current user passes AuthorManager's check for that module.
 */
package com.qualatec.cloudbaby_p.authority;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 根据权限控制View的显示
 * show()
 */
public class ModuleView {

    private List<View> views = new ArrayList<>();

    private Modules modules;

    public ModuleView(Modules modules ,View... view) {
        for (View child : view) {
            views.add(child);
        }
        this.modules = modules;
    }

    public boolean show(){

        if(AuthorManager.authority(modules)){
            showAll();
            return true;
        }else{
            // GONE rather than INVISIBLE, so hidden views also give up their layout space.
            hideAll();
            return false;
        }

    }

    private void showAll(){
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideAll(){
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }
}
