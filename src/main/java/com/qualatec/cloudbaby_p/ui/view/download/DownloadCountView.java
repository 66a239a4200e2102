/*
 * Icon that keeps a running count of unfinished downloads and, by default, opens the QR scan
 * screen when tapped. The count is read from the database at construction and again at each
 * attach. While the view is attached, observer callbacks adjust it: an insert adds one, and an
 * update to finished or a delete of an unfinished item subtracts one. Each change requests a
 * redraw through postInvalidate. Clicks always reach this view's own onClick, which forwards them
 * to a caller-set listener or otherwise starts the scan activity.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.zbar.CaptureZBarActivity;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.ui.common.qrcode.CaptureActionImp;
import com.qualatec.cloudbaby_p.ui.common.qrcode.OpenAlbumImp;

public class DownloadCountView extends ImageView implements View.OnClickListener {

    /**
     * Reset from the database on each attach, which discards any drift from events missed while
     * detached.
     */
    private int count = 0;

    private Bitmap bitmap;

    private ImageView iv_tag;

    private ImageView iv_down;

    private OnClickListener otherOnClickListener;

    public DownloadCountView(Context context) {
        super(context);
        loadView();
    }

    public DownloadCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    private void loadView(){
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.p_icon_reddot)).getBitmap();
        count = DBDownloadUtil.getAllDownloading().size();
        refreshView();

        // Calling super avoids the override below, so this view stays its own click handler.
        super.setOnClickListener(this);
    }

    /**
     * A non-null listener handles clicks in place of the scan screen, which opens only
     * while no listener has been set.
     */
    public void setOnClickListener(OnClickListener onClickListener){
        // Re-registering this keeps onClick as the single entry point; passing null restores the
        // scan-screen behavior.
        super.setOnClickListener(this);
        otherOnClickListener = onClickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the count because the observer is removed on detach and missed any changes.
        count = DBDownloadUtil.getAllDownloading().size();
        refreshView();
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadItemIObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObservableFactory.getObservable(DownloadItem.class).removeObserve(downloadItemIObserver);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(count>0){
        }
    }
    private void refreshView(){
        // postInvalidate, unlike invalidate, can be called from threads other than the UI thread,
        // so observer callbacks can request a redraw directly.
        postInvalidate();
    }

    private IObserver<DownloadItem> downloadItemIObserver = new IObserver<DownloadItem>() {
        @Override
        public void update(DownloadItem data) {
            // Only an update to STATE_FINISH lowers the count. Other updates leave it as is.
            if(data.getState() == DownloadItem.STATE_FINISH){
                // Example: 2 pending, one insert makes 3, then an update to STATE_FINISH brings it
                // back to 2.
                count --;
                refreshView();
            }
        }

        @Override
        public void delete(DownloadItem data) {
            // A delete lowers the count only if the item had not already reached STATE_FINISH.
            if(data.getState() != DownloadItem.STATE_FINISH){
                count --;
                refreshView();
            }
        }

        @Override
        public void insert(DownloadItem data) {
            // Every insert counts, whatever state the item has.
            count ++;
            refreshView();
        }
    };

    @Override
    public void onClick(View view) {
        if(otherOnClickListener!=null){
            otherOnClickListener.onClick(view);
        }else{
            Intent intent = new Intent(getContext(), CaptureZBarActivity.class);
            // Both action objects go in as extras, so putExtra needs them to be Serializable or
            // Parcelable.
            intent.putExtra("action", new CaptureActionImp());
            intent.putExtra("action_album", new OpenAlbumImp());
            getContext().startActivity(intent);
            // The analytics event is sent only on the default scan path, after the activity is
            // started.
            UMengEvent.SCAN.sendEvent();//---友盟统计
        }
    }

}
