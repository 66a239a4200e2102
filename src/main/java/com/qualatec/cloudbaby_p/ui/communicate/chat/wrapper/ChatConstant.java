/*
 * Shared string keys for the chat feature: message attribute names for voice and video calls, a
 * flag for an account logged in elsewhere, and usernames for special list items.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat.wrapper;

public class ChatConstant
{
    //Group List
    public static final String GROUP_USERNAME = "item_groups";

    /**  账号在别处登录 */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /** 是否接听语音 */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

    /** 是否是讲视频 */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

    //new friend
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

}
