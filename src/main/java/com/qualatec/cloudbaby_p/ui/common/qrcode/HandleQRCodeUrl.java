/*
 * Routes the text of a scanned code to a destination, testing its patterns in order so the first
 * match wins. Class-join links are rewritten to the yxy scheme and opened with a VIEW intent.
 * Resource links are resolved through VideoManage into a web page or the video player, and
 * handbook links open a book page through BabyStoryManager. handleUrl returns true when it has
 * taken the code, and false for anything unmatched or invalid so the caller can react.
 */
package com.qualatec.cloudbaby_p.ui.common.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.jsbridge.WebActivity;
import com.qualatec.cloudbaby_common.manager.VideoManage;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import net.sourceforge.zbar.Symbol;

class HandleQRCodeUrl {

    /**
     * The activity is finished on each matched branch except the resource branch, which finishes
     * only when its callback opens a page or a video.
     */
    static boolean handleUrl(final FragmentActivity activity, Symbol sym){
        String text = sym.getData();
        // Every scanned text is shown as a toast before any matching.
        ToastShow.ShowShortMessage(text, activity);
        if(text.startsWith("http://www.schoolqr.example/fmdxt/h5?")){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(text.replace("http", "yxy").trim());
            intent.setData(content_url);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }else if(text.contains("www.schoolqr.example/joinClass?") && isHttpUrl(text)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(text.replace("http", "yxy").trim());
            intent.setData(content_url);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }else if(text.contains("joinClass_ewm.html") && isHttpUrl(text)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(text.replace("http", "yxy").trim());
            intent.setData(content_url);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }else if(text.contains("appCommonEwm.html?")){
            Uri u = Uri.parse(text);
            String resid = u.getQueryParameter("resid");
            String restype = u.getQueryParameter("restype");
            // Both parameters must be present and numeric.
            if(TextUtils.isEmpty(resid) || TextUtils.isEmpty(restype)){
                ToastShow.ShowShortMessage("无效二维码", activity);
                return false;
            }
            final int residNum;
            final int restypeNum;
            try {
                residNum = Integer.parseInt(resid);
                restypeNum = Integer.parseInt(restype);
            } catch (NumberFormatException e) {
                ToastShow.ShowShortMessage("无效二维码", activity);
                return false;
            }
            // The lookup answers through the callback later, so true is returned at once; on
            // onErrorMsg only a toast appears and the activity stays open.
            VideoManage.getSingleVideoResource(residNum, restypeNum, new VideoManage.OnCallBack() {
                @Override
                public void onH5(String url) {
                    WebActivity.startWebActivity(activity, url);
                    activity.finish();
                }

                @Override
                public void onNativeVideo(Video video) {
                    PVideo pVideo = new PVideo();
                    pVideo.setName(video.getTitle());
                    pVideo.setUrl(video.getPlayUrl());
                    pVideo.setCover(video.getCoverUrl());
                    Intent intent = new Intent(activity, ActivityVideoPlayer.class);
                    intent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO, pVideo);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onErrorMsg(String msg) {
                    ToastShow.ShowShortMessage("无效二维码", activity);
                }
            });

            return true;
        }else
            if(text.startsWith("http://www.bookqr.example/handbook?") ||
                text.startsWith("https://www.bookqr.example/handbook?")
                || text.startsWith("http://www.bookqr.example/v2/handbook?") ||
                    text.startsWith("https://www.bookqr.example/v2/handbook?")){
                // Accepts four prefixes, covering http and https for both the plain and v2 paths.
                // bookid must be present and numeric.
                Uri uri = Uri.parse(text);
                // For a link ending in ?bookid=42 this yields 42L; an empty or non-numeric id
                // returns false after a toast.
                String bookid = uri.getQueryParameter("bookid");
                if(TextUtils.isEmpty(bookid)){
                    ToastShow.ShowShortMessage("无效二维码", activity);
                    return false;
                }
                Long bookNum;
                try {
                    bookNum = Long.valueOf(bookid);
                } catch (NumberFormatException e) {
                    ToastShow.ShowShortMessage("无效二维码", activity);
                    return false;
                }
                BabyStoryManager.getInstance().startBookDetailPage(activity, bookNum);
                activity.finish();
                return true;
        }
        // Unmatched text returns false, with nothing done here beyond the earlier toast.
        return false;
    }

    private static boolean isHttpUrl(String text) {
        // The parsed scheme is compared exactly, so only lowercase http or https pass.
        String scheme = Uri.parse(text.trim()).getScheme();
        return "http".equals(scheme) || "https".equals(scheme);
    }

}
