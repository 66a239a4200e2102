// Stand-in for the Umeng share SDK: the board lists the platforms; no share client is installed, so a share answers cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] list = SHARE_MEDIA.values();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.list = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener l) {
        boardListener = l;
        return this;
    }

    /**
     * Title, text, URL and image are dropped here, while Umeng keeps them as the shared content.
     */
    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) names[i] = list[i].name();
        // A plain dialog of enum names stands in for Umeng's share board.
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (boardListener != null) boardListener.onclick(new SnsPlatform(list[which]), list[which]);
            }
        }).show();
    }

    public void share() {
        if (callback != null) callback.onCancel(platform);
    }
}
