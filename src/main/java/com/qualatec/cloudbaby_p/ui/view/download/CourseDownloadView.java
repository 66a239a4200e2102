/*
 * Download control for one course unit resource, keyed as TASK_UNITRES. setCourseRes stores the
 * resource and passes its title and resource id to setData, so it must run before a row click can
 * build a download. With no item, a row click wraps the resource info in a UnitResDecorate, builds
 * a DownloadItem from it and hands it to the download manager. While a download is in progress the
 * row has no listener. Once the download is finished, the row opens offline playback and the
 * optional finish listener is notified.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.download.source.UnitResDecorate;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;

public class CourseDownloadView extends AbstractDownloadView {

    private ImageView iv_download;

    private TextView tv_state;

    private LinearLayout ll_download;

    /**
     * Optional callback, fired each time the finished state is rendered, including on every attach
     * and every later update.
     */
    private IDownloadFinishListener listener;

    private FamilyUnitRes unitRes;

    public CourseDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_bookdetail_down, this);
        initView();
    }

    public CourseDownloadView(Context context) {
        super(context);
        inflate(context, R.layout.view_bookdetail_down, this);
        initView();
    }

    private void initView() {
        ll_download = (LinearLayout) findViewById(R.id.ll_state);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ll_download.setClickable(true);
        ll_download.setOnClickListener(mDownloadClickListener);
    }

    protected String getDownloadingText(int percent) {
        return "下载中" + percent + "%";
    }

    protected String getDownloadFinishText() {
        return "点击查看";
    }

    protected String getDefaultText() {
        return "立即下载";
    }

    protected boolean isShowIcon() {
        return false;
    }

    public void setCourseRes(FamilyUnitRes unitRes) {
        this.unitRes = unitRes;
        // The numeric resource id becomes a string before encoding; a null unitRes throws
        // NullPointerException here.
        setData(unitRes.getUnitResInfo().getTitle(),unitRes.getUnitResInfo().getResId() + "",TDLType.TASK_UNITRES);
    }

    @Override
    protected void onDownloadRequest() {
        // Any exception while building or starting the download is printed and swallowed; the
        // click has no other effect.
        try {
            DownloadDecorate downloadDecorate = new UnitResDecorate(unitRes.getUnitResInfo());
            DownloadItem downloadItem = DownloadItemFactory.createDLFromDecorate(downloadDecorate);
            DownloadManger.executeDownloadItem(downloadItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlayRequest() {
        DownloadItem downloadItem = getItem();
        PlayUtil.playOffLine(downloadItem,getContext());
    }

    @Override
    protected void onDownloadFinish(boolean isFinished) {
        iv_download.setOnClickListener(null);
        if (!isFinished) {
            iv_download.setVisibility(isShowIcon() ? VISIBLE : GONE);
            tv_state.setText(getDownloadingText(getItem().getDownloadedPecent()));
            // With no row listener, clicks do nothing while the item is in an in-progress state.
            ll_download.setOnClickListener(null);
        } else {
            iv_download.setVisibility(isShowIcon() ? VISIBLE : GONE);
            tv_state.setText(getDownloadFinishText());
            ll_download.setOnClickListener(mDownloadFinishClick);
        }
        // The listener runs after the text and click handler are updated, so it sees the finished
        // UI.
        if (listener != null && isFinished) {
            listener.onDownloadFinish();
        }
    }

    @Override
    protected void onUnDownload() {
        iv_download.setVisibility(isShowIcon() ? VISIBLE : GONE);
        tv_state.setText(getDefaultText());
        ll_download.setOnClickListener(mDownloadClickListener);
    }

    private View.OnClickListener mDownloadClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            DownloadItem downloadItem = getItem();
            // Starts a new download only when no item exists; clicks on an existing item are
            // ignored.
            if (!Check.isNotNull(downloadItem)) {
                onDownloadRequest();
            }
        }
    };

    private View.OnClickListener mDownloadFinishClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!Check.isNull(getItem())) {
                onPlayRequest();
            }
        }
    };

    public IDownloadFinishListener getListener() {
        return listener;
    }

    public void setListener(IDownloadFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Callback invoked from onDownloadFinish(true) on the finished path.
     */
    public interface IDownloadFinishListener {
        void onDownloadFinish();
    }

}
