package com.qualatec.cloudbaby_p.ui.parental.courses.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.util.DigitUtil;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.DownloadDecorate;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.download.source.VideoDecorate;
import com.qualatec.cloudbaby_p.ui.parental.VideoPowerVerify;
import com.qualatec.cloudbaby_p.ui.parental.band.CardActivateActivity;
import com.qualatec.cloudbaby_p.ui.parental.eduvideodetail.EduVideoDetailActivity;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.cloudbaby_p.util.ToastShow;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.family.parentschool.CourseCategory;
import com.qualatec.ybb.thrift.family.parentschool.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable list with course categories as groups and their videos as children. Children are
 * looked up in videosMap by category id.
 */
public class CourseExpandAdapter extends BaseExpandableListAdapter {


    private List<CourseCategory> courseCategories = new ArrayList<CourseCategory>();
    //key 课程分类id  value 课程信息
    private HashMap<Long, List<Video>> videosMap = new HashMap<>();
    private Context context;
    private LayoutInflater inflater;
    private Fragment fragmentCourse;

    public CourseExpandAdapter(Context context, Fragment fragmentCourse) {
        this.context = context;
        this.fragmentCourse = fragmentCourse;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * Both references are kept as given, not copied, so later changes to the caller's collections
     * appear on the next redraw.
     */
    public void setData(List<CourseCategory> courseCategories, HashMap<Long, List<Video>> videosMap) {
        this.courseCategories = courseCategories;
        this.videosMap = videosMap;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return courseCategories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        CourseCategory category = courseCategories.get(groupPosition);
        long id = category.getCategoryId();
        List<Video> videos = videosMap.get(id);
        // A category with no entry in the map shows no children.
        return videos != null ? videos.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return courseCategories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        CourseCategory category = courseCategories.get(groupPosition);
        long id = category.getCategoryId();
        List<Video> videos = videosMap.get(id);
        // With no list for the category, this returns the Integer childPosition instead of a
        // Video.
        return videos != null ? videos.get(childPosition) : childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
        final GroupViewHolder mGroupViewHolder;
        if (convertView == null) {
            // Group rows are inflated without a parent, unlike child rows.
            convertView = inflater.inflate(R.layout.item_main_course, null);
            mGroupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(mGroupViewHolder);
        } else {
            mGroupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        mGroupViewHolder.refreshGroupView(groupPosition);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
        ChildViewHolder mChildViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_course, parent, false);
            mChildViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(mChildViewHolder);
        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();
        }
        mChildViewHolder.refreshChildView(groupPosition, childPosition);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable. Taps are handled by the listeners set on the child views
        // themselves.
        return false;
    }

    class GroupViewHolder {

        private TextView tv_title_name;
        private TextView tv_main_describe;
        private TextView tv_topic_count;
        private TextView tv_download_all;
        private ImageView iv_tag_shedule;
        /**
         * Rebound in refreshGroupView; the download-all listener reads it at click time.
         */
        private int groupPosition;

        GroupViewHolder(View v) {
            tv_title_name = (TextView) v.findViewById(R.id.tv_title_name);
            tv_main_describe = (TextView) v.findViewById(R.id.tv_main_describe);
            tv_topic_count = (TextView) v.findViewById(R.id.tv_topic_count);
            tv_download_all = (TextView) v.findViewById(R.id.tv_download_all);
            iv_tag_shedule = (ImageView) v.findViewById(R.id.iv_tag_shedule);

            tv_download_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CourseCategory courseCategory = courseCategories.get(groupPosition);
                    List<Video> videos = videosMap.get(courseCategory.getCategoryId());
                    // An empty or missing category does nothing and shows no toast.
                    if (videos == null || videos.size() == 0) return;

                    // every video must be unlocked before any download starts
                    for (Video video : videos) {
                        if (!VideoPowerVerify.getInstatnce().canPlayAndDownload(video)) {
                            showUnVerify();
                            return;
                        }
                    }

                    // Stays true when every video is already recorded as downloaded, so the
                    // success toast also appears when nothing new was queued.
                    boolean allSuccess = true;

                    for (Video video : videos) {

                        if (!VideoPowerVerify.getInstatnce().canPlayAndDownload(video))
                            break;

                        // Videos already in the download backups, keyed by lecture id under the
                        // parental task type, are skipped so repeated taps don't queue them twice.
                        if (!DownloadBackUps.getInstance().contains("" + video.getLectureId(), TDLType.TASK_PARENTAL)) {
                            DownloadDecorate download = new VideoDecorate(video);
                            DownloadItem item = DownloadItemFactory.createDLFromDecorate(download);
                            // Both Exception and Error are caught so one failing item does not
                            // stop the rest. Each failure gets its own toast and suppresses the
                            // final success toast.
                            try {
                                DownloadManger.executeDownloadItem(item);
                            } catch (Exception e) {
                                allSuccess = false;
                                e.printStackTrace();
                                ToastShow.ShowLongMessage("添加" + item.getName() + "下载失败", context);
                            } catch (Error error) {
                                allSuccess = false;
                                error.printStackTrace();
                                ToastShow.ShowLongMessage("添加" + item.getName() + "下载失败", context);
                            }
                        }
                    }
                    if (allSuccess) {
                        ToastShow.ShowLongMessage("添加下载成功", context);
                    }

                }
            });
        }

        /**
         * 群组
         *
         * @param groupPosition
         */
        private void refreshGroupView(int groupPosition) {
            this.groupPosition = groupPosition;
            tv_title_name.setText(courseCategories.get(groupPosition).getTitle());
            tv_main_describe.setText(courseCategories.get(groupPosition).getDesc());
            tv_topic_count.setText("共" + courseCategories.get(groupPosition).getCount() + "个课题");
            // State 0 and state 1 each show their own schedule icon. Any other value hides the
            // icon.
            if (courseCategories.get(groupPosition).getState() == 0) {
                iv_tag_shedule.setVisibility(View.VISIBLE);
                iv_tag_shedule.setImageResource(R.drawable.p_icon_firstclass_doing);
            } else if (courseCategories.get(groupPosition).getState() == 1) {
                iv_tag_shedule.setVisibility(View.VISIBLE);
                iv_tag_shedule.setImageResource(R.drawable.p_icon_firstclass_done);
            } else {
                iv_tag_shedule.setVisibility(View.GONE);
            }
            if (getChildrenCount(groupPosition) > 0) {
                tv_download_all.setVisibility(View.INVISIBLE);
            } else {
                tv_download_all.setVisibility(View.INVISIBLE);
            }
        }
    }


    class ChildViewHolder {
        private RelativeLayout fl_;
        private View dividerLine;
        private NetWorkOptionalImageView iv_photo;
        private ImageView iv_tag;
        private ImageView iv_play;
        private TextView tv_course_name, tv_expert, tv_count, tv_describe;
        private int groupPosition;
        /**
         * Both positions are stored for the click listeners, which read them when tapped.
         */
        private int childPosition;

        public ChildViewHolder(View view) {
            fl_ = (RelativeLayout) view.findViewById(R.id.fl_);
            iv_photo = (NetWorkOptionalImageView) view.findViewById(R.id.iv_photo);
            iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            iv_play = (ImageView) view.findViewById(R.id.iv_play);
            iv_play.setVisibility(View.VISIBLE);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_expert = (TextView) view.findViewById(R.id.tv_expert);
            tv_count = (TextView) view.findViewById(R.id.tv_count);
            tv_describe = (TextView) view.findViewById(R.id.tv_describe);
            dividerLine = view.findViewById(R.id.divider_line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseCategory category = courseCategories.get(groupPosition);
                    long id = category.getCategoryId();
                    // Assumes the category still has a list in videosMap that holds this child
                    // position.
                    Video video = videosMap.get(id).get(childPosition);
                    Intent intent = new Intent(context, EduVideoDetailActivity.class);
                    intent.putExtra("id", video.getLectureId());
                    context.startActivity(intent);
                }
            });
            iv_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseCategory category = courseCategories.get(groupPosition);
                    long id = category.getCategoryId();
                    Video video = videosMap.get(id).get(childPosition);
                    PlayUtil.playOnLine(new VideoDecorate(video), v.getContext());
                }
            });
        }

        /**
         * Called from getChildView, where getChildrenCount has already bounded childPosition to
         * the category's list.
         */
        private void refreshChildView(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            CourseCategory category = courseCategories.get(groupPosition);
            long id = category.getCategoryId();
            Video video = videosMap.get(id).get(childPosition);
            fl_.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
            dividerLine.setBackgroundColor(context.getResources().getColor(R.color.a_e3e3e3));
            ImageLoaderManager.displayImage(context, iv_photo, video.getCoverUrl(), -1);
            tv_course_name.setText(video.getTitle());
            tv_expert.setText("专家:" + video.getLectorer());
            // The play count is formatted with DigitUtil here, unlike the free list, which prints
            // the raw number.
            tv_count.setText(DigitUtil.convertToMyRaid(video.getPlayCount()));
            tv_describe.setText(video.getDesc());
            if (video.isIsFull()) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.p_icon_childindex_complete);
                // setCompoundDrawables draws using the drawable's existing bounds, so they must be
                // set first or the icon has no size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_course_name.setCompoundDrawables(null, null, drawable, null);
            } else {
                // Cleared explicitly because a recycled row may still carry the previous video's
                // icon.
                tv_course_name.setCompoundDrawables(null, null, null, null);
            }
            // One of the two tags is always set, so a recycled row never keeps an old one.
            if (video.isIsVip()) {
                iv_tag.setImageResource(R.drawable.p_icon_firstclass_vip);
            } else {
                iv_tag.setImageResource(R.drawable.p_icon_firstclass_free);
            }
        }


    }

    /**
     * Offers the card activation screen. It uses the fragment's FragmentManager, which is only
     * available while that fragment is attached.
     */
    private void showUnVerify() {
        DialogUtils.getInstance().showConfirmDialog(fragmentCourse.getFragmentManager(), "您尚未激活本课程", "取消", "马上激活", new IDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                context.startActivity(new Intent(context, CardActivateActivity.class));
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                //nothing
            }
        });
    }
}
