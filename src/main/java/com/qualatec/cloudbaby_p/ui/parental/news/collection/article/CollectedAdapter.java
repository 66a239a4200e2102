/*
 * Binds favorite entries to rows of a fixed item layout through the quick-adapter base, passing
 * each entry's myFavorites value to the row's card.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.collection.article;

import android.content.Context;

import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.NewsItemCardView;

import java.util.List;

/**
 * The collected articles, each shown as a news card; a card opens its article.
 */
public class CollectedAdapter extends QuickAdapter<MyFavoritesBean> {

    public CollectedAdapter(Context context) {
        super(context, R.layout.tch_teacher_special_item);
    }

    public void addItems(List<MyFavoritesBean> list) {
        // A null list is ignored here and in updateItems, leaving the current rows as they were.
        if (list != null) addAll(list);
    }

    public void updateItems(List<MyFavoritesBean> list) {
        if (list != null) replaceAll(list);
    }

    /**
     * The card_view in the layout must be a NewsItemCardView, or the cast fails.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, MyFavoritesBean item) {
        ((NewsItemCardView) helper.getView(R.id.card_view)).setCard(item.myFavorites);
    }
}
