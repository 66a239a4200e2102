/*
 * Turns DownloadItem change notifications into at most one onInvalidate call every 500 ms. The
 * observer only raises needInvalidata. A Handler message loop, started by startObserve, checks the
 * flag every half second, calls the listener when allowed, and then reschedules itself. The
 * Handler binds to the looper of the thread that creates the holder.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.os.Handler;
import android.os.Message;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

public class ReadDownloadObservesHolder {

    private boolean canInvalidata = true;

    private boolean needInvalidata = false;

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locking on mHandler keeps the check and the clear atomic against tryInvalidate,
            // which observers may call from other threads.
            synchronized (mHandler) {
                if (canInvalidata && needInvalidata) {
                    listener.onInvalidate();
                    needInvalidata = false;
                }
            }

            // Reschedules whether or not it fired, so the loop runs until its messages are
            // removed.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    };

    private IObserver<DownloadItem> downloadItemIObserver = new IObserver<DownloadItem>() {

        @Override
        public void update(DownloadItem data) {

            tryInvalidate();
        }

        @Override
        public void delete(DownloadItem data) {

            tryInvalidate();
        }

        @Override
        public void insert(DownloadItem data) {

            tryInvalidate();
        }
    };

    public ReadDownloadObservesHolder(OnInvalidateListener listener) {
        this.listener = listener;
    }

    private OnInvalidateListener listener;

    public void startObserve() {

        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadItemIObserver);

        mHandler.sendEmptyMessage(0);
    }

    public void startInvalidata() {
        canInvalidata = true;
        // Removing first keeps a single message chain running when the loop is resumed.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    public void pauseInvalidata() {
        canInvalidata = false;
        mHandler.removeMessages(0);
    }

    public void stopObserve() {

        ObservableFactory.getObservable(DownloadItem.class).removeObserve(downloadItemIObserver);
    }

    private void tryInvalidate() {

        synchronized (mHandler) {
            needInvalidata = true;
        }
    }

    public interface OnInvalidateListener {

        void onInvalidate();
    }

}
