/*
 * Shows one parent-child activity post as a card: poster avatar, name and time, text, and either a
 * photo grid or a single video thumbnail. onDataChanged stores the activity, and refresh rebinds
 * every view from its feed, setting visibility both ways so a rebound card shows no stale media.
 * Tapping ll_show offers a choice between an image-and-text post and a video shoot, both tied to
 * the current feed id and study date. The video path first asks for camera and microphone
 * permissions. Screens are launched through the fragment when one was given, otherwise through the
 * activity.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualatec.appframework.permission.IPermissionAction;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.cloudbaby_common.module.common.ImageViewPagerActivity;
import com.qualatec.cloudbaby_common.module.common.VideoPlaySimpleActivity;
import com.qualatec.cloudbaby_common.module.media.shoot.ShootActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.data.db.LookStateBackUps;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.communicate.communicatehome.ShootCompletedActionImp;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.FeedPublishActivity;
import com.qualatec.cloudbaby_p.ui.view.FeedBackActiveView;
import com.qualatec.cloudbaby_p.util.MediaUtil;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.appframework.dialogs.IArrayDialogListener;
import com.qualatec.ybb.thrift.base.feed.Feed;
import com.qualatec.ybb.thrift.base.feed.FeedType;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyParentChildAct;

import java.util.ArrayList;
import java.util.List;

public class ViewCardActive extends LinearLayout implements ICard<FamilyParentChildAct>{

    /**
     * The two-argument constructors each set one of these hosts; the one-argument constructor
     * leaves both null.
     */
    private ActivityBase activity = null;
    private FragmentBase fragment = null;
    private NetWorkOptionalImageView iv_avatar;
    private FeedBackActiveView tv_feedback;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_des;
    private LinearLayout ll_show;
    private ImageGridViewLinearLayout fgv_imgs;

    private List<String> photos;
    private int w = 0;
    private int photoW = 0;
    private int photoH = 0;
    private FamilyParentChildAct tParentChildActivities;
    private Feed feed;
    private LookState state;
    /**
     * Set by setStudyDate and read only when a publish or shoot screen is launched, so it must be
     * set before the user taps ll_show.
     */
    private String studyDate;

    private RelativeLayout rlImageVideo;
    private NetWorkOptionalImageView ivImageVideo;

    /**
     * Applies trouble_margin_left on the left, right and bottom, with no top padding. The other
     * constructors chain here, so every instance gets it.
     */
    public ViewCardActive(Context context) {
        super(context);
        int margin = getResources().getDimensionPixelOffset(R.dimen.trouble_margin_left);
        setPadding(margin, 0, margin, margin);
        loadView(context);
    }

    public ViewCardActive(Context context, FragmentBase fragment) {
        this(context);
        this.fragment = fragment;
    }

    public ViewCardActive(Context context, ActivityBase activity) {
        this(context);
        this.activity = activity;
    }

    private void loadView(Context context) {
        initViewSize();
        View view = View.inflate(context, R.layout.item_troubles_active, this);
        iv_avatar = (NetWorkOptionalImageView) view.findViewById(R.id.iv_avatar);
        tv_feedback = (FeedBackActiveView) view.findViewById(R.id.tv_feedback);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_des = (TextView) view.findViewById(R.id.tv_des);
        fgv_imgs = (ImageGridViewLinearLayout) view.findViewById(R.id.fgv_imgs);
        fgv_imgs.setExpend(false);
        rlImageVideo = (RelativeLayout) view.findViewById(R.id.img_video);
        ivImageVideo = (NetWorkOptionalImageView) view.findViewById(R.id.iv_img);
        ll_show = (LinearLayout) view.findViewById(R.id.ll_show);

        // The cast to FragmentActivity means the card's context must be one, or the tap throws
        // ClassCastException.
        ll_show.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils dialogUtils = DialogUtils.getInstance();
                dialogUtils.showArrayDialog(((FragmentActivity) getContext()).getSupportFragmentManager(), R.array.feed_type).setArrayDialogListener(new IArrayDialogListener() {

                    @Override
                    public void onListItemSelected(int itemsArrayResID, String value, int number) {
                        if (itemsArrayResID == R.array.feed_type) {
                            // Item 0 of the feed_type array starts the image-and-text post; any
                            // other item starts the video shoot.
                            if (number == 0) {

                                gotoPublishFeed();
                                UMengEvent.COMMUNICATE_IMAGE_TEXT.sendEvent("亲子活动");
                            } else {
                                gotoPublishVideoFeed();
                                UMengEvent.COMMUNICATE_SHOOT.sendEvent("亲子活动");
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

    /**
     * w is the screen width minus the cover-width dimension and 8 dp. A third of w is the photo
     * width, and the height keeps a 1.26 ratio; for example, w of 900 px gives photoW 300 and
     * photoH 238.
     */
    private void initViewSize() {
        w = (int) (this.getResources().getDisplayMetrics().widthPixels - this.getResources().getDimensionPixelSize(R.dimen.card_read_item_cover_width) - 8 * ApplicationP.dp_unit);
        photoW = w / 3;
        photoH = (int) (photoW / 1.26f);
    }

    public void gotoPublishFeed() {
        Intent intent = new Intent(getContext(), FeedPublishActivity.class);
        intent.putExtra("type", 30);
        // Resource extras are added only when data is bound; the study date travels with them so
        // the post is linked to that day.
        if (tParentChildActivities != null) {
            intent.putExtra("EXTRA_FEED_RESOURCETYPE", FeedType.ParentChildAct.getValue());
            intent.putExtra("EXTRA_FEED_RESOURCEID", tParentChildActivities.getFeed().getFeedId());
            intent.putExtra("studyDate", studyDate);
        }
        // When no fragment was given, activity must have been set, since it is dereferenced here.
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }


    /**
     * Both branches request the same two permissions with a random request code from 0 to 9999.
     * With neither host set, the tap does nothing.
     */
    private void gotoPublishVideoFeed() {
        if (fragment != null) {
            fragment.permissionActionStore.create((int) (Math.random() * 10000))
                    .addPermission(Manifest.permission.CAMERA)
                    .addPermission(Manifest.permission.RECORD_AUDIO)
                    .action(new IPermissionAction.IDone() {
                        @Override
                        public void done() {
                            // Runs only after both permissions are granted. It passes the
                            // parent-child feed type, the feed id and the study date to the shoot
                            // screen inside ShootCompletedActionImp; reading the feed id needs
                            // onDataChanged to have run.
                            Intent intent = new Intent(getContext(), ShootActivity.class);
                            intent.putExtra("actionShootCompleted",
                                    new ShootCompletedActionImp(
                                            FeedType.ParentChildAct.getValue(),
                                            tParentChildActivities.getFeed().getFeedId(),
                                            studyDate));
                            fragment.startActivity(intent);
                        }

                        @Override
                        public void unPermissions(String[] unPermissions) {
                            // On denial, shows a prompt whose text comes from getAlertByBrand.
                            DialogUtils.getInstance().showPromptDialog(((FragmentActivity)getContext()).getSupportFragmentManager(),getAlertByBrand());
                        }
                    });
        } else if (activity != null) {
            activity.permissionActionStore.create((int) (Math.random() * 10000))
                    .addPermission(Manifest.permission.CAMERA)
                    .addPermission(Manifest.permission.RECORD_AUDIO)
                    .action(new IPermissionAction.IDone() {
                        @Override
                        public void done() {
                            Intent intent = new Intent(getContext(), ShootActivity.class);
                            intent.putExtra("actionShootCompleted", new ShootCompletedActionImp(FeedType.ParentChildAct.getValue(), tParentChildActivities.getFeed().getFeedId(), studyDate));
                            activity.startActivity(intent);
                        }

                        @Override
                        public void unPermissions(String[] unPermissions) {
                            DialogUtils.getInstance().showPromptDialog(((FragmentActivity)getContext()).getSupportFragmentManager(),getAlertByBrand());
                        }
                    });
        }
    }

    /**
     * Returns the default camera hint, and replaces it with a different settings path when the
     * lower-cased device brand matches one specific value.
     */
    private String getAlertByBrand() {
        String alert = "打开相机失败!\n"+"请打开 设置->安全中心->隐私授权 允许应用使用摄像头。";
        if ("xiaomi".equals(GlobalConfig.brand.toLowerCase())){
            alert = "打开相机失败!\n"+"请打开 设置->其它应用管理->云宝贝->授权管理 允许应用使用摄像头。";
        }
        return alert;
    }

    private void refresh() {
        if (tParentChildActivities != null) {
            // The read-state key combines the parent-child type with the feed id as a string, and
            // the result is kept in state.
            state = LookStateBackUps.getInstance().getLookState(LookState.getObjectId(LookStateType.ParentChildActivities, tParentChildActivities.getFeed().getFeedId() + ""));
            photos = tParentChildActivities.getFeed().getPhotoList();


            ImageLoaderManager.displayImage(getContext(), iv_avatar, ImageUtils.wrapImageUrl(tParentChildActivities.getFeed().getUser().getAvatar()), R.drawable.login_avatar);

            // A null or empty photo list hides both media views.
            if (photos != null && photos.size() > 0) {
                final String photo = photos.get(0);
                // Only the first entry decides the mode: if it is a micro video, the single
                // thumbnail replaces the grid and the other entries are not shown.
                if (MediaUtil.isMicroVideo(photo)) {
                    rlImageVideo.setVisibility(VISIBLE);
                    fgv_imgs.setVisibility(GONE);
                    ImageLoader.getInstance().displayImage(ImageUtils.wrapImageUrl(photo), ivImageVideo, ImageManager.getThumbImageOptions());
                    rlImageVideo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Playback starts only when MediaUtil.isOSSPath accepts the path;
                            // otherwise the tap does nothing.
                            if (MediaUtil.isOSSPath(photo)) {
                                VideoPlaySimpleActivity.startActivity(getContext(), MediaUtil.getOSSMicroVideo(photo));
                            }
                        }
                    });
                } else {
                    // The cast needs getPhotoList to return an ArrayList; any other List type
                    // throws ClassCastException.
                    fgv_imgs.setImageUrls((ArrayList<String>) photos);

                    fgv_imgs.setListener(new ImageGridViewLinearLayout.ExpendImageClickListener() {
                        @Override
                        public void onExpendImageClick() {
                            // Opens the pager on the feed's full photo list, read again from the
                            // bound activity at tap time.
                            Intent intent = new Intent(getContext(), ImageViewPagerActivity.class);
                            intent.putStringArrayListExtra("page_images", (ArrayList<String>) tParentChildActivities.getFeed().getPhotoList());
                            intent.putExtra("page_indicator", 8);
                            getContext().startActivity(intent);
                        }
                    });
                    fgv_imgs.setVisibility(VISIBLE);
                    rlImageVideo.setVisibility(GONE);
                }

            } else {
                fgv_imgs.setVisibility(GONE);
                rlImageVideo.setVisibility(GONE);
            }
            // Null content clears and hides the text, so text from earlier data does not linger.
            if (tParentChildActivities.getFeed().getContent() != null) {
                tv_des.setText(tParentChildActivities.getFeed().getContent().getText());
                tv_des.setVisibility(VISIBLE);
            } else {
                tv_des.setText("");
                tv_des.setVisibility(GONE);
            }
            tv_name.setText(tParentChildActivities.getFeed().getUser().getName());
            tv_time.setText(DateFormatUtil.getHHmmFormatTime(tParentChildActivities.getFeed().getCreateTime()));
            // The feedback view is keyed by the feed id as a string.
            tv_feedback.setFeedId(tParentChildActivities.getFeed().getFeedId()+"");
        }
    }

    @Override
    public void onDataChanged(FamilyParentChildAct t) {
        tParentChildActivities=t;
        feed = tParentChildActivities.getFeed();
        refresh();
    }

    @Override
    public View getCardView() {
        return this;
    }

    @Override
    public void setStudyDate(String date) {
        this.studyDate=date;
    }
}
