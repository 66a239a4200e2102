/*
 * Shows a family's points page: the account avatar and family name, the points already gained, the
 * most points still obtainable from daily tasks, and two task lists (newcomer and everyday), each
 * backed by its own BabyIntegralAdapter. onInitView builds the views and adapters, creates the
 * presenter and asks it for member data, and the presenter hands task lists back through
 * showNewcomerTaskData and showEverydayTaskData. Each onResume re-reads the totals from
 * BabyIntegralManager and asks the presenter to refresh tasks. While the activity is alive,
 * EventBus events trigger the same refreshes, using registration made in onInitData and removed in
 * onDestroy.
 */
package com.qualatec.cloudbaby_p.ui.mine.babyintegral;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.bean.family.BabyIntegralBean;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventBabyIntegral;
import com.qualatec.cloudbaby_p.data.event.EventIntegralTotalScore;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.iyaya.net.NetConfig;

import de.greenrobot.event.EventBus;

import java.util.List;

public class BabyIntegralActivity extends ActivityBase implements BabyIntegralContact.UI {

    private CiycleImageView ivAvatar;
    private TextView tvFamilyName;//家庭
    private TextView tvAlreadyGainIntegral;//已获得积分
    private TextView tvCanGainIntegral;//当前最多可获得积分
    private ListView newcomerTaskListView;//新手任务
    private ListView everydayTaskListView;

    /**
     * Assigned only in onInitView, because setPresenter ignores its argument; onResume and the
     * event handlers rely on onInitView having run first.
     */
    private BabyIntegralContact.Presenter presenter;

    /**
     * One adapter per list; each one's rows are replaced wholesale through setData.
     */
    private BabyIntegralAdapter newcomerTaskAdapter;
    private BabyIntegralAdapter everydayTaskAdapter;

    @Override
    public void onInitView() {
        CommonTitleBar titleBar = new CommonTitleBar(this, "宝贝积分");

        // The right-hand icon opens a web page for the points description, built from the
        // configured H5 base URL plus a fixed path, with the current user id passed along.
        titleBar.setOnRightIv(R.drawable.baby_integral_what, new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                WebActivity.startWebActivity(BabyIntegralActivity.this, "积分说明", NetConfig.getH5Url() + "familyScore/pointDesc.html", AccountManager.getInstance().getUserId(), new SchameInterpreter());
            }
        });

        ivAvatar = (CiycleImageView) findViewById(R.id.activity_baby_integral_avatar);
        tvFamilyName = (TextView) findViewById(R.id.activity_baby_integral_family_name);
        tvAlreadyGainIntegral = (TextView) findViewById(R.id.activity_baby_integral_already_gain_integral);
        tvCanGainIntegral = (TextView) findViewById(R.id.activity_baby_integral_can_gain_integral);
        newcomerTaskListView = (ListView) findViewById(R.id.activity_baby_integral_newcomer_listview);
        everydayTaskListView = (ListView) findViewById(R.id.activity_baby_integral_everyday_listview);

        //头像，家庭名
        ImageLoaderManager.displayImage(this, ivAvatar, AccountManager.getInstance().getAvatarUrl(), R.drawable.login_avatar);
        tvFamilyName.setText(AccountManager.getInstance().getFamilyName());

        //任务
        newcomerTaskAdapter = new BabyIntegralAdapter(this);
        everydayTaskAdapter = new BabyIntegralAdapter(this);
        newcomerTaskListView.setAdapter(newcomerTaskAdapter);
        everydayTaskListView.setAdapter(everydayTaskAdapter);

        // The adapters are attached before the presenter is created and asked for data, because
        // its show callbacks write straight into them.
        presenter = new BabyIntegralPresenter(this, this);

        presenter.getMembersRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so points earned on screens opened from this page show when the
        // user returns.
        tvAlreadyGainIntegral.setText("积分: " + BabyIntegralManager.getScoreTotal(this));

        // Builds the line from three pieces. For example, a maximum of 50 gives "完成每日任务，最多可以获得" +
        // "50" in a_ffa229 + "积分哦!" in a_7e7e7e, and each span covers its whole piece.
        SpannableString sp1 = new SpannableString(BabyIntegralManager.calculateCanGainTotalIntegral() + "");
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a_ffa229)), 0, sp1.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        SpannableString sp2 = new SpannableString("积分哦!");
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.a_7e7e7e)), 0, sp2.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Clearing first is needed because the following lines append, so without it every resume
        // would add another copy of the sentence.
        tvCanGainIntegral.setText("");
        tvCanGainIntegral.append("完成每日任务，最多可以获得");
        tvCanGainIntegral.append(sp1);
        tvCanGainIntegral.append(sp2);
        // Task lists are refreshed on every resume, not only at creation, so completion states
        // stay current.
        presenter.updateTaskData();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy; the onEventMainThread handlers
        // are delivered on the main thread by EventBus.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_baby_integral;
    }

    @Override
    public void showNewcomerTaskData(List<BabyIntegralBean> newcomerTaskList) {
        newcomerTaskAdapter.setData(newcomerTaskList);
    }

    @Override
    public void showEverydayTaskData(List<BabyIntegralBean> everydayTaskList) {
        everydayTaskAdapter.setData(everydayTaskList);
    }

    /**
     * Intentionally empty: the presenter reference is set directly in onInitView.
     */
    @Override
    public void setPresenter(BabyIntegralContact.Presenter presenter) {

    }

    /**
     * A task change reloads the task lists through the presenter; the total-score event below only
     * rewrites the points text.
     */
    public void onEventMainThread(EventBabyIntegral event) {
        Log.d("BabyScore", "onEventMainThread");
        presenter.updateTaskData();

    }

    public void onEventMainThread(EventIntegralTotalScore event) {
        tvAlreadyGainIntegral.setText("积分: " + BabyIntegralManager.getScoreTotal(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding and calling into a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
