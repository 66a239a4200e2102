/*
 * Base for a view that shows the download state of one item and follows its changes. setData
 * encodes the raw id with the task type, loads the stored DownloadItem under that encoded id and
 * renders it. While the view is attached, an observer keyed by that id stores each new or deleted
 * item and posts a message, so refreshView runs on the main thread. refreshView maps the item's
 * state onto subclass hooks: onUnDownload when no item exists, onDownloadFinish(false) for
 * in-progress states, and onDownloadFinish(true) when finished. Subclasses supply the UI and the
 * download and play actions.
 */
package com.qualatec.cloudbaby_p.ui.view.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.family.book.TDL_ID_Util;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.data.framework.observer.ISingleObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

public abstract class AbstractDownloadView extends LinearLayout {

    /**
     * Latest known download record for id; null means nothing is stored or the item was deleted,
     * and refreshView shows that as not downloaded.
     */
    private DownloadItem item;

    private String name = "";

    private TDLType tdlType;

    /**
     * Encoded id, empty until setData assigns one; refreshView ignores an empty id, so nothing
     * renders before that.
     */
    private String id = "";

    /**
     * Every message, whatever its what value, re-renders on the main looper, which hands UI work
     * off from the observer callbacks.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            refreshView(id);
        }
    };

    public AbstractDownloadView(Context context) {
        super(context);
    }

    public AbstractDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObservableFactory.getSingleObservable(DownloadItem.class).registerObserve(observer);
        // Re-renders on attach because the observer is removed on detach, so changes made while
        // detached were not seen.
        refreshView(id);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    protected abstract void onDownloadRequest();

    protected abstract void onPlayRequest();

    protected abstract void onDownloadFinish(boolean isFinished);

    protected abstract void onUnDownload();

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObservableFactory.getSingleObservable(DownloadItem.class).removeObserve(observer);
    }

    ISingleObserver<DownloadItem> observer = new ISingleObserver<DownloadItem>() {
        @Override
        public String getObserverId() {
            // Returns the current field, so the observer key follows whatever id setData last
            // stored.
            return id;
        }

        @Override
        public void update(DownloadItem data) {
            item = data;
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void delete(DownloadItem data) {
            item = null;
            mHandler.sendEmptyMessage(0);
        }

        @Override
        public void insert(DownloadItem data) {
            item = data;
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * id为空时不刷新，否则按下载状态刷新视图
     */
    private void refreshView(String id) {
        if (!TextUtils.isEmpty(id)) {
            if (item != null) {
                int state = item.getState();
                // The unzip, error, ready, pause and downloading states take the in-progress path and
                // STATE_FINISH takes the finished path. Any other state leaves the view unchanged.
                switch (state) {
                    case DownloadItem.STATE_UNZIP:
                    case DownloadItem.STATE_ERROR:
                    case DownloadItem.STATE_READDY:
                    case DownloadItem.STATE_PAUSE:
                    case DownloadItem.STATE_DOWNLOADING:
                        onDownloadFinish(false);
                        break;
                    case DownloadItem.STATE_FINISH:
                        onDownloadFinish(true);
                        break;
                }
            } else {
                onUnDownload();
            }
        }
    }

    /**
     * 设置数据
     */
    public void setData(String name, String id, TDLType tdlType) {
        this.name = name;
        this.tdlType = tdlType;
        // A null tdlType throws NullPointerException here; any other type leaves id and item
        // unchanged.
        switch (tdlType) {
            case TASK_READ:
            case TASK_READBOOK:
                // Read tasks try the id encoded with the given type first and fall back to the
                // other read type. s switches to the fallback only when that lookup finds an item.
                // Example: TASK_READ with id 42 checks TASK_READ's encoding of 42, then
                // TASK_READBOOK's.
                String s = TDL_ID_Util.encodeId(id + "", tdlType);
                // Lookup and refresh run only when the encoded id changes. When this.id holds the
                // fallback encoding, s differs from it and the lookup repeats.
                if (TextUtils.isEmpty(this.id) || !this.id.equals(s)) {
                    item = DownloadBackUps.getInstance().getDownloadItem(s);
                    if (item == null) {
                        String id2 = TDL_ID_Util.encodeId(id + "", tdlType == TDLType.TASK_READ ? TDLType.TASK_READBOOK : TDLType.TASK_READ);
                        item = DownloadBackUps.getInstance().getDownloadItem(id2);
                        if (item != null) {
                            s = id2;
                        }
                    }
                    // s is passed in because this.id is assigned only after this refresh.
                    refreshView(s);
                }
                this.id = s;
                break;
            case TASK_UNITRES:
            case TASK_EXERCISE:
                // Unit resource and exercise tasks use a single encoding with no fallback.
                s = TDL_ID_Util.encodeId(id + "", tdlType);
                if (TextUtils.isEmpty(this.id) || !this.id.equals(s)) {
                    item = DownloadBackUps.getInstance().getDownloadItem(s);
                    refreshView(s);
                }
                this.id = s;
                break;
        }
    }

    public final DownloadItem getItem() {
        return item;
    }

}
