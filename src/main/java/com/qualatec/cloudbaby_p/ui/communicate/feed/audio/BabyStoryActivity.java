package com.qualatec.cloudbaby_p.ui.communicate.feed.audio;

import android.content.Context;
import android.content.Intent;

import com.qualatec.cloudbaby_p.ui.jsbridge.WebActivity;

/**
 * The story site as a web page of the app.
 */
public class BabyStoryActivity extends WebActivity {

    public static void startBabyStoryActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, BabyStoryActivity.class);
        intent.putExtra(PRAM_STR_T_TITLE, title);
        intent.putExtra(PRAM_STR_T_URL, url);
        context.startActivity(intent);
    }
}
