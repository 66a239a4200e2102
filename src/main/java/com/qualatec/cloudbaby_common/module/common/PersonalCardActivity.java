/*
 * Shows a contact card for the user whose id arrives as a string extra: name, avatar, gender icon,
 * note, phone number and latest album photos, with buttons to call, send a message, enlarge the
 * avatar or open that user's feed. onInitData fills the shared mPersonInfo from the local
 * PersonDao or, when it is absent, from a user-info request. It also requests the latest album,
 * copies its photo urls into mPersonInfo and saves the bean back. refreshBaseInfo draws the card
 * from mPersonInfo and runs from onInitView and from both user-info callbacks.
 */
package com.qualatec.cloudbaby_common.module.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ChatUtils;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.PrivateChatActivity;
import com.qualatec.cloudbaby_p.ui.iyaya.UIHelper;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.data.PersonDao;
import com.qualatec.cloudbaby_common.data.bean.PersonBean;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.iyaya.view.CardImageView;
import com.qualatec.cloudbaby_common.view.CircleUrlImageView;
import com.qualatec.ybb.thrift.base.account.Gender;
import com.qualatec.ybb.thrift.base.account.GetUserInfoByIdRsp;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.feed.GetUserLatestAlbumRsp;

import java.util.ArrayList;
import java.util.List;
import com.qualatec.cloudbaby_p.ui.communicate.common.OriginalAvatarActivity;

/**
 * 个人名片，用于获取拨打电话，发送消息，查看头像，查看头像大图
 */

public class PersonalCardActivity extends TitleActivity {

    /**
     * Intent extra key for the card owner's id, passed as a decimal string and parsed with
     * Long.parseLong; an id of 0 gets a card with no person record, so the feed preview and
     * message button are hidden.
     */
    public static final String PERSONAL_USER_ID = "personal_user_id";

    private static final String TAG = PersonalCardActivity.class.getSimpleName();

    /*⮟用户头像*/
    @ViewInject(R.id.personal_card_avatar)
    private CircleUrlImageView mUserAvatar;

    /*⮟用户姓名*/
    @ViewInject(R.id.personal_card_name)
    private TextView mUserName;

    @ViewInject(R.id.personal_card_campus)
    private TextView mUserCampus;

    @ViewInject(R.id.personal_card_phone)
    private TextView mUserPhone;

    /**
     * Tapping it opens the user's grow record; it is hidden for id 0 and whenever refreshBaseInfo
     * finds no phone number.
     */
    @ViewInject(R.id.layout_feed_preview)
    private RelativeLayout mFeedPreviewLayout;

    @ViewInject(R.id.layout_contact_info)
    private RelativeLayout mLayoutContactInfo;

    @ViewInject(R.id.personal_card_btn_call)
    private Button mPersonalCardBtnCall;

    /*⮟Msg按钮*/
    @ViewInject(R.id.personal_card_btn_msg)
    private Button mPersonalCardBtnMsg;

    /*⮟用户照片*/
    @ViewInject(R.id.personal_card_ivs)
    private CardImageView mCardImageView;

    /*⮟图片预览数据*/
    private List<String> mImageUrls = new ArrayList<String>();

    private String mUserId;

    /**
     * Shared by the user-info and album callbacks and by every click handler; after onInitData it
     * is null only when the id is 0.
     */
    private PersonBean mPersonInfo;

    @Override
    public void onInitTitle() {
        setTitleID(R.string.personal_card);
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal_card;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        mUserId = getIntent().getStringExtra(PERSONAL_USER_ID);

        if (Long.parseLong(mUserId) == 0) {
            mFeedPreviewLayout.setVisibility(View.GONE);
            mPersonalCardBtnMsg.setVisibility(View.GONE);
        } else {
            // A local hit skips the user-info request; the card is then drawn from the stored
            // record by refreshBaseInfo, while the album request below still runs.
            mPersonInfo = PersonDao.getInstance().queryPersonForId(Long.parseLong(mUserId));
            if (mPersonInfo == null) {//本地没有就获取网络
                // An empty bean is set before the request so refreshBaseInfo and the album
                // callback have an object to use; with no phone number yet, refreshBaseInfo keeps
                // the call, message and feed views hidden until the response arrives.
                mPersonInfo = new PersonBean();
                NetManager.getInstance().getUserInfoById(new NetManager.Listener<GetUserInfoByIdRsp>() {
                    @Override
                    public void onResponse(GetUserInfoByIdRsp response) {
                        mPersonInfo.avatarUrl = response.getUserInfo().avatar;
                        // Role and Gender are rebuilt from the response's numeric values;
                        // findByValue returns null for an unknown value, which setGender ignores
                        // and setEnterChatBtn treats as neither Parent, Student nor Teacher.
                        mPersonInfo.role = Role.findByValue(response.getUserInfo().role.getValue());
                        mPersonInfo.name = response.getUserInfo().name;
                        mPersonInfo.gender = Gender.findByValue(response.getUserInfo().gender.getValue());
                        // The account name becomes the phone number that the call button later
                        // dials.
                        mPersonInfo.tel = response.getUserInfo().accountName;
                        mPersonInfo.userId = response.getUserInfo().getUserId();

                        refreshBaseInfo();
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {
                        // On failure the bean stays empty, so refreshBaseInfo hides the call,
                        // message and feed views.
                        refreshBaseInfo();
                    }
                }, Long.parseLong(mUserId));
            }

            mImageUrls.clear();
            NetManager.getInstance().getUserLatestAlbumReq(new NetManager.Listener<GetUserLatestAlbumRsp>() {

                @Override
                public void onResponse(GetUserLatestAlbumRsp response) {
                    if (response != null && response.getPhotoUrls() != null) {
                        mImageUrls = response.getPhotoUrls();

                        if (mPersonInfo.imageList == null) {
                            mPersonInfo.imageList = new ArrayList<>();
                        }
                        // Clearing first stops a stored record from keeping old album urls; for
                        // example a stored list [a, b] and a response [c] leave [c].
                        mPersonInfo.imageList.clear();// 需要把之前的清除掉。
                        mPersonInfo.imageList.addAll(mImageUrls);

                        mCardImageView.setImageUrls(mImageUrls);
                        PersonDao.getInstance().update(mPersonInfo);
                    }
                }

                @Override
                public void onErrorResponse(String msg, int retCode) {
                }
            }, Long.parseLong(mUserId));
        }
    }

    @Override
    public void onInitView() {
        refreshBaseInfo();
    }

    private void refreshBaseInfo() {
        // The phone number gates the whole card: with no bean or no tel, the feed preview and both
        // buttons are hidden and nothing else is drawn.
        if (mPersonInfo == null || !Check.isNotEmpty(mPersonInfo.tel)) {
            mFeedPreviewLayout.setVisibility(View.GONE);
            mPersonalCardBtnMsg.setVisibility(View.GONE);
            mPersonalCardBtnCall.setVisibility(View.GONE);
            return;
        }
        mFeedPreviewLayout.setVisibility(View.VISIBLE);

        // 1. 根据角色设置联系方式布局和发送消息按钮
        setEnterChatBtn(mPersonInfo.role);

        // 2.设置名字和头像
        mUserAvatar.setUrl(mPersonInfo.avatarUrl);
        mUserName.setText(mPersonInfo.name);
        setGender(mPersonInfo.gender);
        mUserCampus.setText(mPersonInfo.note);

        // 3.设置电话和照片。
        mUserPhone.setText(mPersonInfo.tel);
        // The album callback also sets the images directly, so this restores a list already held
        // in the bean, such as one loaded from PersonDao.
        if (mPersonInfo.imageList != null) {
            mCardImageView.setImageUrls(mPersonInfo.imageList);
        }
    }

    /**
     * 判断是否需要显示，联系方式布局
     * 当前角色是家长且对方是老师时，需要显示联系方式布局
     */
    private boolean isNeedShowContactsBtn(Role role) {
        // True only when the viewer is a parent and the card owner is a teacher.
        return isParentRole()
                && (role == Role.Teacher);
    }

    /**
     * 判断当前角色是否是家长
     */
    private boolean isParentRole() {
        return Role.Parent.getValue() == AccountManager.getInstance().getCurrentRole();
    }
    /**
     * 判断当前角色是否是老师
     */
    private boolean isTeacherRole() {
        return Role.Teacher.getValue() == AccountManager.getInstance().getCurrentRole();
    }

    /**
     * 判断当前角色是否是园长
     */
    private boolean isLeaderRole() {
        return Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole();
    }

    /**
     * 根据条件，设置消息发送按钮
     */
    private void setEnterChatBtn(Role role) {
        // Everything starts visible, so each call clears the previous result before the role rules
        // hide views or relabel the button. Example: a parent viewing a teacher sees both buttons,
        // with the message button labelled as a note to the teacher. A parent viewing another
        // parent sees neither. A teacher or school manager viewing a parent or student gets a
        // contact-parent label, and otherwise a contact-teacher label. Any other viewer role keeps
        // all three visible with the layout's text.
        mLayoutContactInfo.setVisibility(View.VISIBLE);
        mPersonalCardBtnMsg.setVisibility(View.VISIBLE);
        mPersonalCardBtnCall.setVisibility(View.VISIBLE);

        if (isParentRole()) {
            if (isNeedShowContactsBtn(role)) {// 家长身份，并且当前Person的身份是老师.
                mPersonalCardBtnMsg.setText("给老师留言");// 设置发送消息的文字
            } else {
                mLayoutContactInfo.setVisibility(View.GONE);
                mPersonalCardBtnMsg.setVisibility(View.GONE);
                mPersonalCardBtnCall.setVisibility(View.GONE);
            }
        } else if (isTeacherRole() || isLeaderRole()){// 老师和园长
            mPersonalCardBtnMsg.setText("联系老师");// 设置发送消息的文字
            if (role == Role.Parent || role == Role.Student) {// "联系家长"
                mPersonalCardBtnMsg.setText("联系家长");
            }
        }
    }

    private void setGender(Gender gender) {
        // A null gender, or one other than Male and Female, leaves the name without an icon.
        if (!Check.isNull(gender)) {
            switch (gender) {
                case Male:
                    // The third argument is the right-hand slot, so the icon sits after the name
                    // at the drawable's intrinsic size.
                    this.mUserName.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.personal_male), null);
                    break;
                case Female:
                    this.mUserName.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, getResources().getDrawable(R.drawable.personal_female), null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 放大头像
     */
    @OnClick(R.id.personal_card_avatar)
    public void magnifyAvatar(View view) {
        // Opens the full avatar under the extra key original_avatar_url; with no bean (id 0) the
        // tap does nothing.
        if (mPersonInfo != null) {
            Intent intent = new Intent(PersonalCardActivity.this, OriginalAvatarActivity.class);
            intent.putExtra("original_avatar_url", mPersonInfo.avatarUrl);
            startActivity(intent);
        }
    }

    @OnClick(R.id.layout_feed_preview)
    public void enterFeed(View view) {
        UIHelper.enterGrowRecord(this, mPersonInfo.userId, mPersonInfo.avatarUrl, mPersonInfo.name);
    }

    /**
     * 拨打电话
     */
    @OnClick(R.id.personal_card_btn_call)
    public void call(View view) {
        try {
            UMengEvent.USER_MAIN_CALLING.sendEvent();
            // Dials the number shown on screen rather than reading mPersonInfo, so the call
            // matches what the user sees.
            String phoneNumber = mUserPhone.getText().toString().trim();
            // ACTION_CALL places the call without a dialer step and needs the call-phone
            // permission; a missing permission or no handling activity throws, which the catch
            // turns into a toast saying the call cannot be made.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("无法拨打电话！");
        }
    }

    /**
     * 发送消息
     */
    @OnClick(R.id.personal_card_btn_msg)
    public void sendMessage(View view) {
        String conversationId = ChatUtils.UserIdToConversationId(mPersonInfo.userId, mPersonInfo.createTime);
        // Chat opens only for a non-zero user id and a non-empty conversation id built from the
        // owner's id and creation time; otherwise the tap does nothing.
        if (Long.parseLong(mUserId) != 0 && !"".equals(conversationId)) {
            UMengEvent.USER_MAIN_SEND_MESSAGE.sendEvent();
            Intent intent = new Intent(this, PrivateChatActivity.class);
            intent.putExtra("conversationId", conversationId);
            startActivity(intent);
        }
    }
}
