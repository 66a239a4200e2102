/*
 * Shows the parent's collected articles in a swipe-menu list with pull-to-refresh, pull-to-load,
 * and empty and error images. User gestures become presenter calls: pulling, swiping "取消收藏" and
 * tapping the error image. The presenter answers through the UI methods, which update the adapter
 * and switch which of the list, empty and error views is visible. Loading more stays disabled
 * until a result reports that more items exist.
 */
package com.qualatec.cloudbaby_p.ui.parental.news.collection.article;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.MyFavoritesBean;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.appframework.util.DisplayUtils;

import java.util.List;

public class ArticleCollectedFragment extends FragmentBase implements ArticleCollectedContact.UI {
    private SwipeMenuListView menuListView;
    private ArticleCollectedContact.Presenter presenter;
    private CollectedAdapter adapter;
    private ImageView errorView;
    private ImageView emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View view = inflater.inflate(R.layout.frag_collect_article, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        menuListView = (SwipeMenuListView) view.findViewById(R.id.frag_collect_article_menu_lv);
        emptyView = (ImageView) view.findViewById(R.id.empty_view);
        errorView = (ImageView) view.findViewById(R.id.error_view);
        adapter = new CollectedAdapter(this.getContext());
        menuListView.setAdapter(adapter);
        // Pull-to-load stays off until loadComplete reports that more data exists.
        menuListView.setPullLoadEnable(false);
        createMenu();
        // init must come before refresh, because refresh uses the DataLoadHelper that init
        // creates.
        presenter = new ArticleCollectedPresenter(getActivity(), this);
        presenter.init();
        presenter.refresh();
        menuListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }

            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries through the list's automatic refresh and puts the list back in place of
                // the error image.
                menuListView.postAutoRefresh();
                menuListView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives every row one grey swipe action, 80dp wide with 10dp white text, whose click removes
     * that row's article from the favourites.
     */
    private void createMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "uncollect" item
                SwipeMenuItem unCollectedItem = new SwipeMenuItem(getContext());
                // set item title
                unCollectedItem.setTitle("取消\n收藏");
                // set item background
                unCollectedItem.setBackground(new ColorDrawable(Color.rgb(0xC9,
                        0xC9, 0xCE)));
                // set item title fontsize
                unCollectedItem.setTitleSize(DisplayUtils.dip2px(10));
                // set item title font color
                unCollectedItem.setTitleColor(getContext().getResources().getColor(R.color.white));
                // set item width
                unCollectedItem.setWidth(DisplayUtils.dip2px(80));
                // add to menu
                menu.addMenuItem(unCollectedItem);
            }
        };
        menuListView.setMenuCreator(creator);
        menuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu index is ignored because each row has only one action. The position
                // goes straight to the presenter, which looks it up in its own list.
                presenter.cancelCollection(position);

                return true;
            }
        });
    }

    @Override
    public void showCollectionRefresh(List<MyFavoritesBean> data) {
        // An empty result hides the list and shows the empty image, and the adapter keeps its
        // previous items in that case.
        if (data.size() > 0) {
            adapter.updateItems(data);
            menuListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            menuListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCollectionLoadMore(List<MyFavoritesBean> data) {
        // Appends to the adapter without changing which view is visible.
        adapter.addItems(data);

    }

    @Override
    public void loadComplete(boolean hasMore) {
        // Both indicators are stopped because this one callback ends refreshes and loads alike.
        menuListView.stopRefresh();
        menuListView.stopLoadMore();
        if (hasMore) {
            menuListView.setPullLoadEnable(true);
        } else {
            menuListView.setPullLoadEnable(false);//到底部的状态
        }

    }

    @Override
    public void showFailedMsg(String msg) {
        // The error image takes the list's place until it is tapped, and the message also shows as
        // a long toast.
        errorView.setVisibility(View.VISIBLE);
        menuListView.setVisibility(View.GONE);
        ToastShow.ShowLongMessage(msg, getContext());
    }

    @Override
    public void setPresenter(Object presenter) {

    }
}
