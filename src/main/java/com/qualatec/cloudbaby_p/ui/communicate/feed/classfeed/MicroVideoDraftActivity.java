/*
 * Lists the saved micro-video drafts and lets the user pick one, play one, or clear them all.
 * onInitData loads every draft from MicroVideoDraftDao into datas and builds the adapter over that
 * same list. onInitView then attaches the adapter and shows either the list or the empty view.
 * Picking a row hands the draft back through static GlobalConfig fields and closes the screen.
 * Clearing empties the store and the list together.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.BaseApplication;
import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.dialogs.SimpleDialogFragment;
import com.qualatec.appframework.tools.Check;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.base.GlobalConfig;
import com.qualatec.cloudbaby_p.data.db.MicroVideoDraftDao;
import com.qualatec.cloudbaby_common.data.bean.MicroViedoDraftBean;
import com.qualatec.iyaya.utils.DateUtils;
import com.qualatec.appframework.util.ImageUtils;
import com.qualatec.iyaya.utils.ResourceUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MicroVideoDraftActivity extends TitleActivity{

    private static final int REQUEST_CLEAR_DRAFT = 0;

    @ViewInject(R.id.list)
    private ListView mListView;
    @ViewInject(R.id.tv_empty_view)
    private TextView emptyView;
    private BaseAdapter adapter;
    private List<MicroViedoDraftBean> datas = new ArrayList<MicroViedoDraftBean>();

    @Override
    public void onInitTitle() {
        setRightText("清空");
        setTitleText("草稿箱");
        setBackBtn();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_micro_video_draft;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);

        // Reset first, so the SELECTED_DRAFT fields read as a selection only when a row was tapped
        // during this visit.
        GlobalConfig.SELECTED_DRAFT = false;

        datas = MicroVideoDraftDao.getInstance().queryAllDraft();
        adapter = new QuickAdapter<MicroViedoDraftBean>(this, R.layout.item_micro_video_draft, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MicroViedoDraftBean item) {
                // A draft whose path is empty or whose file no longer exists gets a blank row with
                // null click listeners, so it can be neither picked nor played.
                if (videoExists(item.localPath)) {
                    final String thumbnail = ImageUtils.getVideoThumbnail(item.localPath);

                    helper.setImageBitmap(R.id.imageview_thumbnail, com.qualatec.appframework.util.ImageUtils.getResizedImage(thumbnail, null, 500, true, 0, true));
                    helper.setText(R.id.textview_duration, DateUtils.druationFormat(item.duration));
                    helper.setText(R.id.textview_upatetime, DateUtils.getComplexTimeString(item.updateTime));
                    helper.setOnClickListener(R.id.layout_root, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These static fields are the only way the chosen draft leaves this
                            // screen. The flag, path, duration and thumbnail are all set before
                            // finish().
                            GlobalConfig.SELECTED_DRAFT = true;
                            GlobalConfig.SELECTED_DRAFT_PATH = item.localPath;
                            GlobalConfig.SELECTED_DRAFT_DURATION = item.duration;
                            GlobalConfig.SELECTED_DRAFT_THUMBNAIL = thumbnail;
                            finish();
                        }
                    });
                    helper.setOnClickListener(R.id.layout_thumbnail, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //调用所由的视频播放器
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(item.localPath)), "video/mp4");
                            startActivity(intent);
                        }
                    });
                } else {
                    helper.setImageBitmap(R.id.imageview_thumbnail, null);
                    helper.setText(R.id.textview_duration, "");
                    helper.setText(R.id.textview_upatetime, "");
                    helper.setOnClickListener(R.id.layout_root, null);
                    helper.setOnClickListener(R.id.layout_thumbnail, null);
                }
            }
        };


    }

    @Override
    public void onInitView() {
        super.onInitView();

        mListView.setAdapter(adapter);
        // datas was filled in onInitData, so the choice between list and empty view is made once,
        // from what the DAO returned.
        if (datas.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter.notifyDataSetChanged();
        } else {
            mListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);

        // With no drafts, the clear button does nothing and no dialog appears.
        if (datas.size() > 0)
            showConfirmClearDraftDialog();
    }

    private boolean videoExists(String videoPath) {
        // An empty path counts as missing without touching the file system.
        return Check.isEmpty(videoPath) ? false : new File(videoPath).exists();
    }

    private void showConfirmClearDraftDialog() {
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.createBuilder(BaseApplication.getContext(), getSupportFragmentManager());
        // Both cancel flags are off, so the dialog closes only through one of its two buttons.
        SimpleDialogFragment dialog = (SimpleDialogFragment) dialogBuilder.setMessage(ResourceUtils.getString(R.string.clear_all_micro_video)).setNegativeButtonText("取消").setPositiveButtonText("确定").setCancelableOnTouchOutside(false).setCancelable(false).setRequestCode(REQUEST_CLEAR_DRAFT).showAllowingStateLoss();
        dialog.setDialogListener(new IDialogListener() {
            @Override
            public void onPositiveButtonClicked(int requestCode) {
                // The stored drafts are cleared first, then the adapter's own list; the adapter
                // was built over datas, so notifyDataSetChanged redraws from the emptied list.
                MicroVideoDraftDao.getInstance().clearBox();
                datas.clear();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNegativeButtonClicked(int requestCode) {
                // Cancelling the clear closes the whole draft screen, not just the dialog.
                finish();
            }
        });
    }
}
