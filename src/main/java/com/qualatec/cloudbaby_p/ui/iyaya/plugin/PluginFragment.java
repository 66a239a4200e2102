/*
 * Shows one list that merges plugin entries held by DataModel with chat conversation entries from
 * ChatManager, each with a role-dependent subtitle, a time and an unread badge. refresh() rebuilds
 * the shared list in place and the adapter reads that same list, so every data change goes through
 * refresh() and then notifyDataSetChanged. It also sums the numeric counts and posts an EventRedot
 * so a tab dot can show or hide. For teachers and school managers, the title bar button toggles a
 * popup with animated shortcuts that open three activities. A long press on a single-chat row
 * opens a list dialog whose first item deletes that conversation. onResume schedules a one-time
 * guide dialog 500 ms later, and onPause cancels it.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IListDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.base.TitleFragment;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.communicate.attendance.SignActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.notice.NoticePublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.redflower.SelectFlowerActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginBaseBean;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean.PluginChatSingleBean;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.DataModel;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_p.data.event.EventRedot;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.utils.StringUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.common.plugin.CountType;
import com.qualatec.ybb.thrift.common.plugin.GetPluginListRsp;
import com.qualatec.ybb.thrift.common.plugin.Plugin;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PluginFragment extends TitleFragment implements View.OnClickListener, IListDialogListener {
    private static final String TAG  = PluginFragment.class.getSimpleName();
    /**
     * Built lazily on the first showPopWindow and reused afterwards. onDestroyView dismisses it
     * and sets it to null, so the next view builds a fresh one.
     */
    private PopupWindow         mPopWindow;

    private View                mNotice;
    private View                mNoticeLayout;

    private View                mRegistry;
    private View                mRegistryLayout;

    private View                mWork;
    private View                mWorkLayout;

    /**
     * Inflated once in onInitView. It holds the three shortcut items and is added to the popup
     * wrapper only when the popup is first built.
     */
    private View                popWindowView;
    private PluginAdapter       pluginAdapter;

    @ViewInject(R.id.list)
    private ListView            listview;
    private static final boolean       BLUR = false;
    /**
     * The adapter holds this same list object. updateDatas clears and refills it in place, so the
     * adapter sees new data without setPlugins being called.
     */
    private List<PluginBaseBean>       pluginBaseBeans = new ArrayList<>();
    private AlertDialog				   chooseDialog;
    /**
     * Set by a long press on a single-chat row and read when the list dialog reports a choice.
     */
    private PluginChatSingleBean       deleteBean = null;
    /**
     * Tracks whether the popup should be open. The title button, the wrapper tap and
     * startActivityAction flip or reset it.
     */
    private boolean                    isShowPop;


    @Override
    public View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_message, null);
        // Fills the @ViewInject fields, including listview, which onInitView and onInitData use
        // afterwards.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onInitTitle() {
        // Only these two roles get the add button, so only they can reach the shortcut popup.
        if (Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole()
                || Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole()) {
            setRightBtn(R.drawable.ic_titlebar_add);
        }
        // Uses a fixed fallback title when there is no current user or the school name is empty.
        if (AccountManager.getInstance().getCurrentUser() != null && Check.isNotEmpty(AccountManager.getInstance().getCurrentUser()
                .getSchoolName())) {
            setTitleText(AccountManager.getInstance().getCurrentUser().getSchoolName());
        } else {
            setTitleText("幼儿园");
        }
    }

    @Override
    public void onInitView() {
        // Each shortcut is wired twice, as the item and as its surrounding layout. onClick maps
        // both ids to the same target.
        popWindowView = View.inflate(mContext, R.layout.pop_shortcut, null);

        mWork = popWindowView.findViewById(R.id.work);
        mWorkLayout = popWindowView.findViewById(R.id.work_layout);
        mWorkLayout.setOnClickListener(this);
        mWork.setOnClickListener(this);

        mNotice = popWindowView.findViewById(R.id.notice);
        mNoticeLayout = popWindowView.findViewById(R.id.notice_layout);
        mNoticeLayout.setOnClickListener(this);
        mNotice.setOnClickListener(this);

        mRegistry = popWindowView.findViewById(R.id.registry);
        mRegistryLayout = popWindowView.findViewById(R.id.registry_layout);
        // The registry layout gets its listener later, in onRightClick, and only for teachers.
        mRegistry.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The bean itself decides what happens when it is clicked.
                PluginBaseBean bean = (PluginBaseBean) pluginAdapter.getItem(position);
                if (bean != null)
                    bean.click(getActivity());
            }
        });

        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only single-chat rows offer the dialog. Returning true consumes every long
                // press, so no normal click follows one.
                if (pluginAdapter.getItem(position) instanceof PluginChatSingleBean) {
                    deleteBean = (PluginChatSingleBean) pluginAdapter.getItem(position);

                    // Setting this fragment as the tag fragment makes the dialog report back
                    // through onListItemSelected or onCancelled.
                    DialogUtils.getInstance().setTagFragment(PluginFragment.this)
                            .showListDialog(getFragmentManager(), R.array.chat_dialog_item);
                }
                return true;
            }
        });
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // Only the first entry of chat_dialog_item acts. Every other choice is ignored.
        if (number == 0) {
            if (deleteBean != null) {
                EMConversation tobeDeleteCons = ChatManager.getInstance().getConversation(deleteBean.id);
                if(tobeDeleteCons != null){
                    EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(),
                            tobeDeleteCons.isGroup(),
                            false);
                    // ChatManager is reloaded first, so that refresh() rebuilds the list without
                    // the deleted conversation and recomputes the red dot total.
                    ChatManager.getInstance().loadData();
                    refresh();
                    pluginAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onCancelled() {

    }

    /**
     * On a non-null response with a non-empty list, converts the Plugin objects to PluginBeans,
     * stores them in DataModel and refreshes. An empty list keeps the beans DataModel already
     * holds but still refreshes. A null response and network errors are only logged.
     */
    public void requestPluginFromNet(){
        NetManager.getInstance().getPluginItems(new NetManager.Listener<GetPluginListRsp>() {
            @Override
            public void onResponse(GetPluginListRsp rsp) {
                if(rsp != null){
                    List<Plugin> plugins = rsp.getPluginList();
                    if(Check.isNotEmpty(plugins)){
                        List<PluginBean> pluginBeans = PluginBean.getPluginBeans(plugins);
                        DataModel.getInstance().setPluginBeans(pluginBeans);
                        DLog.i(TAG, "get plugin success:"+pluginBeans);
                    }
                    refresh();
                }else{
                    DLog.e(TAG, "error for get plugin success");
                }
            }
            @Override
            public void onErrorResponse(String msg, int retCode) {
                DLog.e(TAG, "error for get plugins:"+retCode);
            }
        }, null);
    }

    /**
     * Posts to the default EventBus, so any subscriber to EventRedot can show or hide the tab dot.
     */
    private void showTabRedot(boolean isShow){
        EventBus.getDefault().post(new EventRedot(0, isShow));
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // The list is created at declaration, so this check passes and the adapter is always set
        // here.
        if (pluginBaseBeans != null) {
            pluginAdapter = new PluginAdapter(getActivity(), pluginBaseBeans);
            listview.setAdapter(pluginAdapter);
        }
        // Shows cached data at once. The network reply calls refresh() again when it arrives.
        refresh();
        requestPluginFromNet();
    }

    @Override
    public void onResume() {
		super.onResume();
        if(AccountManager.getInstance().isLogin()){
            refresh();
        }
		// Message 0 fires showGuideView after 500 ms. onPause removes it, so leaving within that
		// time shows no guide.
		UIHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        UIHandler.removeMessages(0);
    }

    /**
     * Rebuilds the list and sums every entry whose countValue parses as an int, whatever its
     * countType. For example, "3", " 2 " and "abc" give 3 + 2 = 5, because "abc" throws and is
     * skipped. "3" with "-5" gives -2, so the dot hides.
     */
    public void refresh(){
        updateDatas();
        int count = 0;
        for(PluginBaseBean each:pluginBaseBeans){
            if(each != null && Check.isNotEmpty(each.countValue)){
                try {
                    int value = Integer.valueOf(each.countValue.trim());
                    count+=value;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        showTabRedot(count>0);
    }

    /**
     * Plugin entries come first and chat entries follow. Clearing first means repeated calls never
     * pile up duplicates.
     */
    private void updateDatas() {
        pluginBaseBeans.clear();
        // 插件数据
        List<PluginBaseBean> beans = DataModel.getInstance().getPluginBeans();
        if(beans != null){
            pluginBaseBeans.addAll(beans);
        }
        // 群组或者是单聊的数据
        List<PluginBaseBean> chatGroups = ChatManager.getInstance().getPluginChats();
        pluginBaseBeans.addAll(chatGroups);
        if (pluginAdapter != null) {
            pluginAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both the window and the flag means a new view starts with the popup closed,
        // and the next button press opens it.
        if (mPopWindow != null) {
            mPopWindow.dismiss();
            isShowPop = false;
            mPopWindow = null;
        }
    }

    @Override
    public void onRightClick(View view) {
        // Only teachers get the registry shortcut shown and made clickable. For other roles its
        // visibility stays as the layout set it.
        if (Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole()) {
            mRegistryLayout.setVisibility(View.VISIBLE);
            mRegistryLayout.setOnClickListener(this);
        }
        // The first press opens the popup and the next press closes it.
        isShowPop = !isShowPop;
        if (isShowPop) {
            showPopWindow(view, 0, 0);
            UMengEvent.CLICK_PLUS.sendEvent();
        } else {
            mPopWindow.dismiss();
        }
    }

    /**
     * On first use, wraps the content in a full-screen-width LinearLayout inside a full-screen
     * popup. The content is screen width wide and half that high, for example 1080 by 540 px on a
     * 1080 px screen. A tap on the wrapper below the content toggles the flag back and closes the
     * popup.
     */
    private void showPopWindow(View anchor, int dx, int dy) {
        if (mPopWindow == null) {
            LinearLayout linearLayouts = new LinearLayout(BaseApplication.getContext());
            linearLayouts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isShowPop = !isShowPop;
                    mPopWindow.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.getWidthPx(), LinearLayout.LayoutParams.FILL_PARENT);
            linearLayouts.setLayoutParams(params);
            linearLayouts.addView(popWindowView);
            popWindowView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.getWidthPx(), DisplayUtils.getWidthPx() / 2));

            mPopWindow = new PopupWindow(linearLayouts, DisplayUtils.getWidthPx(), DisplayUtils.getHeightPx());
        }
        // Background, animation, outside touch and style are set again on every show. The
        // shortcuts replay their slide-in before the popup appears.
        mPopWindow.setBackgroundDrawable(getPopupBackgroundDrawable());
        runAnimation();
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.message_popWindow_anim_alph);
        // dx and dy are in dp and are converted to px here. The only caller passes 0, 0.
        mPopWindow.showAsDropDown(anchor, DisplayUtils.dip2px(dx), DisplayUtils.dip2px(dy));
    }

    private void runAnimation() {
        // ObjectAnimator needs API 11, and this check requires API 12 or higher. Below that, items
        // appear without movement and without touch scaling.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            View work_layout = popWindowView.findViewById(R.id.work_layout);
            // Each item slides down from 100 dp above its rest place with an overshoot. The
            // durations of 400, 500 and 600 ms stagger their arrival.
            ObjectAnimator anim = ObjectAnimator.ofFloat(work_layout, "translationY", -DisplayUtils.dip2px(100), 0).setDuration(400);
            anim.setInterpolator(new OvershootInterpolator());
            anim.start();
            View notice_layout = popWindowView.findViewById(R.id.notice_layout);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(notice_layout, "translationY", -DisplayUtils.dip2px(100), 0).setDuration(500);
            anim2.setInterpolator(new OvershootInterpolator());
            anim2.start();
            View registry_layout = popWindowView.findViewById(R.id.registry_layout);
            ObjectAnimator anim3 = ObjectAnimator.ofFloat(registry_layout, "translationY", -DisplayUtils.dip2px(100), 0).setDuration(600);
            anim3.setInterpolator(new OvershootInterpolator());
            anim3.start();

            // New touch listeners replace the earlier ones on every show. Each gives
            // press-and-release scaling.
            mWork.setOnTouchListener(new AlphaTouchListener());
            mNotice.setOnTouchListener(new AlphaTouchListener());
            mRegistry.setOnTouchListener(new AlphaTouchListener());
        }
    }

    private Drawable getPopupBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.pop_white));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Stays null for any view id not listed, and startActivityAction then does nothing.
        Class<? extends BaseActivity> clazz = null;
        switch (v.getId()) {
            case R.id.work_layout:
            case R.id.work: // 发红花
                UMengEvent.CLICK_PLUS_RED_FLOWER.sendEvent();
                clazz = SelectFlowerActivity.class;
                break;
            case R.id.registry_layout:
            case R.id.registry: // 考勤

                UMengEvent.CLICK_PLUS_ROLL_CALL.sendEvent();
                clazz = SignActivity.class;
                break;
            case R.id.notice_layout:
            case R.id.notice: // 园所通知
                UMengEvent.CLICK_PLUS_NOTICE.sendEvent();
                // 老师园所通知
                clazz = NoticePublishActivity.class;
                break;
        }
        startActivityAction(clazz);
    }

    private void startActivityAction( Class<? extends BaseActivity> clazz ){
        // Only when a target was chosen: closes the popup and resets the flag before launching, so
        // the next button press opens the popup again.
        if (!Check.isNull(clazz)) {
            mPopWindow.dismiss();
            isShowPop = false;
            Intent intent = new Intent(getActivity(), clazz);
            startActivity(intent);
        }
    }

    /**
     * Caches row views in the convertView tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public CircleUrlImageView icon;
        public TextView           title;
        public TextView           msg;
        public TextView           time, redot;
    }

    public class PluginAdapter extends BaseAdapter {
        private Context            context;
        List<PluginBaseBean> plugins;

        public void setPlugins(List<PluginBaseBean> plugins) {
            this.plugins = plugins;
        }

        public void clearPlugins() {
            // Clears the list the fragment shares with this adapter, which is also
            // pluginBaseBeans.
            plugins.clear();
        }

        public PluginAdapter(Context context, List<PluginBaseBean> plugins) {
            this.context = context;
            this.plugins = plugins;
        }

        @Override
        public int getCount() {
            return plugins.size();
        }

        @Override
        public Object getItem(int position) {
            return plugins.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids change whenever refresh() reorders the
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_message_item, null);
                holder = new ViewHolder();
                holder.icon = (CircleUrlImageView) convertView.findViewById(R.id.homepage_lvitem_icon);
                holder.redot = (TextView) convertView.findViewById(R.id.homepage_redot);
                holder.title = (TextView) convertView.findViewById(R.id.homepage_topleft_textview);
                holder.time = (TextView) convertView.findViewById(R.id.homepage_righttextview_time);
                holder.msg = (TextView) convertView.findViewById(R.id.homepage_bottomtextview_notice);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PluginBaseBean item = (PluginBaseBean) getItem(position);
            if (!Check.isNull(item)) {
                // A remote icon URL wins, and without one the local resource id is used.
                if (Check.isNotEmpty(item.iconUrl)) {
                    holder.icon.setUrl(item.iconUrl);
                } else {
                    holder.icon.setImageResource(item.iconID);
                }

                holder.title.setText(item.title);

                System.out.println(item.id);
                // For the four known plugin ids, non-parents get a fixed subtitle. Parents get the
                // bean's content, and an empty content is replaced by a default written into the
                // bean itself, so later binds of that object keep it.
                if("PerformancePlugin".equals(item.id)){
                    if(Role.Parent.getValue() != AccountManager.getInstance().getCurrentRole() ){
                        holder.msg.setText("查看宝贝在园表现及发红花");
					}else{
                        if(Check.isEmpty(item.content)){
                            item.content = "查看宝贝每日在园表现";
                        }
                        holder.msg.setText( item.content );
                    }
				}else if("AttandencePlugin".equals(item.id) ){
                    holder.title.setText(item.title);
					if(Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole() ){
                        holder.msg.setText("登记宝贝每日考勤");

					}else if(Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole()) {
                        holder.msg.setText("查看幼儿园每日考勤");;
                        holder.title.setText("全园考勤");
                    }else{
                        if(Check.isEmpty(item.content)){
                            item.content = "查看宝贝每日考勤";
                        }
                        holder.msg.setText( item.content );
                    }
				}else if("CookbookPlugin".equals(item.id) ){
					if(Role.Parent.getValue() != AccountManager.getInstance().getCurrentRole() ){
                        holder.msg.setText("查看幼儿园本周食谱");
					}else{
                        if(Check.isEmpty(item.content)){
                            item.content = "查看宝贝本周食谱";
                        }
                        holder.msg.setText( item.content );
                    }
				}else if("StudySchedulerPlugin".equals(item.id) ){
                    if(Role.Parent.getValue() != AccountManager.getInstance().getCurrentRole() ){
                        holder.msg.setText("查看课程计划及家长反馈");
                    }else{
                        if(Check.isEmpty(item.content)){
                            item.content = "查看宝贝课程计划及反馈";
                        }
                        holder.msg.setText( item.content );
                    }
                }else{
                    // Only an exactly empty content shows the placeholder text. Any other value,
                    // null included, is passed to setText unchanged.
                    holder.msg.setText("".equals(item.content) ? "暂无数据" : item.content);
                }

                DLog.d(TAG, item.title+" time:"+DateUtils.getPluginItemTime(item.time));
                // A time of zero or less clears the text, so a recycled row does not keep the time
                // of an earlier row.
                if(item.time>0){
                    holder.time.setText(DateUtils.getPluginItemTime(item.time));
                }else{
                    holder.time.setText("");
                }

                // Every branch sets the badge visibility, so recycled rows never keep a stale
                // badge. Dot type shows an empty badge unless countValue is the literal text
                // "null". Value type shows non-numeric text as is and caps numbers, so "7" shows
                // 7, "150" shows "99+" and "0" hides the badge.
                if (item.countType == CountType.CountType_Dot.getValue()) {
                    if("null".equals(item.countValue)){
                        holder.redot.setVisibility(View.INVISIBLE);
                    }else{
                        holder.redot.setText("");
                        holder.redot.setVisibility(View.VISIBLE);
                    }

                } else if (item.countType == CountType.CountType_Value.getValue()) {
                    if (!TextUtils.isEmpty(item.countValue)) {
                        if(!StringUtils.isNumeric(item.countValue) ){
                            holder.redot.setText(item.countValue);
                            holder.redot.setVisibility(View.VISIBLE);
                        }else{
                            int count = 0 ;
                            try {
                                // A numeric string too large for an int fails to parse here. count
                                // then stays 0 and the badge is hidden.
                                count = Integer.parseInt( item.countValue );
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (count > 0) {
                                if (count > 99) {
                                    holder.redot.setText("99+");
                                } else {
                                    holder.redot.setText(String.valueOf(count));
                                }
                                holder.redot.setVisibility(View.VISIBLE);
                            } else {
                                holder.redot.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        holder.redot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.redot.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }

	/**
	 * Plays a zoom-in on press and a zoom-out on release. Returning false leaves the touch
	 * unconsumed, so the click listener still fires.
	 */
	private class AlphaTouchListener implements View.OnTouchListener {
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(BaseApplication.getContext(),
						R.animator.scale_anim_zoom_in);
				set.setTarget(v);
				set.start();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(BaseApplication.getContext(),
						R.animator.scale_anim_zoom_out);
				set.setTarget(v);
				set.start();
			}
			return false;
		}
	}
	/**
	 * A Handler built with no looper argument uses the looper of the thread that creates the
	 * fragment. Only message 0 is handled.
	 */
	private final android.os.Handler UIHandler = new android.os.Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				showGuideView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showGuideView() {
		int res = GuideManager.getInstance(mContext).getGuideAlertRes(PluginFragment.class.getSimpleName());
		// A positive resource means a guide for this fragment is still due. Parents never see it.
		// The dialog is anchored to the title bar's right button.
		if (res > 0 && Role.Parent.getValue() != AccountManager.getInstance().getCurrentRole()) { // 显示引导页及tip
			GuideDialog.Builder builder = new GuideDialog.Builder(mContext, mRightBtn, Integer.valueOf(res));
			GuideDialog dialog = builder.create();
			dialog.show();
			// 只显示一次
			GuideManager.getInstance(mContext).setGuideShow(PluginFragment.class.getSimpleName());
			// The window width is set after show(), stretching the dialog to the full screen
			// width.
			android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = UIUtils.getScreenWidth(mContext);
			dialog.getWindow().setAttributes(lp);
		}
	}

}
