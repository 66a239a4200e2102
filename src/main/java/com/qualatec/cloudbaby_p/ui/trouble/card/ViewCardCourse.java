/*
 * Shows a list of course resources, one row each with cover, title, play count, file size, a play
 * button and a download control. onDataChanged replaces the whole list and redraws it. Rows are
 * reused through a holder kept in each view's tag, and the holder stores the position it last
 * showed, so its listeners read the current item from the shared tUnitRes list when they fire. The
 * play button first opens the resource online; once the row's CourseDownloadView reports a
 * finished download, the row hides that control and switches the button to offline playback of the
 * downloaded item.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.FillFitListView;
import com.qualatec.cloudbaby_p.ui.view.download.CourseDownloadView;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyUnitRes;

import java.util.ArrayList;
import java.util.List;

public class ViewCardCourse extends FillFitListView implements ICard<List<FamilyUnitRes>>{

    /**
     * Owned by this view: onDataChanged copies the caller's elements in with addAll, so later
     * edits to the caller's list only show after the next onDataChanged call.
     */
    List<FamilyUnitRes> tUnitRes=new ArrayList<>();
    BaseAdapter adapter=new BaseAdapter() {
        @Override
        public int getCount() {
            return tUnitRes.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the resource, so code that needs the data must
            // index tUnitRes.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh=null;
            // Only a new view is inflated and given a holder; a recycled view already carries its
            // holder in its tag, which avoids repeating the findViewById lookups and the listener
            // setup.
            if (convertView==null){
                convertView=View.inflate(getContext(), R.layout.item_course,null);
                vh=new ViewHolder(convertView);
                convertView.setTag(vh);
            }else{
                vh=(ViewHolder) convertView.getTag();
            }
            // Runs for recycled rows too, so every per-row setting has to be set again in refresh.
            vh.refresh(position);
            return convertView;
        }
    };

    public ViewCardCourse(Context context) {
        super(context);
        setAdapter(adapter);
        // The transparent selector and zero divider height remove the press highlight and the gaps
        // between rows.
        setSelector(android.R.color.transparent);
        setDividerHeight(0);
    }


    private class ViewHolder{
        private NetWorkOptionalImageView iv_cover;
        private TextView tv_duration;
        private TextView tv_name;
        private TextView tv_hot;
        private TextView tv_size;
        private TextView tv_play;
        private CourseDownloadView tv_down;
        /**
         * Index last bound by refresh; the listeners are created once per holder and read this at
         * event time, so a recycled row acts on the item it now shows.
         */
        private int position;

        ViewHolder(View view){
            iv_cover=(NetWorkOptionalImageView)view.findViewById(R.id.iv_cover);
            tv_duration=(TextView)view.findViewById(R.id.tv_duration);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
            tv_hot=(TextView)view.findViewById(R.id.tv_hot);
            tv_size=(TextView)view.findViewById(R.id.tv_size);
            tv_play=(TextView)view.findViewById(R.id.tv_play);
            tv_down=(CourseDownloadView)view.findViewById(R.id.tv_down);
            tv_down.setListener(new CourseDownloadView.IDownloadFinishListener() {
                @Override
                public void onDownloadFinish() {
                    // INVISIBLE, not GONE, keeps the control's space so the row layout does not
                    // shift.
                    tv_down.setVisibility(INVISIBLE);
                    FamilyUnitRes res = tUnitRes.get(position);
                    // From here on, tapping play opens the downloaded copy. The label below is
                    // picked by mime type in the same way as in refresh: Video and Flash share one
                    // label, BabyStory has its own, and every other type gets a third.
                    tv_play.setOnClickListener(onDownloadedListener);
                    switch(res.getUnitResInfo().getMimeType()){
                        case Video://视频
                        case Flash:
                            tv_play.setText("本地播放");
                            break;
                        case BabyStory://宝宝故事
                            tv_play.setText("本地阅读");
                            break;
                        case H5://富媒体(H5)
                        case URL:
                        case InAppURL:
                        case HtmlPackage:
                        case Image://图片
                        default:
                            tv_play.setText("本地查看");
                            break;
                    }
                }
            });
        }


        /**
         * Default play action set by refresh; it plays the item at the current position online.
         */
        private OnClickListener onDownloadingListener =new OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyUnitRes res = tUnitRes.get(position);
                PlayUtil.playOnLine(res,getContext());
            }
        };

        /**
         * Plays the item held by the download view rather than the list entry, so it only works
         * after setCourseRes has given that view a resource.
         */
        private  OnClickListener onDownloadedListener= new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayUtil.playOffLine(tv_down.getItem(),getContext());
            }
        };

        private  void refresh(int position){
            this.position=position;
            FamilyUnitRes res=tUnitRes.get(position);
            tv_hot.setText("浏览次数："+res.getUnitResInfo().getPlayCount());
            tv_name.setText(res.getUnitResInfo().getTitle());
            tv_size.setText("大        小："+res.getUnitResInfo().getFileSize());
            // Reset to online play on every bind, because a recycled row may still hold the
            // offline listener from an earlier finished download.
            tv_play.setOnClickListener(onDownloadingListener);
            switch(res.getUnitResInfo().getMimeType()){
                case Video://视频
                case Flash:
                    tv_play.setText("在线播放");
                    break;
                case BabyStory://宝宝故事
                    tv_play.setText("在线阅读");
                    break;
                case H5://富媒体(H5)
                case URL:
                case InAppURL:
                case HtmlPackage:
                case Image://图片
                default:
                    tv_play.setText("在线查看");
                    break;
            }
            // Gives the download control this row's resource; the finish callback above relies on
            // the holder position matching it.
            tv_down.setCourseRes(res);
            ImageLoaderManager.displayImage(getContext(), iv_cover, res.getUnitResInfo().getCoverUrl(), -1);
        }
    }


    @Override
    public void setStudyDate(String studyDate) {

    }

    @Override
    public void onDataChanged(List<FamilyUnitRes> tUnitRes) {
        // Clearing first means an empty input list leaves the card with no rows.
        this.tUnitRes.clear();
        this.tUnitRes.addAll(tUnitRes);
        adapter.notifyDataSetChanged();
    }


    @Override
    public View getCardView() {
        // The list view itself is the card view.
        return this;
    }
}
