/*
 * Lists parent–child exercises, using one of two row layouts depending on whether an exercise is
 * plain text, and lets the user open an exercise online or publish feedback on it. Feedback opens
 * a choice dialog: the first entry starts the text-and-image publish screen, and any other entry
 * asks for camera and microphone permissions through the hosting fragment or activity before
 * opening the shooting screen. The host comes from whichever constructor was used, and the study
 * date from setStudyDate is sent with every publish request, so it should be set before the user
 * taps. Rows reuse holders kept in view tags, and each holder's listeners read the item at its
 * last bound position from the shared list.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.module.media.shoot.ShootActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.ShootCompletedActionImp;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.view.FillFitListView;
import com.qualatec.cloudbaby_p.ui.view.download.ExerciseDownloadView;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.common.ContentMimeType;
import com.qualatec.ybb.thrift.common.course.Exercise;
import com.qualatec.ybb.thrift.family.exercise.FamilyUnitExercise;

import java.util.ArrayList;
import java.util.List;

public class ViewCardExercise extends FillFitListView implements ICard<List<FamilyUnitExercise>> {
	/**
	 * Rows are rendered from this list; onDataChanged replaces its contents.
	 */
	private ArrayList<FamilyUnitExercise> list = new ArrayList<FamilyUnitExercise>();
	/**
	 * The host constructors set only one of these two fields; the other two constructors leave
	 * both null.
	 */
	private FragmentBase fragment;
	private ActivityBase activity;

	public ViewCardExercise(Context context) {
		super(context);
		this.setDividerHeight(1);
		this.setDivider(new ColorDrawable(Color.GRAY));
		this.setHeaderDividersEnabled(true);
		// The adapter is a field initializer, so it has already been created when the constructor
		// body runs, even though it is declared further down.
		this.setAdapter(adapter);
		// Blocking descendant focus lets the list keep row focus even though the rows contain
		// clickable children.
		this.setDescendantFocusability(FillFitListView.FOCUS_BLOCK_DESCENDANTS);
		this.setSelector(new ColorDrawable(0));
	}
	public ViewCardExercise(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDividerHeight(1);
		this.setDivider(new ColorDrawable(Color.GRAY));
		this.setHeaderDividersEnabled(true);
		this.setAdapter(adapter);
		this.setDescendantFocusability(FillFitListView.FOCUS_BLOCK_DESCENDANTS);
		this.setSelector(new ColorDrawable(0));
	}
	public ViewCardExercise(Context context, FragmentBase fragment) {
		this(context);
		this.fragment=fragment;
	}
	public ViewCardExercise(Context context, ActivityBase activity) {
		this(context);
		this.activity=activity;
	}

	@Override
	public void onDataChanged(List<FamilyUnitExercise> exercise) {
		list.clear();
		list.addAll(exercise);
		adapter.notifyDataSetChanged();
	}

	private BaseAdapter adapter = new BaseAdapter(){

		// Must match the two values getItemViewType returns, so the list only hands a recycled
		// view to a row of the same layout.
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			FamilyUnitExercise fexercise = list.get(position);
			// Example: a Text exercise gets type 0 and the feed layout; a Video exercise gets type
			// 1 and the standard layout.
			if (fexercise.getExercise().getMimeType()==ContentMimeType.Text){
				return 0;
			}else{
				return 1;
			}
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if(convertView == null) {
				switch (getItemViewType(position)){
				case 0:
					convertView = View.inflate(getContext(), R.layout.card_unit_exercise_feed, null);
					break;
				case 1:
					convertView = View.inflate(getContext(), R.layout.card_unit_exercise, null);
					break;
				}
				
				// The two layouts do not need to hold the same views, so the holder checks every
				// view it looks up for null.
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder)convertView.getTag();
			}
			vh.refresh(position);
			return convertView;
		}
	};


	private class ViewHolder{
		private ImageView iv_go;
		private TextView tv_name;
		private TextView tv_des;
		private ExerciseDownloadView ll_download;
		private TextView tv_feedback;
		private int position;
		ViewHolder(View view){
			tv_feedback = (TextView) view.findViewById(R.id.tv_feedback);
			iv_go = (ImageView) view.findViewById(R.id.iv_go);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_des = (TextView) view.findViewById(R.id.tv_des);
			ll_download=(ExerciseDownloadView)view.findViewById(R.id.ll_state);
			if(iv_go != null){
				// Listeners are attached once per holder and read the holder's position when
				// clicked, so a recycled row acts on its current exercise.
				iv_go.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						FamilyUnitExercise exercise = list.get(position);
						PlayUtil.playOnLine(exercise,getContext());
					}
				});
			}
			if(tv_feedback != null){
				tv_feedback.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The context is cast to FragmentActivity, so this card must be created
						// with a FragmentActivity context.
						DialogUtils.getInstance().showArrayDialog(((FragmentActivity)getContext()).getSupportFragmentManager(), R.array.feed_type).setArrayDialogListener(new IArrayDialogListener() {
							@Override
							public void onListItemSelected(int itemsArrayResID, String value, int number) {
								// Item 0 of the feed_type array leads to the text-and-image
								// publish screen; any other index leads to video. Both send the
								// same event label for this exercise source.
								if (itemsArrayResID == R.array.feed_type) {
									if (number == 0) {
										gotoPublishFeed(list.get(position));
										UMengEvent.COMMUNICATE_IMAGE_TEXT.sendEvent("亲子练习");
									} else {
										gotoPublishVideoFeed(list.get(position));
										UMengEvent.COMMUNICATE_SHOOT.sendEvent("亲子练习");
									}
								}
							}

							@Override
							public void onCancelled() {

							}
						});

					}
				});
			}
		}

		/**
		 * Rebinds every view present in the row's layout to the exercise at the given position.
		 */
		private  void refresh(int position){
			this.position=position;
			FamilyUnitExercise fexercise = list.get(position);
			Exercise exercise = fexercise.getExercise();
			if (ll_download!=null){
				ll_download.setExercise(fexercise);
			}
			if(tv_name != null){
				tv_name.setText(exercise.getTitle());
			}
			if(tv_des != null){
				SpannableString ss = new SpannableString(exercise.getContent());


				tv_des.setText(ss);
			}
			if(iv_go != null){
				// Video, Flash and H5 show the open button, the other listed types hide it, and
				// any type not listed leaves the visibility as the recycled row had it.
				switch(exercise.getMimeType()){
				case Video://视频
				case Flash:
				case H5://富媒体(H5)
					iv_go.setVisibility(View.VISIBLE);
					break;
				case URL:
				case BabyStory://宝宝故事
				case Text:
				case InAppURL:
				case HtmlPackage:
				case Image://图片
					iv_go.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Study date sent with every publish request; it stays null until setStudyDate is called.
	 */
	private String studyDate;
	
	@Override
	public void setStudyDate(String studyDate) {
		this.studyDate = studyDate;
	}
	  //跳转到发表动态界面
    public void gotoPublishFeed(FamilyUnitExercise fexercise) {
        Intent intent = new Intent(getContext(), FeedPublishActivity.class);
        intent.putExtra("type",30);
        // The homework resource type, exercise id and study date are added only when an exercise
        // is given; with null, only the type extra is sent.
        if(fexercise != null){
            intent.putExtra("EXTRA_FEED_RESOURCETYPE",FeedType.Homework.getValue());
            intent.putExtra("EXTRA_FEED_RESOURCEID", Long.valueOf(fexercise.getExercise().getExerciseId()));
            intent.putExtra("studyDate", studyDate);
        }
        // The fragment is used when there is one; otherwise the activity starts the screen, so a
        // host constructor must have been used.
        if(fragment != null){
        	fragment.startActivity(intent);
		}else{
			activity.startActivity(intent);
		}
    }
    
  //跳转到发表动态界面-----视频
    private void gotoPublishVideoFeed(final FamilyUnitExercise fexercise) {
    	if(fragment != null){
			// The request code is random in 0..9999: for example, 0.12345 × 10000 gives 1234 after
			// the cast to int.
			fragment.permissionActionStore.create((int)(Math.random()*10000))
			.addPermission(Manifest.permission.CAMERA)
			.addPermission(Manifest.permission.RECORD_AUDIO)
			.action(new IPermissionAction.IDone() {
				@Override
				public void done() {
					// On the done callback, the shooting screen gets an action object that carries
					// the homework feed type, the exercise id and the study date.
					Intent intent = new Intent(getContext(), ShootActivity.class);
					intent.putExtra("actionShootCompleted", new ShootCompletedActionImp(FeedType.Homework.getValue(), fexercise.getExercise().getExerciseId(), studyDate));
					fragment.startActivity(intent);
				}
				@Override
				public void unPermissions(String[] permissions) {
					// On the fragment path, the prompt dialog is only shown if the context is
					// non-null, and any exception from the cast or the dialog is caught and
					// printed.
					try {
						if(getContext()!=null){
							DialogUtils.getInstance().showPromptDialog(((FragmentActivity)getContext()).getSupportFragmentManager(),getAlertByBrand());
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}else if(activity != null){
			activity.permissionActionStore.create((int)(Math.random()*10000))
			.addPermission(Manifest.permission.CAMERA)
			.addPermission(Manifest.permission.RECORD_AUDIO)
			.action(new IPermissionAction.IDone() {
				@Override
				public void done() {
					Intent intent = new Intent(getContext(), ShootActivity.class);
					intent.putExtra("actionShootCompleted", new ShootCompletedActionImp(FeedType.Homework.getValue(), fexercise.getExercise().getExerciseId(), studyDate));
					activity.startActivity(intent);
				}
				@Override
				public void unPermissions(String[] permissions) {
					// On the activity path, the prompt is shown with no null check or catch.
					DialogUtils.getInstance().showPromptDialog(((FragmentActivity)getContext()).getSupportFragmentManager(),getAlertByBrand());
				}
			});
		}
    }

	/**
	 * Compares the lower-cased GlobalConfig.brand to one fixed brand name; that brand gets its own
	 * settings path in the camera-permission message, and every other brand gets the generic one.
	 */
	private String getAlertByBrand(){
		String alertStr;
		if(GlobalConfig.brand.toLowerCase().equals("xiaomi")){
			alertStr = "打开相机失败!\n请打开 设置->其它应用管理->云宝贝->授权管理 允许应用使用摄像头。";
		} else {
			alertStr = "打开相机失败!\n请打开 设置->安全中心->隐私授权 允许应用使用摄像头。";
		}
		return alertStr;

	}
}
