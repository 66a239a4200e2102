/*
 * Download control for a book detail screen, fed by a TBookDecorate. setBook passes the book's
 * name, id and task type to setData, so the key follows the book's own task type. For read tasks,
 * the base class falls back to the other read encoding. With no item, a row click builds a
 * DownloadItem from the book's download decorate and starts it. In-progress states leave the row
 * inert, and the finished state switches it to offline playback.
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
import com.qualatec.cloudbaby_common.family.book.TBookDecorate;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;

public class DetailDownloadView extends AbstractDownloadView {

    private ImageView iv_download;

    private TextView tv_state;

    private LinearLayout ll_download;

    /**
     * Read by onDownloadRequest, so it must be set through setBook before the row is clicked.
     */
    TBookDecorate book;

    public DetailDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_bookdetail_down, this);
        initView();
    }

    public DetailDownloadView(Context context) {
        super(context);
        inflate(context, R.layout.view_bookdetail_down, this);
        initView();
    }

    public void setBook(TBookDecorate book) {
        this.book = book;
        // A task type outside the four that setData handles leaves the id unchanged, so an unset
        // view never renders.
        setData(book.getName(),book.getId()+"",book.getTaskType());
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

    @Override
    protected void onDownloadRequest() {
        // Exceptions from building or starting the download are printed and dropped.
        try {
            DownloadDecorate downloadDecorate = book.getDownloadDecorate();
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
            // With no row listener, clicks during download do nothing.
            ll_download.setOnClickListener(null);
        } else {
            iv_download.setVisibility(isShowIcon() ? VISIBLE : GONE);
            tv_state.setText(getDownloadFinishText());
            ll_download.setOnClickListener(mDownloadFinishClick);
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
            // Clicks are ignored once any item exists; only the no-item state starts a download.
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

}
