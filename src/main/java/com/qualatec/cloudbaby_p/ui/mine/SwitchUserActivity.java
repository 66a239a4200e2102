/*
 * Lists the accounts that AccountManager holds, marks the current one with a green tick, and asks
 * AccountManager to switch to whichever account is tapped. onInitData builds a QuickAdapter over
 * getUserInfos(). Each bound row's TextView goes into a shared set, so a tap can clear the tick
 * from the other rows and put it on the tapped one. A switch shows a progress dialog. On success
 * it posts RestartEvent, opens ActivityMainTab and finishes. On failure it shows a prompt and
 * rebinds the list so the tick returns to the current account.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.ILoginListener;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_p.data.event.RestartEvent;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.appframework.view.listview.XListView;

import de.greenrobot.event.EventBus;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwitchUserActivity extends TitleActivity {

    public static final String TAG = SwitchUserActivity.class.getSimpleName();
    @ViewInject(R.id.list_choose_class)
    private XListView mListview;

    /**
     * Kept as a field so LoginFailed can call notifyDataSetChanged on it.
     */
    private BaseAdapter adapter;

    private List<UserInfoBean> userInfos;

    @Override
    public void onInitTitle() {

        setLeftBtn(com.qualatec.cloudbaby_p.R.drawable.ic_titlebar_back);
        setTitleText("切换用户");
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        userInfos = AccountManager.getInstance().getUserInfos();
        // Collects every row TextView the adapter binds. Row views are recycled, and a re-added
        // view is ignored by the HashSet, so the set holds at most one entry per distinct row
        // view.
        final Set<TextView> cSet = new HashSet<>();
        // When getUserInfos() returns null, no adapter is set and the list stays empty.
        if (userInfos != null) {
            adapter = new QuickAdapter<UserInfoBean>(BaseApplication.getContext(), R.layout.switch_user_item,
                    userInfos) {

                @Override
                protected void convert(BaseAdapterHelper helper, final UserInfoBean item) {
                    final TextView mTextView = helper.getView(R.id.tv_choose_class);
                    final RelativeLayout view = helper.getView(R.id.switch_publish_button_rl);
                    mTextView.setText(item.userInfo.getUser().name);

                    // Runs on every bind, because a recycled view may still carry another row's
                    // tick. Only the row whose userId equals the current user's gets green text
                    // and the tick; every other row is reset.
                    if (item.userInfo.getUser().userId == AccountManager.getInstance().getCurrentUser().getUser().getUserId()) {
                        mTextView.setClickable(true);
                        setDrawableRight(mTextView);
                    } else {
                        mTextView.setClickable(false);
                        disDrawableRight(mTextView);
                    }

                    cSet.add(mTextView);

                    helper.setOnClickListener(R.id.ll_item_choose_class, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the tick to the tapped row at once, before the server answers.
                            for (TextView tvText : cSet) {
                                if (tvText == mTextView) {
                                    setDrawableRight(tvText);
                                } else {
                                    disDrawableRight(tvText);
                                }
                            }
                            DialogUtils.getInstance().showProgressDialog("角色切换中", getSupportFragmentManager());
                            // Sends the tapped row's userId, including when the tapped row is
                            // already the current account.
                            postSwitchUserRequest(item.userInfo.getUser().userId);
                        }
                    });
                }

                // Green text with the tick drawable placed to the right of the text.
                private void setDrawableRight(TextView textView) {
                    textView.setTextColor(getResources().getColor(R.color.green));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_tick_green);
                    // 这一步必须要做,否则不会显示.
                    if (drawable != null)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, drawable, null);

                }

                // Black text with all compound drawables removed.
                private void disDrawableRight(TextView textView) {
                    textView.setTextColor(getResources().getColor(R.color.black));
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_tick_green);
                    // 这一步必须要做,否则不会显示.
                    if (drawable != null)
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    textView.setCompoundDrawables(null, null, null, null);

                }

            };

            mListview.setAdapter(adapter);
            // Auto-load, pull-load and pull-refresh are all off, so the XListView works as a plain
            // list.
            mListview.setAutoLoadEnable(false);
            mListview.setPullLoadEnable(false);
            mListview.setPullRefreshEnable(false);
            mListview.setDivider(null);
            // An empty view coloured with line_background is added as the list footer.
            View footer = new View(this);
            footer.setBackgroundColor(ResourceUtils.getColor(R.color.line_background));
            mListview.addFooterView(footer);

        }

    }

    @Override
    public int getContentView() {
        return R.layout.activity_choose_class;
    }

    /**
     * 角色选择接口 调用
     */

    private void postSwitchUserRequest(long userId) {
        // The listener's callbacks decide what follows the request; userId is passed as the last
        // argument.
        AccountManager.getInstance().postSwitchUserRequest(new ILoginListener() {
            @Override
            public void LoginSuccess(boolean isFirst) {
                UMengEvent.USER_MAIN_SWITCH_ROLE.sendEvent();
                // The dialog is dismissed only while the activity is not already finishing.
                if (!isFinishing()) {
                    DialogUtils.getInstance().dismissProgressDialog();
                }
                // RestartEvent is posted before the main tab is started and this screen finishes.
                EventBus.getDefault().post(new RestartEvent());
                startMainActivity();
                finish();

            }

            @Override
            public void LoginFailed(String msg, int retCode) {
                DialogUtils.getInstance().dismissProgressDialog();
                DialogUtils.getInstance().showPromptDialog(getSupportFragmentManager(),"切换用户失败");
                // Rebinding each row runs the userId check again; the current user is unchanged,
                // so the tick returns to the current account's row.
                adapter.notifyDataSetChanged();
            }
        }, userId);
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, ActivityMainTab.class);
        // Passes the integer 3 under the key "toUserfragment" to ActivityMainTab.
        intent.putExtra("toUserfragment", 3);
        startActivity(intent);
    }

    private void restoreUser() {

    }
}
