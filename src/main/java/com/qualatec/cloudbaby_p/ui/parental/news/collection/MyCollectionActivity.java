/*
 * Hosts the article-collection list. On first creation it places one ArticleCollectedFragment into
 * the layout's container, and it sets the screen's title bar to "我的收藏". The base class supplies
 * the layout through getContentView and calls both init hooks.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.collection;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.parental.news.collection.article.ArticleCollectedFragment;

/**
 * 文章收藏管理
 */
public class MyCollectionActivity extends ActivityBase {
    private ArticleCollectedFragment articleCollectedFragment;

    @Override
    public void onInitView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.activity_my_collection_fragment) != null) {
            // A re-created screen gets its fragment back from the fragment manager.
            return;
        }
        // Reached only when the container is empty, so after re-creation this field stays null.
        articleCollectedFragment = new ArticleCollectedFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.activity_my_collection_fragment, articleCollectedFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onInitData(Bundle bundle) {
        //添加标题栏
        CommonTitleBar titleBar = new CommonTitleBar(this, "我的收藏");
    }

    @Override
    public int getContentView() {
        // This layout must contain the activity_my_collection_fragment container that onInitView
        // fills.
        return R.layout.activity_my_collection;
    }
}
