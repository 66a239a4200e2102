/*
 * Binds grow-record beans to list rows, filling each row from either the server feed or the
 * locally held fake feed. getView inflates a row or reuses a recycled one, with its child views
 * cached in a ViewHolder tag, and then calls refresh. refresh uses isFake to pick the time, text,
 * media paths and author, then sets up the text clipping, the video thumbnail or photo grid, and
 * the click handlers. setData keeps the list it is given by reference, without copying it, so
 * later changes to that list show after notifyDataSetChanged.
 */
package com.qualatec.cloudbaby_p.ui.communicate.growrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.qualatec.cloudbaby_common.data.bean.feed.GrowRecordBean;
import com.qualatec.cloudbaby_common.module.common.VideoPlaySimpleActivity;
import com.qualatec.cloudbaby_common.view.ImageGridViewLinearLayout;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.communicate.feeddetail.FeedDetailActivity;
import com.qualatec.cloudbaby_p.util.MediaUtil;
import com.qualatec.cloudbaby_common.manager.ImageManager;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.appframework.util.ImageUtils;

import java.util.ArrayList;

public class GrowRecordAdapter extends BaseAdapter {

    /**
     * Same object as context, cast in the constructor, so constructing the adapter with a
     * non-Activity context throws ClassCastException.
     */
    private Activity activity;
    private Context context;
    /**
     * Starts empty so getCount returns 0 before any setData call.
     */
    private ArrayList<GrowRecordBean> growRecords = new ArrayList<>();
    private int contentViewWidth;

    public GrowRecordAdapter(Context context){
        this.context = context;
        activity = (Activity) context;
        // Text width used to measure line counts before layout: the screen less the row's 8dp
        // padding on each side.
        contentViewWidth = DisplayUtils.getWidthPx() - DisplayUtils.dip2px(16);
    }

    /**
     * A null list is ignored: the previous list stays and no change is notified.
     */
    public void setData(ArrayList<GrowRecordBean> growRecords){
        if(growRecords != null){
            this.growRecords = growRecords;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return growRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return growRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, not feedId, so an id refers to whatever record currently sits
        // at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated row and reused through the view tag, which
        // avoids repeating findViewById when the list scrolls.
        ViewHolder viewHolder ;
        if(convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.activity_grow_record_list_item, null);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.content);
            viewHolder.tvExpand = (TextView) convertView.findViewById(R.id.class_feed_fragment_content_expend);
            viewHolder.gvPhotos = (ImageGridViewLinearLayout) convertView.findViewById(R.id.growrecord_photos);
            viewHolder.flVideo = (FrameLayout) convertView.findViewById(R.id.class_feed_layout_thumbnail);
            viewHolder.ivVideoPhoto = (ImageView) convertView.findViewById(R.id.class_feed_imageview_thumbnail);
            viewHolder.ivVideoPlayIcon = (ImageView) convertView.findViewById(R.id.class_feed_imageview_play);
            // Raises the play icon above the thumbnail inside the FrameLayout so the loaded image
            // does not cover it.
            viewHolder.ivVideoPlayIcon.bringToFront();
            viewHolder.tvFrom = (TextView) convertView.findViewById(R.id.from_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Kept final for the click listener, which is set again on every bind so a recycled row
        // opens the record it now shows.
        final GrowRecordBean growRecordBean = growRecords.get(position);
        refresh(viewHolder, growRecordBean);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GrowRecordAdapter.this.context, FeedDetailActivity.class);
                intent.putExtra("feedId", growRecordBean.feedId);
                // Started through the activity for a result, so the host can react under
                // REQUEST_FEED_DETAIL when the detail screen returns.
                activity.startActivityForResult(intent, GrowRecordActivity.REQUEST_FEED_DETAIL);
            }
        });

        return convertView;
    }


    private class ViewHolder{
        public TextView tvTime;
        public TextView tvContent;
        public ImageGridViewLinearLayout gvPhotos;
        public TextView tvExpand;
        public FrameLayout flVideo;
        public ImageView ivVideoPlayIcon;
        public ImageView ivVideoPhoto;
        public TextView tvFrom;
    }



    /**
     * Fills one row from a bean; every view it touches is set in both branches of each choice,
     * because a recycled row still carries the previous record's state.
     */
    private void refresh(final ViewHolder viewHolder, final GrowRecordBean growRecordBean){
        long createTime;
        String text;
        String userName;
        ArrayList<String> paths = null;
        boolean isVideo = false;
        // Real records read the server feed; fake records read fakeFeed, whose image paths are
        // files on the device.
        if (!growRecordBean.isFake) {
            createTime = growRecordBean.feed.createTime;
            text = growRecordBean.feed.content.text;
            if (growRecordBean.feed.photoList != null && growRecordBean.feed.photoList.size() != 0) {
                paths = (ArrayList<String>) growRecordBean.feed.photoList;
                // Only the first path decides the media type, so a record whose first entry is a
                // micro video shows just the video frame and never the grid.
                isVideo = MediaUtil.isMicroVideo(paths.get(0));
            }
            userName = growRecordBean.feed.getUser().getName();
        } else {
            createTime = growRecordBean.fakeFeed.createTime;
            text = growRecordBean.fakeFeed.content.text;
            if (growRecordBean.fakeFeed.ImgPaths != null && growRecordBean.fakeFeed.ImgPaths.size() != 0) {
                ArrayList<String> urls = new ArrayList<>();
                for (String item : growRecordBean.fakeFeed.ImgPaths) {
                    urls.add(ImageDownloader.Scheme.FILE.wrap(item));
                }
                paths = urls;
                isVideo = MediaUtil.isMicroVideo(paths.get(0));
            }
            userName = growRecordBean.fakeFeed.userInfo.getName();
        }


        viewHolder.tvTime.setText(DateUtils.getSimpleTimeString(createTime));

        // Null or empty text hides the content view entirely.
        if (TextUtils.isEmpty(text)) {
            viewHolder.tvContent.setVisibility(View.GONE);
        } else {
            viewHolder.tvContent.setVisibility(View.VISIBLE);
            viewHolder.tvContent.setText(text);
            // The row is not laid out yet, so the text is measured at its width before the line
            // count is read. Text longer than 6 lines is clipped to 6 and the "全文" toggle is shown.
            UIUtils.measureTextViewHeight(viewHolder.tvContent, text, viewHolder.tvContent.getTextSize(), contentViewWidth);
            if (viewHolder.tvContent.getLineCount() > 6) {
                viewHolder.tvExpand.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setMaxLines(6);
                viewHolder.tvExpand.setText("全文");
            } else {
                viewHolder.tvExpand.setVisibility(View.GONE);
            }
            // Each tap flips isExpand on the bean and switches between the six-line clip with its
            // expand label and unlimited lines with the collapse label.
            viewHolder.tvExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(growRecordBean.isExpand){
                        growRecordBean.isExpand = false;
                        viewHolder.tvContent.setMaxLines(6);
                        viewHolder.tvExpand.setText("全文");
                    }else{
                        growRecordBean.isExpand = true;
                        viewHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
                        viewHolder.tvExpand.setText("收起");
                    }
                }
            });
        }

        // Video and grid are mutually exclusive; the video branch hides the grid.
        if (isVideo) {
            viewHolder.flVideo.setVisibility(View.VISIBLE);
            viewHolder.gvPhotos.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(
                    ImageUtils.wrapImageUrl(paths.get(0)),
                    viewHolder.ivVideoPhoto,
                    ImageManager.getThumbImageOptions());
            // Copied to a final local so the anonymous listener can capture it.
            final ArrayList<String> finalPaths = paths;
            viewHolder.flVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first path is turned into a playable address for its storage: OSS paths
                    // and local paths each go through their own converter, and any other URL is
                    // passed to the player unchanged.
                    String url = finalPaths.get(0);

                    if(MediaUtil.isOSSPath(url)){
                        url = MediaUtil.getOSSMicroVideo(url);
                    }else if(MediaUtil.isLocalPath(url)){
                        url = MediaUtil.getLocalMicroVideo(url);
                    }
                    VideoPlaySimpleActivity.startActivity(GrowRecordAdapter.this.context, url);
                }
            });
        } else {
            viewHolder.flVideo.setVisibility(View.GONE);
            // A record without media hides both the video frame and the grid.
            if (paths == null) {
                viewHolder.gvPhotos.setVisibility(View.GONE);
            } else {
                viewHolder.gvPhotos.setVisibility(View.VISIBLE);
                // Reset to collapsed on each bind so a recycled row does not keep another record's
                // expanded grid.
                viewHolder.gvPhotos.setExpend(false);
                viewHolder.gvPhotos.setImageUrls(paths);
                viewHolder.gvPhotos.setListener(new ImageGridViewLinearLayout.ExpendImageClickListener() {
                    // The grid's expand control opens the same detail screen as tapping the row.
                    @Override public void onExpendImageClick() {
                        Intent intent = new Intent(GrowRecordAdapter.this.context, FeedDetailActivity.class);
                        intent.putExtra("feedId", growRecordBean.feedId);
                        // Started with plain startActivity, so unlike the row click no result for
                        // GrowRecordActivity.REQUEST_FEED_DETAIL comes back.
                        context.startActivity(intent);
                    }
                });
            }
        }

        // Author label, built from a fixed prefix and the name taken from the feed or fake feed.
        viewHolder.tvFrom.setText("来自" + userName);
    }
}
