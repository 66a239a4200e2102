/*
 * Binds a list of ReadClassify entries to grid cells that show a cover image, a name and a click
 * total, and sends a tap on a cell to the matching screen. The list is held by reference: the
 * owner adds entries and then calls notifyDataSetChanged. Each cell view is inflated once and
 * carries a ViewHolder in its tag. refresh rebinds the holder to a position, and the click
 * listener set up in the holder reads that position when the cell is tapped.
 */
package com.qualatec.cloudbaby_p.ui.happiness.genre;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageCacheFactory;
import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.MemoryImageCache;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.netrequest.ClickTotalCount;
import com.qualatec.cloudbaby_p.ui.happiness.ActivityDownloadRank;
import com.qualatec.ybb.thrift.common.read.ReadClassify;
import com.qualatec.ybb.thrift.common.read.ReadTagType;
import com.qualatec.ybb.thrift.family.datacollection.ClickCountType;

import java.util.List;

public class GenreAdapter extends BaseAdapter {
    ActivityGenreRecommend activity;
    MemoryImageCache genreCoverCache;
    List<ReadClassify> classifyList;
    public GenreAdapter(ActivityGenreRecommend activity,List<ReadClassify> books){
        this.activity = activity;
        this.classifyList = books;
        genreCoverCache = ImageCacheFactory.createIfNotExit(activity);
    }
    @Override
    public int getCount() {
        return classifyList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Recycled views reuse the holder stored in their tag, so the view lookups and the
        // listener setup happen only for new views.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_genre_recommend, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.refresh(position);
        return convertView;
    }

    private class ViewHolder {
        private NetWorkOptionalImageView iv_cover;
        private TextView tv_name;
        private TextView tv_d_count;
        /**
         * Updated on every refresh, so a recycled cell's listener opens the entry the cell now
         * shows, not the one it was created for.
         */
        private int position;

        ViewHolder(View view) {
            iv_cover = (NetWorkOptionalImageView) view.findViewById(R.id.iv_cover);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_d_count = (TextView) view.findViewById(R.id.tv_d_count);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadClassify classify = classifyList.get(position);
                    Bundle mBundle = new Bundle();
                    Intent intent;
                    // Routing depends only on storeId: 28 and 29 open ActivityDownloadRank with
                    // "type" set to Hottest or Newest, and any other value opens
                    // ActivityClassifyDetail with Newest. For example, a classify with storeId 5
                    // goes to ActivityClassifyDetail.
                    if (classify.getStoreId() == 28){
                        //都是最热
                        intent = new Intent(activity, ActivityDownloadRank.class);
                        mBundle.putSerializable("type",ReadTagType.Hottest);
                    } else if (classify.getStoreId() == 29){
                        //都是最新
                        intent = new Intent(activity, ActivityDownloadRank.class);
                        mBundle.putSerializable("type",ReadTagType.Newest);
                    } else{
                        intent = new Intent(activity, ActivityClassifyDetail.class);
                        mBundle.putSerializable(ActivityClassifyDetail.KEY_TAGTYPE,ReadTagType.Newest);
                    }

                    // These four keys are added in every branch, so ActivityDownloadRank receives
                    // them too, under ActivityClassifyDetail's key names.
                    mBundle.putLong(ActivityClassifyDetail.KEY_STOREID, classify.getStoreId());
                    mBundle.putLong(ActivityClassifyDetail.KEY_CLASSIFYID, classify.getClassifyId());
                    mBundle.putString(ActivityClassifyDetail.KEY_CLASSIFYCODE, classify.getClassifyCode());
                    mBundle.putString(ActivityClassifyDetail.KEY_CLASSIFYNAME, classify.getClassifyName());

                    intent.putExtras(mBundle);

                    activity.startActivity(intent);

                    // Runs after startActivity on every tap, whichever screen was opened.
                    ClickTotalCount.requestClickTotalCount(classify.getClassifyId(), ClickCountType.CLASSIFY, activity);
                }
            });
        }

        void refresh(int position) {
            this.position = position;
            ReadClassify classify = classifyList.get(position);
            tv_name.setText(classify.getClassifyName());
            // Concatenating with "" turns the click total into text for setText.
            tv_d_count.setText("" + classify.getClickTotal());
            ImageLoaderManager.displayImage(activity, iv_cover, classify.getCoverUrl(), -1);
        }
    }

}
