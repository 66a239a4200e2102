/*
 * Screen that lists every news category in a grid and acts as the UI side of
 * NewsAllClassifyContact. onInitView attaches an adapter and creates NewsAllClassifyPresenter,
 * whose refresh feeds lists back through showAllClassify (the stored copy first, then the network
 * result) and reports errors as a long toast. onInitData builds a title bar whose right icon opens
 * the collection screen and sends an analytics event.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.allclassify;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.qualatec.cloudbaby_common.data.bean.family.NewsContentCategoryBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.parental.news.collection.MyCollectionActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;

import java.util.List;

public class NewsAllClassifyActivity extends ActivityBase implements NewsAllClassifyContact.UI {
    private GridView gridView;
    private NewsAllClassifyAdapter adapter;
    private NewsAllClassifyContact.Present present;

    @Override
    public void onInitView() {
        gridView = (GridView) findViewById(R.id.news_all_classify_gv);
        adapter = new NewsAllClassifyAdapter(this);
        gridView.setAdapter(adapter);
        // The presenter is created after the adapter is attached, because refreshAllClassify
        // immediately calls showAllClassify with the database rows, and that call uses the
        // adapter.
        present = new NewsAllClassifyPresenter(this, this);
        present.refreshAllClassify();
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        CommonTitleBar commonTitleBar = new CommonTitleBar(this, "全部分类");
        commonTitleBar.setOnRightIv(R.drawable.icon_teacher_kidteacher_collect, new CommonTitleBar.OnClickListener() {
            @Override
            public void onRightClicked() {
                startActivity(new Intent(NewsAllClassifyActivity.this, MyCollectionActivity.class));
                UMengEvent.PARENTAL_NEWS_COLLECTION.sendEvent();
            }
        });
    }

    @Override
    public int getContentView() {
        return R.layout.news_all_classify;
    }

    @Override
    public void showAllClassify(List<NewsContentCategoryBean> contentCategoryBeanList) {
        // The adapter ignores a null list, so a null delivery keeps the current cells.
        adapter.setData(contentCategoryBeanList);
    }

    @Override
    public void showFailedMsg(String msg) {
        ToastShow.ShowLongMessage(msg, this);
    }

    /**
     * The presenter is created directly in onInitView, so nothing is kept here.
     */
    @Override
    public void setPresenter(Object presenter) {

    }
}
