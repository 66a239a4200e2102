/*
 * Builds the "me" tab for the signed-in user. It fills the profile rows from AccountManager and
 * routes row taps to the detail, growth record, amusement, feedback, settings, card-binding and
 * role-switching screens. Views and @OnClick handlers are bound by ViewUtils.inject in
 * createContentView, so the injected fields stay null until that runs. The default EventBus is
 * registered in onCreate and unregistered in onDestroy, so ChangeCardSerial events reach the
 * fragment in between. Logout goes through an ActionSheet, invite sharing sets up four Umeng
 * social platforms, and setUpdateBadgeView toggles a badge that onInitView creates.
 */
package com.qualatec.cloudbaby_p.ui.mine;

import com.qualatec.cloudbaby_common.NewFeedBackActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.log.DLog;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.TitleFragment;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed.ClassAmusementActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.bean.UserInfoBean;
import com.qualatec.cloudbaby_p.data.event.ChangeCardSerial;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.view.ActionSheet;
import com.qualatec.iyaya.view.BadgeView;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.UserInfoV1;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UserMainFragment extends TitleFragment implements ActionSheet.ActionSheetListener {
	private static final String TAG = "serMainFragment";

	private View mRootView;
	private String mNickName;

	@ViewInject(R.id.ll_bind_card)
	private View mBindCard;

	@ViewInject(R.id.bind_state)
	private TextView mSearialNum;

	@ViewInject(R.id.textview_commonset)
	private TextView mTextView;

	@ViewInject(R.id.trans_user_role)
	private View mTransRole;

	private UserMainFragment userMainFragment;

	@ViewInject(R.id.tv_user_name)
	private TextView userName;

	@ViewInject(R.id.current_role)
	private TextView currentRole;

	@ViewInject(R.id.tv_class_name)
	private TextView userClassName;

	@ViewInject(R.id.tv_school_name)
	private TextView userSchoolName;

	@ViewInject(R.id.imgView_user_avatar)
	private CircleUrlImageView mAvatar;

	/**
	 * Badge on the settings text view. It is created only in onInitView, so setUpdateBadgeView
	 * must not be called before that.
	 */
	private BadgeView mBadgeView;
	/**
	 * Card serial copied from the current user in onInitView. It stays null when there is no
	 * current user.
	 */
	private String serialNum = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so ChangeCardSerial events are delivered only
		// while the fragment is alive.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the avatar URL on every resume, not only during onInitData, so the image
		// follows later changes held by AccountManager.
		mAvatar.setUrl(AccountManager.getInstance().getAvatarUrl());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus invokes this on the main thread, which the view updates need. It shows the new
	 * serial and makes the bind row unclickable, so BindCardActivity cannot be reopened from here.
	 */
	public void onEventMainThread(ChangeCardSerial event) {
		String info = event.getNumStr();
		mSearialNum.setText("已绑定： " + info);
		mBindCard.setClickable(false);
	}

	@Override
	public void onInitData(Bundle savedInstanceState) {
		AccountManager m = AccountManager.getInstance();
		// Profile text is filled only for a logged-in user. Otherwise a centered toast is shown
		// and the injected views keep their layout text.
		if (m.isLogin()) {
			UserInfoV1 userInfo = m.getCurrentUser();
			mAvatar.setUrl(userInfo.getUser().avatar);
			userName.setText(userInfo.getUser().name);
			userSchoolName.setText(userInfo.getSchoolName());
			// The class name is always cleared to an empty string, whatever the account holds.
			userClassName.setText("");
		} else {
			ToastUtils.showInCenter(R.string.no_userinfo);
		}
	}

	@Override
	public void onInitTitle() {
		setTitleID(R.string.module_me);
	}

	@Override
	public void onInitView() {
		DLog.d(TAG, "OnInitView--->>>> UserMainFragment");
		// The current user may be null. In that case mNickName and serialNum stay unset and only
		// the role, switch and badge setup below runs.
		UserInfoV1 mbr = AccountManager.getInstance().getCurrentUser();
		if (!Check.isNull(mbr)) {
			mNickName = mbr.getUser().name;
			serialNum = mbr.cardSerial;
			LogUtils.d(mbr.getUser().role.toString());
			// Exact string match: compareTo returns 0 only when the role's toString is "Parent".
			// Only parents keep the bind-card row; every other role has it removed with GONE.
			if (0 == mbr.getUser().getRole().toString().compareTo("Parent")) {
				LogUtils.d("***************parent************");
				// A null or empty serial leaves the row clickable, so an unbound parent can still
				// open BindCardActivity.
				if (null != serialNum && !"".equals(serialNum)) {
					mSearialNum.setText("已绑定： " + serialNum);
					mBindCard.setClickable(false);
				}
			} else {
				mBindCard.setVisibility(View.GONE);
				LogUtils.d("***********not parent************");
			}
		}
		// Fills the current-role line with the nickname read above, which is null when no current
		// user was found.
		currentRole.setText(String.format(getResources().getString(R.string.current_role), mNickName));

		List<UserInfoBean> userInfoBeanList = AccountManager.getInstance().getUserInfos();
		// The switch-role row is hidden for zero or one account, matching switchRole, which only
		// navigates when there is more than one.
		if (Check.isEmpty(userInfoBeanList) || userInfoBeanList.size() <= 1) {
			mTransRole.setVisibility(View.GONE);
		}
		// A 27x16 dp badge reading "new" is anchored to the settings label. Bottom padding of 4 dp
		// and a top margin of 2 dp position the text.
		mBadgeView = new BadgeView(getActivity(), mTextView);
		mBadgeView.setBadgeMargin(0, DisplayUtils.dip2px(2));
		mBadgeView.setWidth(DisplayUtils.dip2px(27));
		mBadgeView.setHeight(DisplayUtils.dip2px(16));
		mBadgeView.setText("new");
		mBadgeView.setTextSize(10);
		mBadgeView.setGravity(Gravity.CENTER);
		mBadgeView.setPadding(0, 0, 0, DisplayUtils.dip2px(4));

	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		// Inflated without a parent. Injection must follow, because it binds both the @ViewInject
		// fields and the @OnClick methods against this root.
		mRootView = inflater.inflate(R.layout.fragment_user, null);
		ViewUtils.inject(this, mRootView);
		return mRootView;

	}

	/**
	 * 用户个人信息页
	 */
	@OnClick(R.id.ll_mine_info)
	public void toUserDetails(View v) {
		UMengEvent.USER_MAIN_DETAIL.sendEvent();
		Intent intent = new Intent(getActivity(), UserDetailsActivity.class);
		startActivity(intent);
	}

	/**
	 * 进入成长记录页
	 */
	@OnClick(R.id.ll_growth_record)
	public void gotoGrowRecord(View view) {
		// Reads the current user's avatar and name directly, so this assumes a user is logged in
		// when the row is tapped.
		UIHelper.enterGrowRecord(getActivity(), AccountManager.getInstance().getUserId(),
			AccountManager.getInstance().getCurrentUser().getUser().avatar,
			AccountManager.getInstance().getCurrentUser().getUser().name);
	}

	/**
	 * 进入休闲区
	 */
	@OnClick(R.id.ll_user_relaxation)
	public void gotoAmusement(View view) {
		Intent intent = new Intent(getActivity(), ClassAmusementActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户反馈信息
	 */
	@OnClick(R.id.textview_feedbackset)
	public void feedback(View v) {
		UMengEvent.USER_MAIN_FEEDBACK.sendEvent();
		Intent mIntent = new Intent(getActivity(), NewFeedBackActivity.class);
		startActivity(mIntent);
	}

	/**
	 * 进入系统设置页
	 */
	@OnClick(R.id.main_item_commonset)
	public void gotoCommonSetActivity(View v) {
		UMengEvent.USER_MAIN_SET.sendEvent();
		Intent mIntent = new Intent(getActivity(), CommonSetActivity.class);
		startActivity(mIntent);
	}

	@OnClick(R.id.main_item_exitlogin)
	public void loginOut(View v) {
		// Logout does not happen here. The sheet asks first, and onOtherButtonClick acts on the
		// choice.
		showActionSheet();
	}

	/**
	 * 绑定电子卡
	 */
	@OnClick(R.id.ll_bind_card)
	public void bindCard(View view) {
		Intent intent = new Intent(getActivity(), BindCardActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.trans_user_role)
	public void switchRole(View view) {
		List<UserInfoBean> userInfoBeanList = AccountManager.getInstance().getUserInfos();
		// An empty list only shows a debug toast, and a single entry does nothing. Two or more
		// entries open SwitchUserActivity.
		if (Check.isEmpty(userInfoBeanList)) {
			ToastUtils.DebugToast("role list error");
		} else if (userInfoBeanList.size() != 1) {
			Intent intent = new Intent(getActivity(), SwitchUserActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Besides the base handling, a click on item_exitlogin runs the same confirmation as the
		// logout row.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.item_exitlogin:
			loginOut(v);
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// Index 0 is the only extra button, "退出登录", which starts the login screen. Cancelling
		// reaches onDismiss, which does nothing.
		switch (index) {
		case 0:
			ActivityLoginYbb.startLogin(getActivity());
			break;
		}
	}

	public void showActionSheet() {
		// Registering this as the listener routes button taps to onOtherButtonClick. Touching
		// outside dismisses the sheet.
		ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("退出登录").setTextColor(getResources().getColor(R.color.btn_text_red))
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/** 分享 **/
	public static final String SHARE_TITLE = "share_title";
	/**
	 * These keys serve as Umeng online config parameter names. getShareParams also matches on them
	 * to pick a fallback string resource.
	 */
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_TARGET_URL = "share_target_url";
	public static final String SHARE_IMAGE_URL = "share_image_url";
	/**
	 * Key used to obtain the shared UMSocialService instance.
	 */
	public static final String DESCRIPTOR = "com.umeng.share";

	@OnClick(R.id.ll_invite_friend)
	private void share(View v) {

		UMengEvent.USER_MAIN_INVITE.sendEvent();
		// Order matters: platform handlers are registered and each platform's content is set
		// before the share panel opens.
		UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);

		// 设置分享内容

		configPlatforms();
		setShareContent(mController);
		// 设置分享的具体应用平台
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);

		// 设置第三方分享平台的排列顺序
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
				SHARE_MEDIA.QZONE);

		// The panel lists only the four platforms set above, in the order given.
		mController.openShare(getActivity(), false);

	}

	/**
	 * QQ and QZone are registered first, then WeChat and WeChat Moments.
	 */
	private void configPlatforms() {
		// QQ、QQ空间平台
		addQQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId, appKey);
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(), appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";

		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId, appSecret);
		// This is a second WeChat handler with the same credentials, switched to Moments so both
		// targets are available.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

	}

	private void setShareContent(UMSocialService mController) {
		// An empty online image URL falls back to the bundled applogo_share drawable. The same
		// image object is attached to all four contents.
		String url = MobclickAgent.getConfigParams(getActivity(), SHARE_IMAGE_URL);

		UMImage localImage;
		if (Check.isEmpty(url)) {
			localImage = new UMImage(getActivity(), R.drawable.applogo_share);
		} else {
			localImage = new UMImage(getActivity(), url);
		}

		// Each platform gets its own content object, so title, text and target URL are looked up
		// separately for every one of them, twelve lookups in all.
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(getShareParams(SHARE_TITLE));
		weixinContent.setShareContent(getShareParams(SHARE_CONTENT));
		weixinContent.setTargetUrl(getShareParams(SHARE_TARGET_URL));
		weixinContent.setShareMedia(localImage);
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setTitle(getShareParams(SHARE_TITLE));
		circleMedia.setShareContent(getShareParams(SHARE_CONTENT));
		circleMedia.setTargetUrl(getShareParams(SHARE_TARGET_URL));
		circleMedia.setShareMedia(localImage);
		mController.setShareMedia(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(getShareParams(SHARE_TITLE));
		qqShareContent.setShareContent(getShareParams(SHARE_CONTENT));
		qqShareContent.setTargetUrl(getShareParams(SHARE_TARGET_URL));
		qqShareContent.setShareMedia(localImage);
		mController.setShareMedia(qqShareContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(getShareParams(SHARE_TITLE));
		qzone.setShareContent(getShareParams(SHARE_CONTENT));
		qzone.setTargetUrl(getShareParams(SHARE_TARGET_URL));
		qzone.setShareMedia(localImage);
		mController.setShareMedia(qzone);
	}

	/**
	 * 用来优先使用取在线参数，如果没有，则使用strings的值。
	 */
	public String getShareParams(String key) {
		String str = MobclickAgent.getConfigParams(getActivity(), key);
		// The online value wins when it is non-empty. For example, with no online SHARE_TITLE the
		// key falls back to R.string.share_title. A key with no resource, such as SHARE_IMAGE_URL,
		// yields "", so this never returns null.
		if (!Check.isNotEmpty(str)) {
			if (key.equals(SHARE_TITLE)) {
				str = getString(R.string.share_title);
			} else if (key.equals(SHARE_CONTENT)) {
				str = getString(R.string.share_content);
			} else if (key.equals(SHARE_TARGET_URL)) {
				str = getString(R.string.share_target_url);
			} else {
				str = "";
			}

		}
		return str;
	}

	/** 设置"设置中"右侧是否有新版本提示 **/
	public void setUpdateBadgeView(boolean isHasNew) {
		// true shows the "new" badge on the settings row and false hides it.
		if (isHasNew) {
			mBadgeView.show();
		} else {
			mBadgeView.hide();
		}
	}

}
