/*
 * Handles link strings that come from web pages. isYbbSchame returns true for a fixed set of
 * special links, and otherwise may toggle the title bar through an optional callback. click routes
 * baby story book, album, close and app-market links to matching actions and sends anything else
 * to the system as a VIEW intent. The callback, set through setBabyStoryHomeCallback, is the only
 * state.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.qualatec.appframework.util.ApkUtils;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.module.schame.SchameInterface;
import com.qualatec.cloudbaby_common.module.story.BabyStoreTool;
import com.qualatec.cloudbaby_common.module.story.BabyStoryHomeCallback;
import com.qualatec.cloudbaby_p.base.ApplicationP;

import java.io.Serializable;

public class SchameInterpreter implements SchameInterface, Serializable {
    /**
     * Optional title bar listener; while it is null, isYbbSchame skips every show or hide call.
     */
    private BabyStoryHomeCallback babyStoryHomeCallback;

    public boolean isYbbSchame(String schame, boolean isToast) {
        // 特殊做规避不处理
        if (BabyStoreTool.isPlayBabyStory(schame) || BabyStoreTool.isFinishBabyStory(schame)
                || schame.startsWith("inapphttp") || schame.equals("http://a.app.qq.com/o/simple.jsp?pkgname=com.qualatec.babystorys")) {
            return true;
        }
        if (schame.startsWith("https://mclient.alipay.com/home/exterfaceAssign.htm")) {
            if (babyStoryHomeCallback != null) {
                babyStoryHomeCallback.onShowTitleBar();
            }
        } else if (!schame.startsWith("alipays://platformapi")) {
            if (babyStoryHomeCallback != null) {
                babyStoryHomeCallback.onHideTitleBar();
            }
        }
        if (isToast) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schame));
            return ApkUtils.isIntentAvailable(ApplicationP.get(), intent);
        }
        return false;
    }

    /**
     * Returns true once a special link has been handled, otherwise whether a generic VIEW intent
     * could be started.
     */
    public boolean click(Context context, String schame) {
        try {
            // For a context that is not a FragmentActivity the cast throws; the catch swallows it
            // and the link falls through to the generic VIEW intent below.
            FragmentActivity activity = (FragmentActivity) context;
            if (BabyStoreTool.isPlayBabyStory(schame)) {
                long bookId = BabyStoreTool.getBookIdBySchame(schame);
                BabyStoryManager.getInstance().startBookDetailPage(activity, bookId);
                return true;
            } else if (BabyStoreTool.isFinishBabyStory(schame)) {
                // 关闭页面
                activity.finish();
                return true;
            } else if (BabyStoreTool.isPlayBabyStorySubject(schame)) {
                //播放专辑
                long subject = BabyStoreTool.getSubjectBySchame(schame);
                BabyStoryManager.getInstance().startSpecialDetailPage(activity, subject);
                return true;
            } else if (schame.equals("http://a.app.qq.com/o/simple.jsp?pkgname=com.qualatec.babystorys")) {
                //跳转应用市场
                skipToMarket(context, schame);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for any link not matched above, or when handling one of them threw.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schame));
        boolean available = ApkUtils.isIntentAvailable(context, intent);
        if (available) {
            context.startActivity(intent);
        }
        // When no installed app resolves the intent, nothing is started and false is returned.
        return available;
    }

    private void skipToMarket(Context ctx, String schame) {
        try {
            String mAddress = "market://details?id=" + "com.qualatec.babystorys";
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse(mAddress));
            ctx.startActivity(marketIntent);
        } catch (Exception e) {
            //手机未安装应用市场
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schame));
            ctx.startActivity(intent);
        }
    }

    /**
     * May be left unset, because every use of the field checks for null first.
     */
    public void setBabyStoryHomeCallback(BabyStoryHomeCallback babyStoryHomeCallback) {
        this.babyStoryHomeCallback = babyStoryHomeCallback;
    }
}
