/*
 * Presents a screen with two tab labels and a list of course-style rows, each with a play label
 * that opens the video player. The two labels toggle as a pair: any click flips both, so exactly
 * one stays selected. The list adapter is a field set when the activity is constructed and reports
 * a fixed count of ten rows. It recycles row views by keeping a ViewHolder in each view's tag.
 * Each ViewHolder wires its play label once, when its row is inflated, to start
 * ActivityVideoPlayer with a freshly built PVideo.
 */
package com.qualatec.cloudbaby_p.ui.happiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.player.ActivityVideoPlayer;
import com.qualatec.cloudbaby_p.ui.common.player.PVideo;
import com.qualatec.cloudbaby_p.ui.view.download.CourseDownloadView;

import java.util.ArrayList;
import java.util.List;

public class ActivityVideoList extends ActivityBase {

    List videos = new ArrayList<>();

    TextView tv_new;
    TextView tv_hot;

    TextView tv_title;
    ListView lv_videos;


    @Override
    public void onInitView() {
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
         // Starting with new selected and hot unselected is what keeps the two labels opposite,
         // since the listeners below only ever flip both.
         tv_new.setSelected(true);
        tv_title = (TextView) findViewById(R.id.tv_title);
        lv_videos = (ListView) findViewById(R.id.lv_videos);


        // adapter is assigned by its field initialiser when the activity is constructed, so it is
        // already non-null by the time this runs.
        lv_videos.setAdapter(adapter);


        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping both instead of setting fixed states means a click on the label that is
                // already selected also swaps the selection.
                tv_new.setSelected(!tv_new.isSelected());
                tv_hot.setSelected(!tv_hot.isSelected());

            }
        });

        tv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_hot.setSelected(!tv_hot.isSelected());
                tv_new.setSelected(!tv_new.isSelected());
            }
        });
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_happiness_videsolist;
    }

    /**
     * Caches a row's child views. One holder is created per inflated row and reused whenever the
     * ListView recycles that row.
     */
    private class ViewHolder  {
        private ImageView iv_cover;
        private TextView tv_duration;

        private TextView tv_name;
        private TextView tv_hot;
        private TextView tv_size;
        private TextView tv_play;
        private CourseDownloadView tv_down;

        ViewHolder(View view) {
            iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_play = (TextView) view.findViewById(R.id.tv_play);
            tv_down = (CourseDownloadView) view.findViewById(R.id.tv_down);

            // The listener is attached once per row view and captures no position, so every row's
            // play label starts the same video.
            tv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    PVideo pVideo = new PVideo();
                    pVideo.setUrl( "boke://?USER_ID=YOUR_USER_ID&API_KEY=YOUR_API_KEY&VIDEO_ID=02D3D25A70DD825B9C33DC5901307461");
                    pVideo.setName("父母大学堂");
                    // The PVideo travels as an Intent extra under the player's own key, so it must
                    // be a type an Intent can carry.
                    pVideo.setDownloaded(true);
                    Intent intent=new Intent(ActivityVideoList.this,ActivityVideoPlayer.class);
                    intent.putExtra(ActivityVideoPlayer.PRAM_OBJ_T_PVIDEO,pVideo);
                    ActivityVideoList.this.startActivity(intent);
                }
            });
        }


        private void refresh(int position) {

        }
    }


    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
           return 10;
        }

        @Override
        public Object getItem(int position) {
          // The position is autoboxed to an Integer, and no data item backs the row.
          return  position ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = View.inflate(ActivityVideoList.this, R.layout.item_course, null);
                // Sets padding of 12 dp on the sides and 8 dp on top and bottom, converted through
                // ApplicationP.dp_unit and truncated by the int cast. With a dp_unit of 3.0 that
                // gives 36 and 24 pixels. The padding is set only when a view is freshly inflated,
                // and recycled rows keep it.
                convertView.setPadding((int) (12 * ApplicationP.dp_unit),
                        (int) (8 * ApplicationP.dp_unit),
                        (int) (12 * ApplicationP.dp_unit),
                        (int) (8 * ApplicationP.dp_unit));
                vh=  new ViewHolder(convertView);
                convertView.setTag( vh);
            } else{
                // A recycled view already carries the holder that was stored in its tag when it
                // was first inflated.
                vh  = (ViewHolder) convertView.getTag();
            }
            vh.refresh(position);
            return convertView;

        }
    };
}
