/*
 * Turns each SignLog into one list row: an icon and a one-line description chosen by sign type, a
 * photo link shown when a guardian image URL exists, and up to three video links built at bind
 * time. getView reuses row views through a ViewHolder stored in the view tag. loadItem resets the
 * photo link and video links on every bind, so recycled rows do not keep stale photo or video
 * state. Clicks start ImageViewPagerActivity for the photo, or hand a camera serial and the sign
 * time to AttendanceVideoManage for video. The data list is held by reference, so the caller
 * changes rows by editing that list and calling notifyDataSetChanged.
 */
package com.qualatec.cloudbaby_p.ui.communicate.attendance;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.camerayplayer.ui.attendance.AttendanceVideoManage;
import com.qualatec.appframework.util.DisplayUtils;
import com.qualatec.cloudbaby_common.module.common.ImageViewPagerActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.iyaya.utils.TimeUtils;
import com.qualatec.ybb.thrift.base.checkin.SignLog;
import com.qualatec.ybb.thrift.base.checkin.SignType;

import java.util.ArrayList;
import java.util.List;

public class SignlogAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private FragmentManager fragmentManager;
    /**
     * This is the same list object the caller passed in; it is never copied.
     */
    private List<SignLog> mData;

    public SignlogAdapter(Context context, List<SignLog> objs, FragmentManager fm) {
        this.mContext = context;
        this.fragmentManager = fm;
        mData = objs;
        mInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public SignLog getItem(int position) {
        // Returns null for a null list or an out-of-range position, because the exception from get
        // is swallowed.
        SignLog bean = null;
        try {
            if (mData != null) {
                bean = mData.get(position);
            }
        } catch (Exception e) {

        }
        return bean;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only on first use; recycled views get their
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sign_log, null);
            holder = new ViewHolder();
            holder.imageViewIcon = (ImageView) convertView
                    .findViewById(R.id.imageview_icon);
            holder.textViewDesc = (TextView) convertView
                    .findViewById(R.id.textview_sign_desc);
            holder.textViewPhoto = (TextView) convertView
                    .findViewById(R.id.textview_photo);
            holder.horizontalListView = (LinearLayout) convertView
                    .findViewById(R.id.listView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItem(position, holder);
        return convertView;
    }

    private class ViewHolder {
        public ImageView imageViewIcon;
        public TextView textViewDesc;
        public TextView textViewPhoto;
        public LinearLayout horizontalListView;
    }


    private void loadItem(int position, ViewHolder holder) {
        // Reads mData directly, so the position must be in range; getCount keeps ListView within
        // it.
        final SignLog entity = mData.get(position);
        if (entity != null) {
            //机器人签到
            if (SignType.SIGN_IN_BY_ROBOT == entity.signType) {
                holder.imageViewIcon.setImageResource(R.drawable.icon_sign);
                // SIGN_IN_BY_ROBOT text is the time followed by 签到, with the temperature appended
                // only when it is non-empty.
                String descStr = String.format("%s，签到", TimeUtils.format2Time(entity.signTime));
                if (!TextUtils.isEmpty(entity.temperature))
                    descStr += "，体温：" + entity.temperature;
                holder.textViewDesc.setText(descStr);
            }
            //机器人签退
            else if (SignType.SIGN_OUT_BY_ROBOT == entity.signType) {
                holder.imageViewIcon.setImageResource(R.drawable.icon_sign_out);
                String descStr = String.format("%s，签退",TimeUtils.format2Time(entity.signTime));
                // SIGN_OUT_BY_ROBOT adds the guardian name before the temperature, each only when
                // non-empty.
                if (!TextUtils.isEmpty(entity.guardianName)) {
                    descStr += "，接送人:" + entity.guardianName;
                }
                if (!TextUtils.isEmpty(entity.temperature))
                    descStr += "，体温：" + entity.temperature;
                holder.textViewDesc.setText(descStr);
            }
            //人工签到
            else if (SignType.SIGN_IN_BY_TEACHER == entity.signType) {
                // Teacher sign-in and sign-out show only the time and the action, never the
                // temperature.
                holder.imageViewIcon.setImageResource(R.drawable.icon_sign);
                String descStr = String.format("%s，签到", TimeUtils.format2Time(entity.signTime));
                holder.textViewDesc.setText(descStr);
            }
            //人工签退
            else if (SignType.SIGN_OUT_BY_TEACHER == entity.signType) {
                holder.imageViewIcon.setImageResource(R.drawable.icon_sign_out);
                holder.textViewDesc.setText(String.format("%s，签退", TimeUtils.format2Time(entity.signTime)));
            }
            //打卡
            else if (SignType.SIGN_BY_CARD == entity.signType) {
                holder.imageViewIcon.setImageResource(R.drawable.icon_sign);
                // Card entries use format3Time instead of format2Time and the word 打卡, with an
                // optional temperature.
                String descStr = String.format("%s，打卡", TimeUtils.format3Time(entity.signTime));
                if (!TextUtils.isEmpty(entity.temperature))
                    descStr += "，体温：" + entity.temperature;
                holder.textViewDesc.setText(descStr);
            }

            //是否有签到照片
            if (entity.guardianImageUrl == null || entity.guardianImageUrl.equals("")) {
                // Visibility is set in both branches because the row may be recycled from an entry
                // that had a photo.
                holder.textViewPhoto.setVisibility(View.GONE);
            } else {
                holder.textViewPhoto.setVisibility(View.VISIBLE);
            }

            //视频,动态加载
            if (entity.getCamera_snList() != null && entity.getCamera_snList().size() > 0) {
                VideoListAdapter videoListAdapter = new VideoListAdapter(entity.getCamera_snList(), entity.getSignTime());
                // Old links are removed first because the row may be recycled; without this, links
                // would pile up on every bind.
                holder.horizontalListView.removeAllViews();
                int length = entity.getCamera_snListSize();
                // Capped at three because names holds three labels; five serials yield links for
                // indices 0 to 2 only.
                for (int i = 0; i < length && i < 3; i++) {
                    holder.horizontalListView.addView(videoListAdapter.getView(i));
                }
            } else {
                // Clears any links left from a recycled row when this entry has no cameras.
                holder.horizontalListView.removeAllViews();
            }

            //看照片
            holder.textViewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind so it captures this row's entity; it
                    // opens a one-image pager starting at index 0.
                    Intent i = new Intent(mContext, ImageViewPagerActivity.class);
                    ArrayList<String> tempArrayList = new ArrayList<String>();
                    tempArrayList.add(entity.guardianImageUrl);
                    i.putStringArrayListExtra("page_images", tempArrayList);
                    i.putExtra("page_indicator", 0);
                    mContext.startActivity(i);
                }
            });
        }
    }

    /**
     * Builds plain TextView links rather than adapting a list view; callers must pass positions
     * below three, the size of names.
     */
    private class VideoListAdapter {
        private String[] names = {"查看视频", "查看视频2", "查看视频3"};
        private List<String> snList;
        private long attendanceTime;

        public VideoListAdapter(List<String> snList, long attendanceTime) {
            this.snList = snList;
            this.attendanceTime = attendanceTime;
        }

        public View getView(final int position) {
            TextView textView = new TextView(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setText(names[position]);
            textView.setTextSize(16);
            // A right padding of 8dp, converted to pixels, spaces the links apart in the row.
            textView.setPadding(0, 0, DisplayUtils.dip2px(8), 0);
            textView.setTextColor(mContext.getResources().getColor(R.color.blue));

            //监听跳转视频
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each link passes the camera serial at its own position together with the
                    // row's sign time.
                    AttendanceVideoManage.getInstance(mContext).init(fragmentManager,
                            snList.get(position), attendanceTime);
                }
            });
            return textView;
        }
    }
}
