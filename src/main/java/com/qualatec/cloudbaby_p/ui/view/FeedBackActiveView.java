/*
 * Text view whose selected state shows whether a parent-child activity feed item has been looked
 * at. setFeedId loads the stored LookState for that feed and applies it at once. While the view is
 * attached, an observer on the shared LookState observable receives inserts, updates and deletes,
 * stores the new state and posts a refresh. Both paths end in updateState.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.cloudbaby_p.data.db.LookStateBackUps;
import com.qualatec.cloudbaby_p.data.framework.observer.ISingleObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;

public class FeedBackActiveView extends TextView {


    public FeedBackActiveView(Context context) {
        super(context);
    }

    public FeedBackActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedBackActiveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty until setFeedId is called; the observer reports it as its id.
     */
    private String feedId = "";

    LookState state = null;

    /**
     * Each callback only stores the state and posts updateState through View.post, so the selected
     * flag is changed on the view's UI thread whichever thread sends the notification.
     */
    ISingleObserver<LookState> observer = new ISingleObserver<LookState>() {
        @Override
        public String getObserverId() {
            // A null feedId passed to setFeedId gives an empty id here instead of null.
            return feedId == null ? "" : feedId;
        }

        @Override
        public void update(LookState data) {
            state = data;
            post(updateState);
        }

        @Override
        public void delete(LookState data) {
            state = null;
            post(updateState);
        }

        @Override
        public void insert(LookState data) {
            state = data;
            post(updateState);

        }
    };

    Runnable updateState = new Runnable() {
        @Override
        public void run() {
            updateState();
        }
    };

    public void setFeedId(String feedId) {
        this.feedId = feedId;
        // The object id combines the ParentChildActivities type with the feed id; string
        // concatenation turns a null id into the text null.
        this.state = LookStateBackUps.getInstance().getLookState(LookState.getObjectId(LookStateType.ParentChildActivities, "" + feedId));
        updateState();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the observable does not keep a
        // detached view reachable.
        ObservableFactory.getSingleObservable(LookState.class).registerObserve(observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObservableFactory.getSingleObservable(LookState.class).removeObserve(observer);
    }

    private void updateState() {
        if (state != null) {
            // Selected only when the state is STATE_LOOKED. Any other value or no state clears it.
            setSelected(state.getState() == LookState.STATE_LOOKED);
        } else {
            setSelected(false);
        }
    }


}
