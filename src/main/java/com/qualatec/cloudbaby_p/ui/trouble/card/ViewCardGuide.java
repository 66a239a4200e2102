/*
 * Shows the second content section of a unit handbook, and opens a detail screen with the full
 * handbook and the study date when its show-all text is tapped. It also tracks the handbook's
 * LookState. onDataChanged builds the observer id and loads the saved state. While the view is
 * attached, it is registered with the LookState observable, and the update, insert and delete
 * callbacks store the new state and post a message so that refresh runs on the handler's thread.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.LookStateBackUps;
import com.qualatec.cloudbaby_p.data.framework.observer.ISingleObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide.ActivityKidsGuideDetail;
import com.qualatec.ybb.thrift.common.course.UnitHandbook;

public class ViewCardGuide extends LinearLayout implements ICard<UnitHandbook> {
	private String studyDate;
	private TextView tv_content;
	private TextView tv_show_all_content;
	private LookState state;
	private UnitHandbook unitHandbook;
	private String id;
	public ViewCardGuide(Context context) {
		this(context, null);
	}

	public ViewCardGuide(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.card_unit_guide, this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_show_all_content = (TextView) findViewById(R.id.show_all_content);
		tv_show_all_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored until onDataChanged has supplied a handbook.
				if (unitHandbook!=null){
					Intent intent = new Intent(getContext(), ActivityKidsGuideDetail.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("handbook",unitHandbook);
					mBundle.putString("studyDate",studyDate);
					intent.putExtras(mBundle);
					getContext().startActivity(intent);
				}

			}
		});
	}

	/**
	 * The no-argument Handler is bound to the Looper of the thread that creates this view, so
	 * messages from the observer callbacks are handled on that thread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			refresh();
		}
	};

	private void refresh(){
		if(state != null && state.getState()==LookState.STATE_LOOKED){
		}
	}

	ISingleObserver<LookState> observer = new ISingleObserver<LookState>() {
		@Override
		public String getObserverId() {
			// Returns the id from the last onDataChanged call, which is null before the first
			// call.
			return id;
		}

		@Override
		public void update(LookState data) {
			state=data;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void delete(LookState data) {
			// A deletion clears the state instead of keeping the old value.
			state = null;
			mHandler.sendEmptyMessage(0);
		}

		@Override
		public void insert(LookState data) {
			state = data;
			mHandler.sendEmptyMessage(0);
		}

	};
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and removing on detach keeps the observable from calling into a
		// view that is no longer shown; refresh then uses whatever state is already stored.
		ObservableFactory.getSingleObservable(LookState.class).registerObserve(observer);
		refresh();
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ObservableFactory.getSingleObservable(LookState.class).removeObserve(observer);
	}

	@Override
	public void setStudyDate(String date) {
		this.studyDate=date;
	}

	@Override
	public void  onDataChanged(UnitHandbook unitHandbook) {
		// The id is built from the UnitHandbook look-state type and the handbook id turned into a
		// string by concatenation with an empty string.
		id = LookState.getObjectId(LookStateType.UnitHandbook, ""+unitHandbook.getUnitHandBookId());
		this.unitHandbook=unitHandbook;
		tv_content.setText(unitHandbook.contentSecond );
		// Loads the saved state for this id so the card reflects it before any observer callback
		// arrives.
		state = LookStateBackUps.getInstance().getLookState(id);
		refresh();
	}

	@Override
	public View getCardView() {
		return this;
	}


}
