/*
 * Publishes a recorded micro-video as a class feed post. onInitData reads the video and thumbnail
 * paths from the intent and closes the screen if either file is missing. The publish button passes
 * this activity, as the ISendFeedListener, to DataSendHelper.postData. The helper reads the feed's
 * fields through the getters below and reports back through OnSendStart, OnSendEnd and
 * OnSendFailed. On success a local placeholder feed keyed by fakeId is saved and an EventUpdateUI
 * is posted before the screen closes.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import com.j256.ormlite.dao.Dao;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.tools.ClickFliter;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.data.DatabaseHelper;
import com.qualatec.cloudbaby_p.ui.communicate.common.DataSendHelper;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_common.data.bean.feed.AmusementFeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.FakeFeed;
import com.qualatec.cloudbaby_common.data.bean.feed.FeedBean;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.view.LineGridView;
import com.qualatec.cloudbaby_common.view.RichEditText;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.base.feed.LinkText;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MicroVideoFeedPublishActivity extends TitleActivity implements DataSendHelper.ISendFeedListener, IDialogListener {
    private static final String TAG = MicroVideoFeedPublishActivity.class.getSimpleName();
    public static final String EXTRA_VIDEOPATH = "videoPath";
    public static final String EXTRA_VIDEOTHUMBNAILPATH = "videoThumbnailPath";
    private int feedType = 9002;
    /**
     * A single random id for the life of this screen. It is shared by the send request and by each
     * placeholder record that makeFakeFeed writes.
     */
    private String fakeId = UUID.randomUUID().toString();
    @ViewInject(R.id.webView_publish_work)
    private RichEditText mContent;
    @ViewInject(R.id.gridView_publish_photo)
    private LineGridView mGridView;
    private BaseAdapter mAdapter;
    private DialogFragment dialog;
    private String videoPath;
    private String videoThumbnailPath;

    @Override
    public void onInitTitle() {
        setRightText("发布");
        setTitleText("");
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_publish;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        videoPath = getIntent().getStringExtra(EXTRA_VIDEOPATH);
        videoThumbnailPath = getIntent().getStringExtra(EXTRA_VIDEOTHUMBNAILPATH);

        if (!new File(videoPath).exists() || !new File(videoThumbnailPath).exists())
            finish();
    }

    @Override
    public void onInitView() {
        super.onInitView();
    }

    @Override
    public void onRightClick(View view) {
        // Sends only when ClickFliter.canClick() allows it, and each allowed click builds a new
        // DataSendHelper.
        if (ClickFliter.canClick()) {
            DLog.d(TAG, "send feed");
            DataSendHelper helper = new DataSendHelper();
            helper.postData(this);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public String getFakeId() {
        return fakeId;
    }

    @Override
    public int getFeedType() {
        return feedType;
    }

    @Override
    public String getFeedVideoPath() {
        return videoPath;
    }

    @Override
    public String getFeedVideoThumbnailPath() {
        return videoThumbnailPath;
    }

    @Override
    public long getAmusementId() {
        // No amusement is attached here. makeFakeFeed writes the amusement record only for a
        // nonzero id, so this screen never writes one.
        return 0;
    }

    @Override
    public FeedType getCouseFeedBackResourceType() {
        return null;
    }

    @Override
    public long getResourceId() {
        return 0;
    }

    @Override
    public boolean validateContent() {
        // getContent() may be null, so only the video path counts then
        if ((getContent() == null || TextUtils.isEmpty(getContent().getText())) && Check.isEmpty(videoPath)) {
            // Since getContent() returns null here, this returns false only when videoPath is
            // empty; any path taken from the intent makes it true.
            return false;
        }
        return true;
    }

    @Override
    public List<String> getPicPaths() {
        List<String> paths = new ArrayList<>();
        // The thumbnail path is the only entry, and makeFakeFeed reuses this list for the
        // placeholder feed.
        paths.add(videoThumbnailPath);

        return paths;
    }

    @Override
    public LinkText getContent() {
        // No text is collected on this screen, so the placeholder feed is built with null content.
        return null;
    }

    @Override
    public void OnSendStart() {
        DialogUtils.getInstance().showProgressDialog(getString(R.string.upload), getSupportFragmentManager());
    }

    @Override
    public void OnSendEnd() {
        DialogUtils.getInstance().dismissProgressDialog();

        // The placeholder is written after the progress dialog closes and before finish(), and
        // result code 20 is handed back to the caller.
        makeFakeFeed();

        setResult(20);
        finish();
    }

    @Override
    public void OnSendFailed(String reason) {
        // A failed send only dismisses the progress dialog. The screen stays open with its paths,
        // so publishing again reuses the same fakeId.
        DialogUtils.getInstance().dismissProgressDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void makeFakeFeed() {
        UserInfoV1 iyyUserInfo = AccountManager.getInstance().getCurrentUser();
        // Without a current user, nothing is saved and no event is posted.
        if (!Check.isNull(iyyUserInfo)) {
            FakeFeed fakeFeed = new FakeFeed(iyyUserInfo.user, getContent(), getPicPaths(), null, 0);

            try {
                FeedBean feed = new FeedBean(fakeFeed, fakeId);
                Dao<FeedBean, Integer> feedDao = DatabaseHelper.getHelper().getDao(FeedBean.class);
                // Each bean goes through OrmLite createOrUpdate, which updates a row whose id
                // already exists and creates the row otherwise.
                feedDao.createOrUpdate(feed);

                GrowRecordBean toSave = new GrowRecordBean(
                        fakeFeed, AccountManager.getInstance().getUserId(), fakeId);
                Dao<GrowRecordBean, Integer> growDao = DatabaseHelper.getHelper().getDao(GrowRecordBean.class);
                growDao.createOrUpdate(toSave);

                fakeFeed.amusementId = getAmusementId();
                AmusementFeedBean amusementFeedBean = new AmusementFeedBean(fakeFeed, fakeId);
                if (getAmusementId() != 0) {
                    Dao<AmusementFeedBean, Integer> dao = DatabaseHelper.getHelper().getDao(AmusementFeedBean.class);
                    dao.createOrUpdate(amusementFeedBean);
                }

                // Posted only after every write succeeds; an SQLException skips the event and is
                // only printed.
                EventBus.getDefault().post(new EventUpdateUI());

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
