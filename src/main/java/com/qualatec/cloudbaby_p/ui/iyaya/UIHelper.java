/*
 * Static helpers that start app screens with an Intent holding ids under shared extra keys. Chat
 * screens get their id under CONVERSATION_ID, the growth record screen gets user id, avatar and
 * family name, and the main tab screen gets a tab index under "index". Each receiving activity
 * must read the same keys and value types.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.content.Context;
import android.content.Intent;

import com.qualatec.appframework.log.DLog;
import com.qualatec.cloudbaby_common.module.common.PersonalCardActivity;
import com.qualatec.cloudbaby_p.ui.ActivityMainTab;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.GroupChatInfoActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.GroupChatActivity;
import com.qualatec.cloudbaby_p.ui.communicate.chat.ui.PrivateChatActivity;
import com.qualatec.cloudbaby_p.ui.communicate.growrecord.GrowRecordActivity;

public class UIHelper {

    /**
     * Intent extra keys shared with the activities started below; receivers must use the same
     * strings.
     */
    public static final String USER_NIKENAME = "UserNikeName";
    public static final String USER_AVATOR = "UserAvator";
    public static final String USER_ID = "UserId";
    public static final String USER_FAMILY_NAME = "UserFamilyName";
    public static final String USER_CLASSES = "classes";
    public static final String FEED_ID = "feedId";
    public static final String CONVERSATION_ID = "conversationId";

	private static final String TAG = UIHelper.class.getSimpleName();
	
	public static void startGroupChatActivity(Context context, String classId) {
		// For group chat, the class ID is passed as the conversation ID.
		context.startActivity(new Intent(context, GroupChatActivity.class).putExtra(CONVERSATION_ID, classId));
	}

	public static void startPrivateChatActivity(Context context, String userId) {
		// For private chat, the other user's ID is passed as the conversation ID.
		context.startActivity(new Intent(context, PrivateChatActivity.class).putExtra(CONVERSATION_ID, userId));
	}
	public static void startGroupChatInfoActivity(Context context, String conversationId) {
		Intent intent = new Intent(context, GroupChatInfoActivity.class);
		intent.putExtra(CONVERSATION_ID, conversationId);
		context.startActivity(intent);
	}

	public static void startPersonalCardActivity(Context context, long userId) {
		Intent intent = new Intent(context, PersonalCardActivity.class);
		// The long ID is sent as a String under PersonalCardActivity's own key, so that screen
		// must read it as a string.
		intent.putExtra(PersonalCardActivity.PERSONAL_USER_ID, String.valueOf(userId));
		context.startActivity(intent);
	}

	public static void enterGrowRecord(Context context,long userId, String avator, String familyName) {
		DLog.d(TAG,"enterGrowRecord:" + userId);
		Intent intent = new Intent(context, GrowRecordActivity.class);
		// Here the ID stays a long, so the receiver must read it with getLongExtra.
		intent.putExtra(USER_ID, userId);
		intent.putExtra(USER_AVATOR, avator);
		intent.putExtra(USER_FAMILY_NAME, familyName);
		context.startActivity(intent);
	}

	public static void startMainActivity(Context context, int tabIndex) {
        Intent intent = new Intent(context,ActivityMainTab.class);
        // The tab index goes under the literal key "index", not one of the constants above.
        intent.putExtra("index", tabIndex);
        context.startActivity(intent);
	}

	public static void skipStudyCard(Context context, long baseClassId,
			long classId, boolean hasMainSpecial) {

	}
}
