/*
 * A vertical LinearLayout that shows article cards inflated from news_item, filled from either
 * ContentDetail or MyFavorites data. Each setter clears the children, then for each item inflates
 * a card with getView and fills it at once with refreshView. getView stores that card's subviews
 * in shared fields that refreshView reads, so inflating and filling must alternate item by item.
 * Clicking a card opens ArticleWebActivity with the article's content text, or with a URL built
 * from the favorite's resource id.
 */
package com.qualatec.cloudbaby_p.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.utils.config.ServiceConfig;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.gardennews.ArticleWebActivity;
import com.qualatec.cloudbaby_p.ui.jsbridge.SchameInterpreter;
import com.qualatec.ybb.thrift.base.content.ContentDetail;
import com.qualatec.ybb.thrift.base.content.ResourceType;
import com.qualatec.ybb.thrift.common.favorites.FavoritesType;
import com.qualatec.ybb.thrift.common.favorites.MyFavorites;

import java.util.List;

public class NewsItemCardView extends LinearLayout {
    private TextView tvTitle;
    private NetWorkOptionalImageView ivLogo;
    private TextView tvLookNumber;
    private TextView tvDes;
    private TextView tvTab;
    private View rootView;
    private View lineView;
    public NewsItemCardView(Context context) {
        super(context);
    }

    public NewsItemCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the last card hides its divider line. An empty list just clears the layout.
     */
    public void setCards(List<ContentDetail> contentDetails){
        int size = contentDetails.size();
        removeAllViews();
        for(int i=0;i<size;i++){
            if(i==size-1){//最后一个
                addView(getView(getContext(),false));
            }else{
                addView(getView(getContext()));
            }
            refreshView(contentDetails.get(i));
        }
    }
    public void setCard(ContentDetail contentDetail){
        removeAllViews();
        // A single card keeps its divider line visible, because the one-argument getView passes
        // true.
        addView(getView(getContext()));
        refreshView(contentDetail);
    }

    public void setCard(MyFavorites myFavorites){
        removeAllViews();
        addView(getView(getContext()));
        refreshView(myFavorites);
    }
    /**
     * Overwrites the subview fields with the new card's views, so later refreshView calls act only
     * on the card inflated most recently.
     */
    private View getView(Context context,boolean lineVisible){
        setOrientation(LinearLayout.VERTICAL);
        rootView = View.inflate(context, R.layout.news_item,null);
        tvTitle = (TextView) rootView.findViewById(R.id.news_item_title);
        ivLogo = (NetWorkOptionalImageView) rootView.findViewById(R.id.news_item_logo);
        tvLookNumber = (TextView) rootView.findViewById(R.id.news_item_look);
        tvDes = (TextView) rootView.findViewById(R.id.news_item_des);
        tvTab = (TextView) rootView.findViewById(R.id.news_item_tab);
        lineView = rootView.findViewById(R.id.news_item_line);
        if(lineVisible){
            lineView.setVisibility(VISIBLE);
        }else{
            lineView.setVisibility(GONE);
        }
        return rootView;
    }
    private View getView(Context context){
        return getView(context,true);
    }
    private void refreshView(final ContentDetail contentDetail){
        tvTitle.setText(contentDetail.getTitle());
        ImageLoaderManager.displayImage(getContext(),ivLogo,contentDetail.getCoverUrl(),R.drawable.default_item_logo);
        tvLookNumber.setText(contentDetail.getLookNum()+"");
        tvDes.setText(contentDetail.getIntroduction());
        // With an empty category the tab keeps its layout defaults. Other resource types get the
        // text but keep the layout's background.
        if(!TextUtils.isEmpty(contentDetail.getCategoryName())){
            tvTab.setText(contentDetail.getCategoryName());
            if(contentDetail.getResourceType()==ResourceType.ParentInfo){
                tvTab.setBackgroundResource(R.drawable.p_icon_parental_tab_yellow);
            }else if (contentDetail.getResourceType() == ResourceType.ProfessorTalk) {
                tvTab.setBackgroundResource(R.drawable.p_icon_parental_tab_green);
            }
        }
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the content text itself, not a URL, unlike the favorites card.
                ArticleWebActivity.startWebActivity(getContext(), "文章资讯", contentDetail.getContentText(), AccountManager.getInstance().getUserId(), new SchameInterpreter());
            }
        });
    }
    /**
     * Same binding as for ContentDetail, but with the favorite's memo, child name and a different
     * default cover.
     */
    private void refreshView(final MyFavorites myFavorites){
        tvTitle.setText(myFavorites.getResName());
        ImageLoaderManager.displayImage(getContext(),ivLogo,myFavorites.getCoverUrl(),R.drawable.cover_logo);
        tvLookNumber.setText(myFavorites.getLookNum()+"");
        tvDes.setText(myFavorites.getMemo());
        if(!TextUtils.isEmpty(myFavorites.getChildName())){
            tvTab.setText(myFavorites.getChildName());
            if(myFavorites.getResType()==FavoritesType.ParentInfo){
                tvTab.setBackgroundResource(R.drawable.p_icon_parental_tab_yellow);
            }else if (myFavorites.getResType() == FavoritesType.ProfessorTalk) {
                tvTab.setBackgroundResource(R.drawable.p_icon_parental_tab_green);
            }
        }
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ARTICLE_URL is a format string that receives the favorite's resource id.
                ArticleWebActivity.startWebActivity(getContext(), "文章资讯", String.format(ServiceConfig.ARTICLE_URL, myFavorites.getResId()), AccountManager.getInstance().getUserId(), new SchameInterpreter());
            }
        });
    }

}
