/*
 * Runs the three-tab home screen of a logged-in user. A ViewPager driven by MainPagerAdapter holds
 * a PluginFragment, a ClassFeedFragment and a UserMainFragment at positions 0, 1 and 2, and a
 * TabPageIndicator shows their icons, titles and red dots. onCreate either sends a logged-out user
 * to the splash screen or starts the task and chat managers, checks for an app update and
 * registers for EventBus events. onInitData then builds the pager and fetches pending push counts.
 * Pushes, events and page changes reach a fragment only through the position-keyed map, so those
 * updates are skipped while that fragment is not instantiated.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.BaseActivity;
import com.qualatec.cloudbaby_p.base.TitleFragment;
import com.qualatec.cloudbaby_p.ui.ActivitySplashScreen;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatManager;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassFeedFragment;
import com.qualatec.cloudbaby_common.module.feed.TaskManager;
import com.qualatec.cloudbaby_p.ui.iyaya.plugin.PluginFragment;
import com.qualatec.cloudbaby_p.ui.mine.UserMainFragment;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.PushBean;
import com.qualatec.cloudbaby_p.data.event.ChangePw;
import com.qualatec.cloudbaby_common.event.EventPush;
import com.qualatec.cloudbaby_p.data.event.EventRedot;
import com.qualatec.cloudbaby_common.event.NewChatGroupMsg;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.iyaya.manger.UpdateManager;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.net.protocol.RequestUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.iyaya.view.indicator.TabPageIndicator;
import com.qualatec.ybb.thrift.common.plugin.Count;
import com.qualatec.ybb.thrift.common.push.GetSyncCountRsp;
import com.qualatec.ybb.thrift.common.push.SyncPush;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainActivity extends BaseActivity implements IDialogListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Page count for the pager. It must match the lengths of ICONS and mTexts and the cases in
     * MainPagerAdapter.getItem.
     */
    private static final int COUNT_FRAGMENT = 3;

    @ViewInject(R.id.vPager_activityMain_content)
    private ViewPager mViewPager;
    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;

    /**
     * Analytics page names, filled by initTabName and indexed by currentPageIndex.
     */
    private String[] pageName;
    private static final boolean isFadeAnim = false;
    /**
     * The page last reported to MobclickAgent as started, so the next page change can end it.
     */
    private int currentPageIndex = 0;
    /**
     * Tab icons indexed by pager position, in the same order as the fragments created in getItem.
     */
    static final int ICONS[] = new int[] { R.drawable.selector_tab_message, R.drawable.selector_tab_feed, R.drawable.selector_tab_user };

    private        int[] mTexts;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    /**
     * Set once a conflict dialog has been shown, so repeated "conflict" intents in onNewIntent do
     * not stack dialogs.
     */
    private boolean isConflictDialogShow = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restored state carries isConflict, only the dialog is shown. The method returns
        // before the login check, so no manager is started and EventBus is not registered for this
        // instance.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            showConflictDialog();
            return;
        } else if (getIntent().getBooleanExtra("conflict", false)) {
            if (!isConflictDialogShow) {
                showConflictDialog();
            }
        }
        // A logged-out user is sent to the splash screen and this activity finishes without
        // starting anything.
        if (!AccountManager.getInstance().isLogin()) {
            Intent intent = new Intent(this, ActivitySplashScreen.class);
            startActivity(intent);
            finish();
        }else{
            TaskManager.getInstance().start();
            MobclickAgent.updateOnlineConfig(this);
            // bUpdate drives two things. It shows a confirm dialog with request code 2, which is
            // handled in onPositiveButtonClicked, and it sets the update badge, which is skipped
            // if the user fragment is not instantiated yet.
            UpdateManager.getInstance().checkUpdate(this,new UpdateManager.ICheckUpdateListener() {
                @Override
                public void hasUpdate(boolean bUpdate, String desc, String apkNewVersionName) {
                    if(bUpdate) {
                        DialogUtils.getInstance().setTitle("版本更新").setRequstCode(2).showConfirmDialog(getSupportFragmentManager(), desc);
                    }
                    UserMainFragment userMainFragment = getUserFragment();
                    if(userMainFragment != null){
                        userMainFragment.setUpdateBadgeView(bUpdate);
                    }

                }

                @Override
                public void error(String error) {

                }
            }, false);
            // The guard is needed because EventBus rejects registering the same subscriber twice.
            if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
            ChatManager.getInstance().start();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the "conflict" extra read next, and
        // the "index" extra read later in onInitData, come from it.
        setIntent(intent);
        boolean bConflict = getIntent().getBooleanExtra("conflict", false);

        if (bConflict) {
            if (!isConflictDialogShow) {
                showConflictDialog();
            }
        }
    }

    private void showConflictDialog(){
        // The flag is set only when the dialog is actually shown, so a finishing activity can
        // still show one on a later intent.
        if (!isFinishing()) {
            UIUtils.showChatConflictDialog(this);
            isConflictDialogShow = true;
        }
    }

    @Override
    public void onInitView() {

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Matches onCreate's redirect: a logged-out user gets no pager, and pageName stays null.
        if (AccountManager.getInstance().isLogin()) {
            // This must run before the adapter and indicator are set up, because getPageTitle
            // reads mTexts and the page-start reporting below reads pageName.
            initTabName();
            FragmentPagerAdapter mAdapter = new MainPagerAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mAdapter);
            // A limit of 2 keeps all three pages alive. From page 0, pages 1 and 2 are both within
            // 2 positions, so the map normally holds every fragment.
            mViewPager.setOffscreenPageLimit(COUNT_FRAGMENT - 1);
            mIndicator.setViewPager(mViewPager);
            mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                private TitleFragment getFragments(int index) {
                    TitleFragment fra2 = null;
                    List<Fragment> list = getSupportFragmentManager().getFragments();
                    if (Check.isNotEmpty(list)) {
                        fra2 = (TitleFragment)list.get(index);
                    }
                    return fra2;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each switch ends the old analytics page and then starts the new one. For
                    // example, going from 0 to 1 ends pageName[0] and starts pageName[1].
                    MobclickAgent.onPageEnd(pageName[currentPageIndex]);
                    currentPageIndex = position;
                    MobclickAgent.onPageStart(pageName[currentPageIndex]);
                    // Position 1 is the feed tab. It shows the guide and reapplies a persisted
                    // new-feed flag that may have arrived before the feed fragment existed.
                    if (1 == position) {
                        showFeedGuideView();
                        if(!Check.isEmpty(getSupportFragmentManager().getFragments())) {
                            if(PushBean.getPushBean().isNewFeed) {
                                updateNewFeed();
                            }
                        }
                    }
                }
            });

            int index = 0;
            Intent intent = getIntent();
            if (intent != null) {
                // The optional "index" extra picks the starting tab and defaults to 0.
                if (intent.hasExtra("index")) {
                    index = intent.getIntExtra("index", 0);

                }
            }
            mViewPager.setCurrentItem(index);
            // ViewPager clamps the requested item to 0..2, so reading it back keeps the pageName
            // lookup in range. For example, an index of 5 gives 2.
            currentPageIndex = mViewPager.getCurrentItem();
            MobclickAgent.onPageStart(pageName[currentPageIndex]);
            doSyncPush();
        }
    }

    private void initTabName() {
        // The order must match ICONS and getItem: message, class feed, me.
        mTexts = new int[]{R.string.module_yxyuan, R.string.module_class, R.string.module_me};
        pageName = new String[mTexts.length ];
        for (int i = 0; i < mTexts.length; i++) {
            pageName[i] = getString(mTexts[i]);
        }
        return ;
    }

    /**
     * Maps position to fragment. Entries are added in getItem and instantiateItem and dropped in destroyItem. The
     * getters below return null for a missing or mismatched entry, and every caller checks for
     * that.
     */
    private SparseArray<Fragment> map  =  new SparseArray<Fragment>();

    public Fragment getFragment(int  pos){
        return map.get(pos);
    }

    /**
     * instanceof is already false for null, so each getter returns null when the position has no
     * entry or holds a fragment of another type.
     */
    private PluginFragment getMsgFragment(){
        Fragment fragment =  getFragment(0);
        fragment = (fragment !=null && fragment instanceof PluginFragment)?fragment:null;
        return (PluginFragment)fragment;
    }

    private  ClassFeedFragment getFeedFragment(){
        Fragment fragment =  getFragment(1);
        fragment = (fragment !=null && fragment instanceof ClassFeedFragment)?fragment:null;
        return (ClassFeedFragment)fragment;
    }

    private  UserMainFragment getUserFragment(){
        Fragment fragment =  getFragment(2);
        fragment = (fragment !=null && fragment instanceof UserMainFragment)?fragment:null;
        return (UserMainFragment)fragment;
    }

    /**
     * Adapter for the three pages. It keeps the outer map in sync with the fragments it hands to
     * the ViewPager.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is in the
         * FragmentManager. An unknown position returns null and adds no map entry.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fra = null;
            switch (position) {
                case 0:
                     fra = new PluginFragment();
                    break;
                case 1:
                    fra = new ClassFeedFragment();

                    break;
                case 2:
                    fra = new UserMainFragment();
                    break;
                default:
                    break;
            }
            if(fra != null)
                map.put(position, fra);
            return fra;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager restores the fragments, and super returns the
            // existing one without calling getItem. Recording the result here keeps the map filled
            // in that case too.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment)
                map.put(position, (Fragment) obj);
            return obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The entry is dropped before super detaches the fragment, so the getters stop
            // returning it.
            map.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return COUNT_FRAGMENT;
        }

        @Override
        public int getIconResId(int index) {
            return ICONS[index];
        }

        /**
         * Reads mTexts, so initTabName must have run before the indicator asks for titles.
         */
        public CharSequence getPageTitle(int position) {
            return getApplicationContext().getText(mTexts[position]);
        }
    }

    @Override
    public boolean isEnableBarTint() {
        return true;
    }

    /**
     * Asks the server once per onInitData for pending push counts and turns a feed push into the
     * persisted PushBean flags.
     */
    private void doSyncPush() {
        NetManager.getInstance().getSyncPushRsp(new NetManager.Listener<GetSyncCountRsp>() {
            @Override
            public void onResponse(GetSyncCountRsp response) {

                // A null response or an empty list changes nothing.
                if (null != response && Check.isNotEmpty(response.syncPushList)) {
                    DLog.d(TAG, "response::" + response);
                    for (SyncPush it : response.syncPushList) {
                        if (null != it) {
                            // only the first non-null push is handled
                            if ("PUSH_TYPE_NEWFEED".equals(it.pushType)) {
                                // The flag is persisted through updatePushBean, so onPageSelected
                                // on tab 1 can apply it later if the feed fragment is not
                                // instantiated now.
                                PushBean pushBean = PushBean.getPushBean();
                                pushBean.isNewFeed = true;
                                PushBean.updatePushBean(pushBean);
                                updateNewFeed();
                                return;
                            } else if ("PUSH_TYPE_MYFEED".equals(it.pushType)) {
                                // Decodes a Count from the push data and adds its value to
                                // countMyFeed. For example, a stored 3 plus a value of "2" gives
                                // 5. Other push types change nothing but still end the loop.
                                Count count = RequestUtil.decode(it.getData(), Count.class);
                                PushBean pushBean = PushBean.getPushBean();
                                pushBean.isNewFeed = true;
                                pushBean.countMyFeed += Integer.parseInt(count.value);
                                PushBean.updatePushBean(pushBean);
                                updateNewFeed();
                            }
                            return;
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(String error, int retCode) {
                DLog.d(TAG, "retCode:" + retCode);
            }
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard is needed because onCreate registers only on the logged-in path, not for a
        // logged-out user or a restored conflict.
        if(EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        // stop is called on every destroy, including when start was never reached in onCreate.
        ChatManager.getInstance().stop(this);
    }

    /**
     * 更新标签红点
     */
    public void onEventMainThread(EventRedot event) {
        // mIndicator is checked because an event could arrive before view injection.
        if (event != null && mIndicator != null) {
            mIndicator.setRedot(event.isShow, event.index);
        }
    }

    /**
     * 修改密码后,切换到第一个标签页
     */
    public void onEventMainThread(ChangePw event) {
        if (event != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 被踢下线时重新打开主页面,然后关闭当前页面
     */
    public void onEventMainThread(RestartEvent event) {
        if (event != null) {
            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and clears the
            // activities above it. The current instance still finishes in both branches.
            if(event.kicking){
                //kicking
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * 新消息来啦 刷新新消息列表
     */
    public void onEventMainThread(NewChatGroupMsg event) {
        DLog.d(TAG, "NewChatGroupMsg");
        PluginFragment msgFragment = getMsgFragment();
        if (msgFragment != null) {
            if (event != null) {
                msgFragment.refresh();
            }
        }
    }

    /**
     * 消息来啦 刷新 推送
     */
    public void onEventMainThread(EventPush event) {
        if (event != null) {
            // Only the keys "plugin", "newFeed" and "myFeed" act. Any other key is ignored.
            if (event.key.equals("plugin")) {
                updateMessage();
            } else if (event.key.equals("newFeed")) {
                updateNewFeed();
            } else if (event.key.equals("myFeed")) {
                updateNewMyFeed();
            }
        }
    }

    private void showFeedGuideView() {
        if(getFeedFragment() != null){
            getFeedFragment().showGuideViewImpl();
        }
    }

    private void updateNewFeed() {
        if(getFeedFragment() != null){
            getFeedFragment().updateNewFeed();
        }
    }

    private void updateMessage(){
        if(getMsgFragment() != null){
            getMsgFragment().refresh();
        }
    }

    private void updateNewMyFeed() {
        if(getFeedFragment() != null){
            getFeedFragment().updateNewMyFeed();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {

        // Only code 2, the update dialog from onCreate, starts a download. Other codes and the
        // negative button do nothing.
        if(requestCode == 2) {
            UpdateManager.getInstance().startDownload();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {


    }
}
