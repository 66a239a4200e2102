/*
 * Base for pager pages: the constructor stores context and position, then calls setContentView and
 * initView in that order, so subclasses build their views during construction, before their own
 * field initializers run.
 */
package com.qualatec.cloudbaby_p.base;

import android.content.Context;
import android.view.View;

public abstract class BasePager  {

    public Context mContext;
    public int mPosition;
    public View mRootView;

    /**
     * 页面初始化
     */
    public BasePager(Context context,int position){
        mContext = context;
        mPosition = position;
        mRootView = setContentView();
        initView();
    }

    /**
     * 设置布局
     * @return
     */
    public abstract View setContentView();

    /**
     * 初始化相关数据
     */
    public abstract void initView();

    /**
     * 返回根布局
     * @return
     */
    public View getRootView() {
        return mRootView;
    }

}
