/*
 * Decides which screen guides still need showing and measures guide images. Each key maps to an
 * alert drawable; getGuideAlertRes returns it only while the SharedPreferences flag stored under
 * that key still holds its default of true, and setGuideShow writes false so later calls return 0.
 * getImageSize decodes a drawable to give GuideDialog its pixel width and height.
 */
package com.qualatec.cloudbaby_p.ui.iyaya;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.appframework.util.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Map;

public class GuideManager {
    private static GuideManager mInstance = null;

    /**
     * 提示图片资源
     */
    private Map<String,Integer> mapAlertRes;

    /**
     * Lazily creates the shared instance with double-checked locking. The context from the first
     * call is kept, and contexts passed later are ignored.
     */
    public static GuideManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (GuideManager.class) {
                if (mInstance == null) {
                    mInstance = new GuideManager(context);
                }
            }
        }

        return mInstance;
    }

    private Context context;

    /**
     * The constructor is public, so separate instances can exist, each with its own map but
     * reading the same preferences.
     */
    public GuideManager(Context context) {
        this.context = context;
        // Maps the key a caller passes in to its alert drawable.
        mapAlertRes = new HashMap<>();
        mapAlertRes.put("PluginFragment"            , R.drawable.alert_plugin_fragment);
        mapAlertRes.put("ClassFeedFragment"         , R.drawable.alert_class_feed_fragment);
        mapAlertRes.put("RedFlowerAcivity_1_teacher", R.drawable.alert_red_flower_activity);
        mapAlertRes.put("RedFlowerAcivity_1_sm", R.drawable.alert_red_flower_activity_1_sm);
        mapAlertRes.put("RedFlowerAcivity_2"        , R.drawable.alert_red_flower_activity_right);
        mapAlertRes.put("SelectFlowerActivity"      , R.drawable.alert_select_flower_activity);
        mapAlertRes.put("SelectBabyStudentActivity" , R.drawable.alert_select_baby_student_activity);
        mapAlertRes.put("SignActivity_in_1"         , R.drawable.alert_sign_activity_in_1);
        mapAlertRes.put("SignActivity_in_2"         , R.drawable.alert_sign_activity_in_2);
        mapAlertRes.put("SignActivity_in_3"         , R.drawable.alert_sign_activity_in_3);
        mapAlertRes.put("SignActivity_out"          , R.drawable.alert_sign_fragment_out);
        mapAlertRes.put("SignDetailActivity"        , R.drawable.alert_sign_detail_activity);
        mapAlertRes.put("LearningActivity"          , R.drawable.alert_learning_activity);
        mapAlertRes.put("CustomRecipeActivity"       , R.drawable.alert_custom_recipe_activity);
        mapAlertRes.put("NoticeActivity"       , R.drawable.alert_notice_activity);

    }

    /**
     * @param className 要转换为R.drawable.xxx
     */
    public int getGuideAlertRes(String className) {
        // Returns 0 when the guide was already shown or the key has no entry, and GuideDialog
        // treats 0 as "no alert".
        if( guideFirstShow(className) && mapAlertRes.containsKey(className))
            return mapAlertRes.get(className);
        return 0;
    }

    public boolean guideFirstShow(String className) {
        // The flag is stored under the key itself with a default of true, so a key that was never
        // written counts as not yet shown.
        return (boolean)SharedPreferencesUtils.getParam(context,className,true);
    }

    public void setGuideShow(String className) {
        // Marking is separate from lookup: getGuideAlertRes never writes, so callers must call
        // this after showing the guide.
        SharedPreferencesUtils.setParam(context, className, false);
    }

    public static int[] getImageSize(Context context,int resImg) {
        int imgSize[] = new int[2];
        // Decodes the whole bitmap only to read its size, then recycles it at once. If decoding
        // yields null, for example for a resource of 0, the result stays {0, 0}.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resImg);
        if (bitmap != null) {
            imgSize[0] = bitmap.getWidth();
            imgSize[1] = bitmap.getHeight();
            bitmap.recycle();
        }
        return imgSize;
    }
}
