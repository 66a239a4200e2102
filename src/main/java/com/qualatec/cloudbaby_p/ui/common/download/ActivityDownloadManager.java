/*
 * Shows downloads as ViewPager pages under a SlidingTabView, one page per AbHolder. A content page
 * is added for each download module the user is authorised for, in a fixed order, followed by a
 * DownloadingHolder page; onInitData builds the tab labels with the same checks in the same order,
 * so one position picks a matching label and holder. state mirrors the current page's list mode:
 * holders report mode changes through listener, select-all and back press act on the holder at
 * currentPosition, and changing page returns to normal mode. Each holder's observer is
 * unregistered when the activity is destroyed.
 */
package com.qualatec.cloudbaby_p.ui.common.download;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.authority.AuthorManager;
import com.qualatec.cloudbaby_p.authority.Modules;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.mine.setting.settings.ActivityGeneralSetting;
import com.qualatec.cloudbaby_p.ui.view.SlidingTabView;
import com.qualatec.cloudbaby_p.util.NetState;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ActivityDownloadManager extends ActivityBase implements IDialogListener
{

    private SlidingTabView stv_tabs;
    private ViewPager vp_;

    private TextView tv_back;
    private TextView tv_selectall;

    private List<AbHolder> listviews = new ArrayList<AbHolder>();

    /**
     * Index of the shown page in listviews and tabs, set by onSelectChanged; starts at the first
     * page.
     */
    private int currentPosition = 0;

    private List<String> tabs = new ArrayList<String>();

    private int state = AbHolder.LIST_MODE_NORMAL; // 0 默认模式 1 编辑模式
    private int count = 0;
    

    @Override
    public void onInitView()
    {
        stv_tabs = (SlidingTabView) findViewById(R.id.stv_tabs);
        vp_ = (ViewPager) findViewById(R.id.vp_);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_selectall = (TextView) findViewById(R.id.tv_selectall);
        initDownloadType();
        tv_selectall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Select-all applies only to the page now shown.
                listviews.get(currentPosition).selectAll();
            }
        });
        vp_.setAdapter(mPagerAdapter);
        stv_tabs.setViewPager(vp_);
        stv_tabs.setSlidingAdapter(adapter);

        // When MOBILE_DOWNLOAD_ABLE is false and NetState reports 1, a confirm dialog offers to
        // open settings; onPositiveButtonClicked below starts ActivityGeneralSetting.
        if (!ApplicationP.MOBILE_DOWNLOAD_ABLE && NetState.getNetState(ActivityDownloadManager.this) == 1)
        {
            DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(), "移动网络下需要开启\"使用2G/3G/4G网络下载\"开关才能下载数据", "知道了", "去开启");
        }
    }

    private void initDownloadType()
    {
        // Each permitted module adds a DownloadedHolder for its task types, the reading one
        // covering two types; each gets the listener so its mode changes reach switchState.
        if (AuthorManager.authority(Modules.DOWN_COURSE))
        {
			AbHolder holder = new DownloadedHolder(this, TDLType.TASK_UNITRES);
			holder.setOnModeChangedListener(listener);
			listviews.add(holder);
        }
        if (AuthorManager.authority(Modules.DOWN_READ))
        {
			AbHolder holder = new DownloadedHolder(this, TDLType.TASK_READBOOK, TDLType.TASK_READ);
			holder.setOnModeChangedListener(listener);
			listviews.add(holder);
        }
        if (AuthorManager.authority(Modules.DOWN_EXERCISE))
        {
			AbHolder holder = new DownloadedHolder(this, TDLType.TASK_EXERCISE);
			holder.setOnModeChangedListener(listener);
			listviews.add(holder);
        }
        if (AuthorManager.authority(Modules.DOWN_PARENTAL))
        {
			AbHolder holder = new DownloadedHolder(this, TDLType.TASK_PARENTAL);
			holder.setOnModeChangedListener(listener);
            listviews.add(holder);
        }
        // The downloading page is always last and gets no mode listener.
        listviews.add(new DownloadingHolder(this));
    }

    @Override
    public void onBackPressed()
    {
        // In check mode, back first returns the current page to normal mode instead of closing the
        // screen.
        if (state == AbHolder.LIST_MODE_NORMAL)
        {
            super.onBackPressed();
        }
        else
        {
            switchState(AbHolder.LIST_MODE_NORMAL);
        }
    }

    // 控制编辑状态
    private void switchState(int state)
    {
        // Stores the new mode, updates the select-all button, then pushes the mode to the current
        // holder; a value other than the two modes is stored but changes nothing else.
        this.state = state;
        switch (this.state)
        {
            case AbHolder.LIST_MODE_NORMAL:
                switchToNorm();
                listviews.get(currentPosition).setListMode(AbHolder.LIST_MODE_NORMAL);
                break;
            case AbHolder.LIST_MODE_CHECK:
                switchToDel();
                listviews.get(currentPosition).setListMode(AbHolder.LIST_MODE_CHECK);
                break;
        }
    }

    private void switchToNorm()
    {
        tv_selectall.setVisibility(View.INVISIBLE);
    }

    private void switchToDel()
    {
        // Entering check mode resets count to zero and shows the select-all button.
        count = 0;
        tv_selectall.setVisibility(View.VISIBLE);
    }

    AbHolder.ISelectChangedListener listener = new AbHolder.ISelectChangedListener()
    {

        @Override
        public void onModeChanged(int mode, AbHolder holder)
        {
            switchState(mode);
        }
    };

    PagerAdapter mPagerAdapter = new PagerAdapter()
    {

        @Override
        public int getCount()
        {
            return listviews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Each holder owns one view that is reused whenever its page is created; it is
            // refreshed on attach and returned as the page key, so isViewFromObject compares by
            // identity.
            container.addView(listviews.get(position).getView());
            listviews.get(position).refresh();
            return listviews.get(position).getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(listviews.get(position).getView());
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    };

    private SlidingTabView.SlidingAdapter adapter = new SlidingTabView.SlidingAdapter()
    {
        @Override
        protected float getTabWeight(int position)
        {
            // Every tab gets equal weight.
            return 1f;
        }

        @Override
        protected int getTabCount()
        {
            return listviews.size();
        }

        @Override
        protected int getTabWidth(int position)
        {
            return 0;
        }

        @Override
        protected int getTabLineHeight()
        {
            return 8;
        }

        @Override
        protected int getTabLineColor()
        {
            return getResources().getColor(R.color.common_titlebar_bg);
        }

        @Override
        protected View getView(int position, SlidingTabView tabView)
        {
        	TextView cate = new TextView(ActivityDownloadManager.this);
            cate.setTextColor(getResources().getColorStateList(R.color.selector_down_tab_text_));
            cate.setTextSize(15);
            // 最后一个标签（下载中）显示未完成的下载数
            if (position == tabs.size()-1)
            {
            	// With only DOWN_READ granted, tabs are 已下载 and 下载中, so position 1 shows 下载中
            	// followed by the size of the list getAllNState returns for STATE_FINISH.
            	cate.setText(tabs.get(position) + DBDownloadUtil.getAllNState(DownloadItem.STATE_FINISH).size());	
            }else{
            	cate.setText(tabs.get(position));
            }
            cate.setGravity(Gravity.CENTER);
            // Gives the holder a reference to its own tab label.
            listviews.get(position).setTabView(cate);

            return cate;
        }

        @Override
        protected void onTabSelectChanged(int position, boolean selected, View view)
        {
            Logger.d("onTabSelectChanged position = " + position + "  selected=" + selected
                    + " view=" + view);
            // Only the tab highlight and the select-all button change here; the page switch itself
            // is handled in onSelectChanged.
            view.setSelected(selected);
           switchToNorm();
        }

        @Override
        protected void onSelectChanged(int position, boolean selected, View view)
        {
            Logger.d("onSelectChanged position = " + position + "  selected=" + selected + " view="
                    + view);
            view.setSelected(selected);
            // Changing page drops any check mode: the new page is forced to normal mode and
            // refreshed, and state is reset directly without going through switchState.
            currentPosition = position;
            state = AbHolder.LIST_MODE_NORMAL;
            listviews.get(position).setListMode(AbHolder.LIST_MODE_NORMAL);
             listviews.get(position).refresh();
            switchToNorm();

        }

        @Override
        protected int getTabLineLRPading()
        {
            return DisplayUtils.dip2px(70);
        }

    };

    @Override
    public void onInitData(Bundle savedInstanceState)
    {
        if (AuthorManager.authority(Modules.DOWN_COURSE))
        {
            tabs.add("课程");
        }
        if (AuthorManager.authority(Modules.DOWN_READ))
        {
            tabs.add("已下载");
        }
        if (AuthorManager.authority(Modules.DOWN_EXERCISE))
        {
            tabs.add("练习");
        }
        if (AuthorManager.authority(Modules.DOWN_PARENTAL))
        {
            tabs.add("育儿");
        }
        tabs.add("下载中");
    }

    @Override
    public int getContentView()
    {
		return R.layout.activity_downloadmanager;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Every holder, the downloading one included, unregisters its observer.
        for (AbHolder view : listviews)
        {
            view.unRegisterObserve();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode)
    {
        startActivity(new Intent(ActivityDownloadManager.this, ActivityGeneralSetting.class));

    }

    @Override
    public void onNegativeButtonClicked(int requestCode)
    {

    }


}
