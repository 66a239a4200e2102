/*
 * Turns chat messages and conversation ids into values the screens can show. A message becomes a
 * short preview string. A conversation id built as createTime_userId can be made from a user id,
 * and a user id can be read back from one, with "admin" mapping to the system admin id.
 */
package com.qualatec.cloudbaby_p.ui.communicate.chat;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.MainApplication;
import com.qualatec.cloudbaby_common.utils.StringUtils;

public class ChatUtils {

    /**
     * 系统admin
     */
    public static final long adminId = 0;
    /**
     * Image, voice and video messages each give a fixed localized label. A text message gives its
     * full text. Any other type returns the unknown-type label at once.
     */
    public static String getMessageDigest(EMMessage message){
        String digest = "";
        switch (message.getType()) {
            case IMAGE: // 图片消息
                digest = getString(R.string.picture);
                break;
            case VOICE:// 语音消息
                digest = getString(R.string.voice);
                break;
            case VIDEO: // 视频消息
                digest = getString(R.string.video);
                break;
            case TXT: // 文本消息
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                digest = txtBody.getMessage();
                break;
            default:
                return getString(R.string.noknow_type);
        }

        return digest;
    }

    /**
     * Reads the string through the application's resources, so callers need no Activity context.
     */
    private static String getString(int resId) {
        return MainApplication.getApplication().getResources().getString(resId);
    }
    
    /**
     * "admin" gives adminId (0). For any other id the user id is parsed from the part
     * StringUtils.getContent extracts. If that extraction or the parse throws, the exception is
     * logged and -1 is returned.
     */
    public static long ConversationIdToUserId(String id){
        long userId = -1;
        try {
            if("admin".equals(id)){
                userId = adminId;
            }else{
               userId = Long.valueOf(StringUtils.getContent(id, "_", null));
            }
        } catch (Exception e) {
           e.printStackTrace(); 
        }
        return userId;
    }
    
    /**
     * 利用session的开始时间和用户id，拼装成conversation的id
     * @param userId
     * @param createTime
     */
    public static String UserIdToConversationId(long userId, long createTime){
        String id = "";
        try {
            // Example: createTime 1000 and userId 42 give "1000_42".
            id = String.valueOf(createTime) +"_"+userId;
        } catch (Exception e) {
           e.printStackTrace(); 
        }
        return id;
    }

}
