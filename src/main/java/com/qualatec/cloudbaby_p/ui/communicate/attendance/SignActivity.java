/*
 * Hosts two attendance pages, sign-in at index 0 and sign-out at index 1, each a SignFragment
 * inside a ViewPager, with two radio tabs and a coloured underline that slides between them.
 * onInitData loads the class lists and school id, sizes the underline, and builds the pager.
 * onInitTitle shows the first class and allows picking another from the title, which sets mClassId
 * and reloads both fragments. The right-hand commit button goes to the visible fragment's commit,
 * and a positive answer with request code 5 shows a progress dialog before calling that fragment's
 * doCommit. Page changes move the underline, keep the tabs in step, and run the first-use guide
 * dialogs, which are also checked 500 ms after each resume.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.content.DialogInterface;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.utils.PopMenuUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.List;

public class SignActivity extends TitleActivity implements IDialogListener {
    @ViewInject(R.id.content_frame)
    private RelativeLayout contentFrame;

    /**
     * Built in code in onInitView rather than injected, because it is added to contentFrame with
     * computed layout params.
     */
    private ImageView imageviewCursor;
    @ViewInject(R.id.vPager_content)
    private ViewPager mViewPager;

    @ViewInject(R.id.radio_button_signin)
    private RadioButton radioButtonIn;
    @ViewInject(R.id.radio_button_signout)
    private RadioButton radioButtonOut;

    /**
     * ta_1_2 slides the underline from tab 0 to tab 1, and ta_2_1 slides it back; both are built
     * in initCursorAnim from offset and cursorWidth.
     */
    private TranslateAnimation ta_1_2;
    private TranslateAnimation ta_2_1;
    /**
     * Gap between the left edge of a tab's half of the screen and the underline, which centres the
     * underline within that half.
     */
    private int offset = 0;
    private int cursorWidth = 0;//图片宽度
    /**
     * Page currently shown: 0 for sign-in, 1 for sign-out; commit and doCommit use it to pick the
     * fragment that receives the call.
     */
    private int currentPageIndex = 0;

    /**
     * mClassId holds the chosen class: the first entry in onInitTitle, or the row picked from the
     * title popup.
     */
    public long schoolId;
    public long mClassId;
    /**
     * mClassNames and mClassIds are parallel lists, so one position indexes both.
     */
    private List<String> mClassNames;
    private List<Long> mClassIds;
    private Fragment mCurrentFragment;
    private FragmentPagerAdapter mAdapter;
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    /**
     * Message 0 runs the guide check; onResume posts it with a delay and onDestroy removes it, so
     * it cannot fire after the activity is destroyed.
     */
    private final Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showGuideView();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_sign;
    }

    @Override
    public void onInitTitle() {
        setBackBtn();
        setRightText(R.string.commit);
        // With a null or empty class list, the title and mClassId are left unset; with exactly one
        // class, the title is set but the class picker stays disabled.
        if (mClassNames != null && mClassNames.size() != 0) {
            setTitleText(mClassNames.get(0));
            mClassId = mClassIds.get(0);
            if (mClassNames.size() > 1) {
                enableTitleBtn();
            }
        }
        // The commit button starts unclickable; setRightClickAble is public so it can be switched
        // on from outside this class.
        setRightClickAble(false);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        mClassNames = ClassInfoDao.getInstance().getClassesName();
        mClassIds = ClassInfoDao.getInstance().getClassesId();
        schoolId = AccountManager.getInstance().getCurrentUser().schoolId;

        // Example on a 1080 px wide screen: cursorWidth = 162, and offset = (540 - 162) / 2 = 189.
        cursorWidth = (int) (UIUtils.getScreenWidth(this) * 0.15);//图片宽度为总宽度的15%
        offset = (UIUtils.getScreenWidth(this) / 2 - cursorWidth) / 2;//图片移动的偏移量
        initCursorAnim();

        // The order added here fixes the page indexes used by clickSignIn, clickSignOut,
        // changeFragment and showGuideView.
        mFragments.add(SignFragment.newInstance(SignFragment.SignType.IN));
        mFragments.add(SignFragment.newInstance(SignFragment.SignType.OUT));
        mAdapter = new MFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        // Every page change, by swipe or tab click, is routed through changeFragment; the initial
        // setCurrentItem(0) matches currentPageIndex, so changeFragment's guard would ignore it.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                changeFragment(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(currentPageIndex);
        mCurrentFragment = mFragments.get(currentPageIndex);
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Opening this screen clears the unread notice count stored under the attendance plugin
        // key.
        if (MessageCommon.hasNewMessageCount("AttandencePlugin")) {
            MessageCommon.clearNoticeCount("AttandencePlugin");
        }
        //初始化下划线
        RelativeLayout.LayoutParams rlayoutParames = new RelativeLayout.LayoutParams(cursorWidth, UIUtils.px2dp(this, 8));
        // The negative top margin lifts the underline by its own height, so it overlaps the bottom
        // of group_tab instead of sitting below it.
        rlayoutParames.topMargin = -UIUtils.px2dp(this, 8);
        // This centres the underline in the left half. On a 1080 px screen it gives 270 - 81 =
        // 189, the same value as offset.
        rlayoutParames.leftMargin = UIUtils.getScreenWidth(this) / 4 - cursorWidth / 2;
        rlayoutParames.addRule(RelativeLayout.BELOW, R.id.group_tab);
        imageviewCursor = new ImageView(this);
        imageviewCursor.setBackgroundColor(getResources().getColor(R.color.main_color));

        contentFrame.addView(imageviewCursor, rlayoutParames);

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageviewCursor.setImageMatrix(matrix);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide check runs on every resume. showGuideView skips any step whose resource is not
        // positive.
        UIHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only request code 5 leads to sending; other codes and all negative answers do nothing.
        if (requestCode == 5) {
            doCommit();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    protected void onDestroy() {
        UIHandler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The back key and the title's back button both close the screen at once, with no prompt.
        backConfirm();
    }

    @Override
    public void onLeftClick(View v) {
        backConfirm();
    }

    @Override
    public void onTitleClick(View v) {
        super.onTitleClick(v);
        // The popup appears only when there are at least two classes. The picked position indexes
        // both parallel lists, then requestNet reloads both pages for the new class.
        if (mClassNames.size() > 1) {
            PopMenuUtils.showListPopWindow(v, mClassNames, R.layout.item_behavior_check_title_pop_item,
                    new PopMenuUtils.PopWindowOnItemClickListener<String>() {

                        @Override
                        public void convert(BaseAdapterHelper helper, String item) {
                            helper.setText(R.id.work_text, item);
                        }

                        @Override
                        public void popOnItemClick(AdapterView<?> parent, View view, int position, long id) {
                            setTitleText(mClassNames.get(position));
                            mClassId = mClassIds.get(position);
                            requestNet();
                        }
                    });
        }
    }

    @Override
    public void onRightClick(View v) {
        commit();
    }

    @OnClick(R.id.radio_button_signin)
    public void clickSignIn(View v) {
        mViewPager.setCurrentItem(0);
    }

    @OnClick(R.id.radio_button_signout)
    public void clickSignOut(View v) {
        mViewPager.setCurrentItem(1);
    }

    private void backConfirm() {
        this.finish();
    }

    public void setRightClickAble(boolean able) {
        clickableRightText(able);
    }

    /**
     * Every SignFragment reloads, not only the visible one, so both pages follow a class change.
     */
    public void requestNet() {
        Fragment fragment;
        for (int i = 0; i < mFragments.size(); i++) {
            fragment = mFragments.get(i);
            if (fragment instanceof SignFragment) {
                ((SignFragment) fragment).requestNet();
            }
        }
    }

    private void commit() {
        // mCurrentFragment is re-read from currentPageIndex before forwarding, so the call always
        // goes to the page now shown.
        mCurrentFragment = mFragments.get(currentPageIndex);
        if (mCurrentFragment instanceof SignFragment) {
            ((SignFragment) mCurrentFragment).commit();
        }
    }

    private void doCommit() {
        // The progress dialog opens before the fragment sends. changeFragment dismisses it
        // whenever the page changes.
        DialogUtils.getInstance().showProgressDialog("发送中...", getSupportFragmentManager(), "progressDialogFragments");
        mCurrentFragment = mFragments.get(currentPageIndex);
        if (mCurrentFragment instanceof SignFragment) {
            ((SignFragment) mCurrentFragment).doCommit();
        }
    }

    private void changeFragment(int index) {
        DialogUtils.getInstance().dismissProgressDialog();
        // The progress dialog is dismissed before this guard, so even a repeated or out-of-range
        // index closes it.
        if (currentPageIndex == index || index < 0 || index > mFragments.size() - 1) {//重复点击，或者索引越界
            return;
        } else if (index == 0) {
            // Index 0 plays the slide back to the left and index 1 the slide to the right.
            // Checking the radio button keeps the tabs in step after a swipe.
            imageviewCursor.startAnimation(ta_2_1);
            radioButtonIn.setChecked(true);
        } else if (1 == index) {
            imageviewCursor.startAnimation(ta_1_2);
            radioButtonOut.setChecked(true);
        }
        mViewPager.setCurrentItem(index);
        mCurrentFragment = mFragments.get(index);

        // Updated only after the animation and tab checks, because those rely on the guard that
        // compares against the old value.
        currentPageIndex = index;

        // Each successful page switch checks for that page's guide.
        showGuideView();
    }

    private void initCursorAnim() {
        // firstOff is the distance between the two underline positions. With the 1080 px example
        // it is 2 * 189 + 162 = 540, half the screen width.
        final int firstOff = offset * 2 + cursorWidth;//两个相邻页面的偏移量
        ta_1_2 = new TranslateAnimation(0, firstOff, 0, 0);
        // setFillAfter keeps the underline at its end position after the animation; ta_2_1 starts
        // from firstOff so it returns from where ta_1_2 left it.
        ta_1_2.setFillAfter(true);
        ta_1_2.setDuration(250);
        ta_2_1 = new TranslateAnimation(firstOff, 0, 0, 0);
        ta_2_1.setFillAfter(true);
        ta_2_1.setDuration(250);
    }

    /**
     * Serves the fixed list of fragments given to it. getItemPosition keeps the default behaviour,
     * so existing pages are not recreated.
     */
    public class MFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragments;

        public MFragmentPagerAdapter(FragmentManager fm,
                                     List<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }

    private void showGuideView() {
        // On the sign-in page, guides run as a chain: _in_1 on the title, then _in_2 on the
        // right-hand text when it is dismissed, then _in_3 on the title. The sign-out page has a
        // single _out step on its tab.
        if (currentPageIndex == 0) {
            int resource = GuideManager.getInstance(this).getGuideAlertRes(SignActivity.class.getSimpleName() + "_in_1");
            // If step _in_1 has no positive resource, this path shows neither _in_2 nor _in_3.
            if (resource > 0) {
                GuideDialog.Builder builder = new GuideDialog.Builder(SignActivity.this, mTitleView, resource);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        int res = GuideManager.getInstance(SignActivity.this).getGuideAlertRes(SignActivity.class.getSimpleName() + "_in_2");
                        if (res > 0) {
                            GuideDialog.Builder builder = new GuideDialog.Builder(SignActivity.this, mRightText, res);
                            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    int res = GuideManager.getInstance(SignActivity.this).getGuideAlertRes(SignActivity.class.getSimpleName() + "_in_3");
                                    if (res > 0) {
                                        GuideDialog.Builder builder = new GuideDialog.Builder(SignActivity.this, mTitleView, res, null);
                                        GuideDialog dialog1 = builder.create();
                                        dialog1.show();
                                        GuideManager.getInstance(SignActivity.this).setGuideShow(SignActivity.class.getSimpleName() + "_in_3");
                                        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
                                        params.width = UIUtils.getScreenWidth(SignActivity.this);
                                        dialog1.getWindow().setAttributes(params);
                                    }
                                }
                            });
                            GuideDialog dialog2 = builder.create();
                            dialog2.show();
                            GuideManager.getInstance(SignActivity.this).setGuideShow(SignActivity.class.getSimpleName() + "_in_2");
                            WindowManager.LayoutParams params = dialog2.getWindow().getAttributes();
                            params.width = UIUtils.getScreenWidth(SignActivity.this);
                            dialog2.getWindow().setAttributes(params);
                        }
                    }
                });
                GuideDialog dialog = builder.create();
                dialog.show();
                // Each step is marked as shown right after it appears, under the same key used to
                // look up its resource.
                GuideManager.getInstance(this).setGuideShow(SignActivity.class.getSimpleName() + "_in_1");
                // The width is set after show() so the guide window spans the whole screen width.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = UIUtils.getScreenWidth(SignActivity.this);
                dialog.getWindow().setAttributes(params);
            }
        } else {
            int resource = GuideManager.getInstance(this).getGuideAlertRes(SignActivity.class.getSimpleName() + "_out");
            if (resource > 0) {
                GuideDialog.Builder builder = new GuideDialog.Builder(SignActivity.this, radioButtonOut, resource);
                GuideDialog dialog = builder.create();
                dialog.show();
                GuideManager.getInstance(this).setGuideShow(SignActivity.class.getSimpleName() + "_out");
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = UIUtils.getScreenWidth(SignActivity.this);
                dialog.getWindow().setAttributes(params);
            }
        }
    }
}
