/*
 * Runs the growth log screen: a refreshable list of records under a header that shows the child's
 * avatar, family name, age, days recorded and a family members grid. onInitView builds the title
 * bar, header and adapters. It then creates a GrowRecordPresenter, starts it with the launching
 * intent and asks it to load records into the list. The presenter calls back through the
 * GrowRecordContact.UI methods to fill the header and to report errors or an empty log. Publishing
 * starts from the camera icon's popup or the feed-type dialog, and a chosen local video comes back
 * through onActivityResult.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.feed.event.EventUpdateUI;
import com.qualatec.cloudbaby_common.module.media.shoot.ShootActivity;
import com.qualatec.cloudbaby_common.module.media.video.FeedVideoPushTool;
import com.qualatec.cloudbaby_common.module.media.view.PopupWindowMedia;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.ShootCompletedActionImp;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.MineMessageActivity;
import com.qualatec.cloudbaby_p.ui.mine.family.FamilyMemberManager;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.DisplayUtils;

import de.greenrobot.event.EventBus;

public class GrowRecordActivity extends ActivityBase implements GrowRecordContact.UI, IArrayDialogListener {
    private ImageView emptyView;

    private XListView xListView;

    private View headerView;

    private GrowRecordAdapter growRecordAdapter;

    private FamilyMembersAdapter familyMembersAdapter;

    private GrowRecordContact.Presenter presenter;

    private CircleUrlImageView ivHeadPhoto;

    private TextView tvFamilyName;

    private TextView tvRecordDays;

    private TextView tvBirthday;

    private GridView gvFamilyMembers;

    private CiycleImageView ivInviteFamily;

    private LinearLayout llInviteFamily;
    
    private ImageView ivTree;
    
    private TextView tvEmpty;
    
    /**
     * Screen width in pixels, set in onInitData and used to size the invite avatar to one tenth of
     * it.
     */
    private float screenWidth;
    
    protected static final int REQUEST_FEED_DETAIL			= 11;

    @Override
    public void onInitView() {
    	
    	CommonTitleBar commonTitleBar = new CommonTitleBar(this, "成长日志");
        // The right-hand title action opens the message list screen.
        commonTitleBar.setOnRightTv("消息", new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                Intent intent = new Intent(GrowRecordActivity.this, MineMessageActivity.class);
                startActivity(intent);
            }
        });

        emptyView = (ImageView) findViewById(R.id.empty_view);

        xListView = (XListView) findViewById(R.id.list);

        // The header is inflated without a parent and added to the list, so all header widgets
        // below are looked up on headerView, not on the activity.
        headerView = getLayoutInflater().inflate(R.layout.activity_grow_record_header, null);
        
        growRecordAdapter = new GrowRecordAdapter(this);
        xListView.setAdapter(growRecordAdapter);
        xListView.addHeaderView(headerView);
        // Loading more by pulling up is turned off, so only refreshing remains.
        xListView.setPullLoadEnable(false);

        ivHeadPhoto = (CircleUrlImageView) headerView.findViewById(R.id.grow_record_cover_icon);
        
        tvFamilyName = (TextView) headerView.findViewById(R.id.grow_record_cover_name);

        tvRecordDays = (TextView) headerView.findViewById(R.id.grow_record_cover_text);

        tvBirthday = (TextView) headerView.findViewById(R.id.grow_record_birthday);

        ivPublish = (ImageView) headerView.findViewById(R.id.grow_record_cover_camera);
        
        ivTree = (ImageView)headerView.findViewById(R.id.grow_record_tree);
        
        tvEmpty = (TextView) headerView.findViewById(R.id.grow_record_empty);


        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	
            	// The popup offers three routes, and each also sends an analytics event. The first
            	// opens image-and-text publishing. The second opens the shooting screen with a
            	// ShootCompletedActionImp under "actionShootCompleted". The third opens local
            	// video selection, which returns through onActivityResult.
            	PopupWindowMedia.getNewInstance(GrowRecordActivity.this).setOnCallBackListener(new PopupWindowMedia.OnCallBackListener() {
                    @Override
                    public void onClickImageText() {
                        gotoPublishFeed();
                        UMengEvent.COMMUNICATE_IMAGE_TEXT.sendEvent("成长日志");
                    }

                    @Override
                    public void onClickShoot() {
                        Intent intent = new Intent(GrowRecordActivity.this, ShootActivity.class);
                        intent.putExtra("actionShootCompleted", new ShootCompletedActionImp());
                        startActivity(intent);
                        UMengEvent.COMMUNICATE_SHOOT.sendEvent("成长日志");
                    }

					@Override
					public void onClickLocalVideo() {
						FeedVideoPushTool.gotoVideoSelect(GrowRecordActivity.this);
						UMengEvent.COMMUNICATE_LOCAL_VIDEO.sendEvent();
					}
                }).show();
            	
            }
        });

        llInviteFamily = (LinearLayout) headerView.findViewById(R.id.grow_record_invite_family_ll);

        ivInviteFamily = (CiycleImageView) headerView.findViewById(R.id.grow_record_invite_family_iv);
        // Matches the avatar size used by FamilyMembersAdapter: one tenth of the screen width each
        // way.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)screenWidth/10,(int)screenWidth/10);
        ivInviteFamily.setLayoutParams(layoutParams);

        gvFamilyMembers = (GridView) headerView.findViewById(R.id.grow_record_family_members);
        familyMembersAdapter = new FamilyMembersAdapter(this);
        gvFamilyMembers.setAdapter(familyMembersAdapter);

        llInviteFamily.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the invite row hands over to FamilyMemberManager to open the relation
                // selection screen.
                FamilyMemberManager.skipSelectRelationActivity(GrowRecordActivity.this);
            }
        });

        // The presenter gets this activity as its UI. setPresenter is left empty because the
        // reference is kept here directly.
        presenter = new GrowRecordPresenter(this, this);

        Intent intent = getIntent();
		presenter.start(intent); 

        //获取成长日志
        presenter.getGrowRecordRequest(xListView, growRecordAdapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
    	
    	// EventBus rejects registering the same subscriber twice, so this check keeps a repeated
    	// onInitData from throwing.
    	if(!EventBus.getDefault().isRegistered(this)) {
    		EventBus.getDefault().register(this);
    	}

        screenWidth = DisplayUtils.getWidthPx();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_grow_record;
    }

    @Override
    public void setPresenter(GrowRecordContact.Presenter presenter) {

    }

    @Override
    public void showUserData(long userId, String avatarUrl, String familyName) {
        ivHeadPhoto.setUrl(avatarUrl);

        tvFamilyName.setText(familyName);

        //设置年龄
        if (!AccountManager.getInstance().getBirthDay().equals("")) {
            // The age text is set only when the stored birthday string is not empty. Otherwise
            // tvBirthday keeps whatever text it had.
            tvBirthday.setText("今天我" + DateUtils.getAgeFromDate(AccountManager.getInstance().getBirthDay()) + "啦!");
        }

        // The publish icon, the members grid and, for a master account, the invite row are made
        // visible only when the shown user is the logged-in user. This method never hides them.
        if (userId == AccountManager.getInstance().getUserId()) {
            ivPublish.setVisibility(View.VISIBLE);
            gvFamilyMembers.setVisibility(View.VISIBLE);
            if (AccountManager.getInstance().getCurrentUser().getUser().isMasterAccount) {
                llInviteFamily.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showRecordDays(long time) {
        // Nothing changes when the day offset is zero or negative, so tvRecordDays keeps its
        // previous text.
        int dayCount = DateUtils.getDayOffset(time);
        if (dayCount > 0) {
            String timeFormat = getString(R.string.activity_group_record_count);
            timeFormat = String.format(timeFormat, dayCount);
            // The highlighted span runs from just after the first 了 up to the first 天, covering
            // the inserted count. For 了12天, the span is the two characters 12.
            int start = timeFormat.indexOf("了") + 1;
            int end = timeFormat.indexOf("天");
            Spannable textSpan = new SpannableString(timeFormat);

            // The span sets the text size to 25 times ApplicationP.sp_unit pixels and the colour
            // to RGB 0xff, 0xaa, 0x66. Both spans use the same exclusive range.
            textSpan.setSpan(new AbsoluteSizeSpan((int) (25 * ApplicationP.sp_unit)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpan.setSpan(new ForegroundColorSpan(Color.rgb(0xff, 0xaa, 0x66)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRecordDays.setText(textSpan);
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Both loading indicators are stopped so the list does not stay in a loading state after a
        // failed request.
        xListView.stopRefresh();
        xListView.stopLoadMore();
        ToastShow.ShowLongMessage(msg, this);
    }
    
    @Override
    public void showEmptyView(boolean isEmpty){
    	 // When the log is empty, the tree, age and day-count lines are hidden and the empty text
    	 // is shown; otherwise all four are reversed. Showing tvBirthday here does not depend on
    	 // whether showUserData set its text.
    	 if(isEmpty){
    		 ivTree.setVisibility(View.GONE);
    		 tvBirthday.setVisibility(View.GONE);
    		 tvRecordDays.setVisibility(View.GONE);
    		 tvEmpty.setVisibility(View.VISIBLE);
    	 }else{
    		 ivTree.setVisibility(View.VISIBLE);
    		 tvBirthday.setVisibility(View.VISIBLE);
    		 tvRecordDays.setVisibility(View.VISIBLE);
    		 tvEmpty.setVisibility(View.GONE);
    	 }
    }
    
    @Override
    public void onListItemSelected(int itemsArrayResID, String value, int number) {
        // Only the feed_type dialog is handled here. Choice 0 opens image-and-text publishing, and
        // any other choice opens the shooting screen, the same targets as the camera popup.
        if (itemsArrayResID == R.array.feed_type) {
            if (number == 0) {
                gotoPublishFeed();
                UMengEvent.COMMUNICATE_IMAGE_TEXT.sendEvent("成长日志");
            } else {
                Intent intent = new Intent(this, ShootActivity.class);
                intent.putExtra("actionShootCompleted", new ShootCompletedActionImp());
                startActivity(intent);
                UMengEvent.COMMUNICATE_SHOOT.sendEvent("成长日志");
            }
        }
    }


    @Override
    public void onCancelled() {

    }

    /**
     * Assigned in onInitView from the header's camera icon.
     */
    private ImageView ivPublish;
    public void gotoPublishFeed(){
		Intent intent = new Intent(this, FeedPublishActivity.class);
		// Feed type 30 goes under the key "type"; the video route uses a different key and value.
		intent.putExtra("type", 30);
		startActivity(intent);
	}
    
    /**
     * EventBus delivers this on the main thread by its method name. Any non-null EventUpdateUI
     * reloads the list without a pull gesture.
     */
    public void onEventMainThread(EventUpdateUI event) {
		if(event != null) {
			xListView.refreshNoPull();
		}
	}
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	 // Unregistering on destroy stops events from reaching a finished activity and lets it be
    	 // freed.
    	 if(EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		 }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// FeedVideoPushTool decides whether this result is a video pick. Only then are the path,
		// cover path and duration read, with duration falling back to 0.
		if (FeedVideoPushTool.FeedActivityResult(GrowRecordActivity.this, requestCode, resultCode, data)) {
			String path = data.getStringExtra("path");
			int duration = data.getIntExtra("duration", 0);
			String coverPath = data.getStringExtra("CoverPath");
			gotoVideoPublishFeed(GrowRecordActivity.this, path, coverPath, duration);
		}
	}
	
	private void gotoVideoPublishFeed(FragmentActivity activity,String path,String coverPath,int duration){
		Intent intent = new Intent(activity, FeedPublishActivity.class);
		// The publish screen receives feed type 9002 along with the video path, thumbnail path and
		// duration under the EXTRA_ keys.
		intent.putExtra("EXTRA_FEED_TYPE", 9002);
		intent.putExtra("EXTRA_VIDEO_PATH", path);
		intent.putExtra("EXTRA_VIDEO_THUMBNAIL_PATH", coverPath);
		intent.putExtra("EXTRA_VIDEO_DURATION", duration);
		startActivity(intent);
	}
}
