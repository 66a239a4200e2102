/*
 * Screen that lists ranking explanations. When the view is set up it creates a RankHelpPresenter
 * and starts it, and the presenter calls back into showHelps with the entries. showHelps binds
 * those entries to the list through a TopicsAdapter.
 */
package com.qualatec.cloudbaby_p.ui.trouble.rankhelp;

import android.os.Bundle;
import android.widget.ListView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.BasePresenter;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;

import java.util.List;

public class RankHelpActivity extends ActivityBase implements RankHelpContract.UI{

    private BasePresenter presenter ;
    private ListView lv_rank_topics;

    @Override
    public void onInitView() {

        lv_rank_topics = (ListView)findViewById(R.id.lv_rank_topics);

        presenter = new RankHelpPresenter(this);
        // Must come after the list view lookup, because start calls showHelps directly and
        // showHelps uses lv_rank_topics.
        presenter.start(null);

    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this,"排行说明");
    }

    @Override
    public int getContentView() {
        return R.layout.activity_rankhelp;
    }

    /**
     * Left empty; the presenter is kept in the field assigned in onInitView.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void showHelps(List<Help> helpList) {


        TopicsAdapter adapter = new TopicsAdapter(helpList,this);
        lv_rank_topics.setAdapter(adapter);

    }
}
