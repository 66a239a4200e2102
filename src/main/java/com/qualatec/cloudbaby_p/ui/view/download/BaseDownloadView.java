/*
 * Download button with a round progress ring, a state icon and a text label, driving the shared
 * download manager. A click on the state row pauses a downloading or ready item and restarts any
 * other existing item. With no item, the click calls onDownloadRequest, which does nothing here.
 * Once the item is finished, the row opens offline playback instead. Rendering comes from the base
 * class hooks, and the text getters and isShowIcon are protected so subclasses can change the
 * labels and icon visibility.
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
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.ui.view.RoundProgressView;

public class BaseDownloadView extends AbstractDownloadView {

    private ImageView iv_download;

    private TextView tv_state;

    private RoundProgressView rpv_progress;

    private ImageView iv_state;

    private LinearLayout ll_download;


    public BaseDownloadView(Context context,AttributeSet attrs) {
        super(context,attrs);
        // The layout must be inflated before initView, which looks up its children by id.
        inflate(context, R.layout.view_read_down_state,this);
        initView();
    }

    public BaseDownloadView(Context context) {
        super(context);
        inflate(context,R.layout.view_read_down_state,this);
        initView();
    }
    private void initView(){
        ll_download = (LinearLayout) findViewById(R.id.ll_state);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        rpv_progress = (RoundProgressView) findViewById(R.id.rpv_progress);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ll_download.setClickable(true);
        ll_download.setOnClickListener(mDownloadClickListener);
    }
    /**
     * Label for the in-progress states; percent is the item's downloaded percentage, e.g. 37 gives
     * the prefix followed by "37%".
     */
    protected String getDownloadingText(int percent){
        return  "下载中" + percent + "%";
    }

    protected String getDownloadFinishText(){
        return  "点击查看";
    }

    protected String getDefaultText(){
        return "下载";
    }

    protected boolean isShowIcon(){
        return  false;
    }

    @Override
    protected void onDownloadRequest() {
        //...UI不需要单独处理
    }

    @Override
    protected void onPlayRequest() {
        DownloadItem downloadItem = getItem();
        PlayUtil.playOffLine(downloadItem,getContext());
    }

    @Override
    protected void onDownloadFinish(boolean isFinished) {
        // false means the item is in one of the in-progress states, and true means STATE_FINISH, shown
        // as playable.
        iv_download.setOnClickListener(null);
        // getItem is non-null in this hook because refreshView calls it only when an item is
        // present. iv_download's click listener is cleared above, so only the row's listener
        // responds to clicks.
        if(!isFinished){
            ll_download.setOnClickListener(mDownloadClickListener);
            iv_state.setImageResource(R.drawable.p_icon_family_index_download_s);
            rpv_progress.setVisibility(VISIBLE);
            // 当前为为暂停时,把暂停图标显示出来
            if(getItem().getState()==DownloadItem.STATE_PAUSE){
                iv_state.setImageResource(R.drawable.p_icon_family_index_pause);
                // INVISIBLE hides the ring but keeps its space in the layout, unlike the GONE used
                // for the other states.
                rpv_progress.setVisibility(INVISIBLE);
            }
            iv_download.setVisibility(isShowIcon()?VISIBLE:GONE);
            tv_state.setText(getDownloadingText(getItem().getDownloadedPecent()));
            rpv_progress.setProgress(getItem().getDownloadedPecent());
        }else{
            iv_download.setVisibility(isShowIcon()?VISIBLE:GONE);
            tv_state.setText(getDownloadFinishText());
            // Swapping to the play listener makes a later row click open playback instead of
            // pausing or restarting.
            ll_download.setOnClickListener(mDownloadFinishClick);
            rpv_progress.setVisibility(GONE);
            iv_state.setImageResource(R.drawable.p_icon_family_index_play);
        }
    }

    @Override
    protected void onUnDownload() {
        // Restores the download listener because a finished state may have replaced it with the
        // play listener.
        rpv_progress.setVisibility(View.GONE);
        iv_state.setImageResource(R.drawable.p_icon_family_index_download_s);
        iv_download.setVisibility(isShowIcon() ?VISIBLE : GONE);
        tv_state.setText(getDefaultText());
        ll_download.setOnClickListener(mDownloadClickListener);
    }

    private View.OnClickListener mDownloadClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            DownloadItem downloadItem = getItem();
            if(downloadItem == null){
                /**
                 * 当前没有下载item
                 * */
                onDownloadRequest();
            }else {
                // The state check and the pause or restart call run under the view's monitor,
                // together with any other code that locks this instance.
                synchronized (BaseDownloadView.this){
                    // Downloading and ready items are paused; every other state, such as paused or
                    // error, is restarted.
                    if(downloadItem.getState() == DownloadItem.STATE_DOWNLOADING ||
                            downloadItem.getState() == DownloadItem.STATE_READDY){
                        /**
                         * 当前任务正在下载,需要停止
                         * */
                        DownloadManger.pauseDownloadItem(downloadItem);
                    }else {
                        DownloadManger.reDownloadItem(downloadItem);
                    }
                }
            }
        }
    };

    private View.OnClickListener mDownloadFinishClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Playback starts only when an item exists.
            if(!Check.isNull(getItem())){
                onPlayRequest();
            }
        }
    };
}
