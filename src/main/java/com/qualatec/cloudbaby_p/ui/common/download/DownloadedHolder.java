/*
 * Shows the finished downloads whose task type is one of the given types, and lets the user select
 * rows and delete them. The constructor loads the rows from the database, registers an observer on
 * DownloadItem events and builds the list, in that order, so the adapter finds its data when it is
 * attached. Observer events add newly finished items at the top or remove deleted ones, and the
 * changes reach the adapter through mHandler. Tapping the header switches to selection mode; the
 * delete bar removes the checked items from the database and then from the list, and returns to
 * normal mode. Callers must call unRegisterObserve to undo the registration made in the
 * constructor.
 */
package com.qualatec.cloudbaby_p.ui.common.download;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qualatec.appframework.dialogs.IDialogListener;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_common.utils.DateFormatUtil;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DBDownloadUtil;
import com.qualatec.cloudbaby_p.data.framework.observer.IObserver;
import com.qualatec.cloudbaby_p.data.framework.observer.ObservableFactory;
import com.qualatec.cloudbaby_p.ui.view.download.PlayUtil;
import com.qualatec.cloudbaby_p.util.SizeFormat;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.common.ContentMimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * *****************************************************************************
 * <p>
 * 下载文件夹
 * *****************************************************************************
 */
public class DownloadedHolder extends AbHolder {
    /**
     * The adapter and both ViewHolder paths read this list directly, so its order is the row
     * order. The constructor replaces this initial list with the database result.
     */
    private ArrayList<DownloadItem> datas = new ArrayList<>();
    private View view;
    private ListView lv_downloaded;
    /**
     * Filter for the observer and the database query; task types are compared with ==, so a match
     * means the same constant. With no types passed, no observer event ever matches.
     */
    private TDLType[] types;
    private View v_empty;
    private LinearLayout ll_del;
    private View header;
    private TextView tv_count;
    private FragmentActivity context;
    /**
     * Observer callbacks can arrive off the UI thread. This Handler is bound to the looper of the
     * thread that builds the holder, so the list is changed and the adapter refreshed there. The
     * message code is ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Keeps datas in step with download events: update adds finished items, insert is ignored, and
     * delete removes a row by id.
     */
    IObserver<DownloadItem> downloadItemIObserver = new IObserver<DownloadItem>() {
        @Override
        public void update(final DownloadItem data) {
            // Only finished items whose task type is one of this holder's types are added. They
            // go to index 0, so the newest appears first, and the checked positions move down
            // with the rows. The contains check, judged by equals, keeps the same item from being
            // listed twice.
            if (data.getState() == DownloadItem.STATE_FINISH) {
                for (TDLType type : types) {
                    if (data.getTaskType() == type) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!datas.contains(data)) {
                                    datas.add(0, data);
                                    // The set is cloned because clearChoices empties the list's
                                    // live array. Each checked key is then shifted by one to
                                    // follow the inserted row, for example checked {0, 2} becomes
                                    // {1, 3}.
                                    SparseBooleanArray checked = lv_downloaded.getCheckedItemPositions().clone();
                                    lv_downloaded.clearChoices();
                                    for (int i = 0; i < checked.size(); i++) {
                                        lv_downloaded.setItemChecked(checked.keyAt(i) + 1, checked.valueAt(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // Stops after the first matching type, so a type repeated in types still
                        // posts only one insertion.
                        break;
                    }
                }
            }
        }

        @Override
        public void insert(DownloadItem data) {
        }

        // Removes at most one row, the first whose id equals the event item's id, and then asks
        // mHandler to redraw. Items of other task types are ignored.
        @Override
        public void delete(DownloadItem data) {
            for (TDLType type : types) {
                if (data.getTaskType() == type) {
                    for (int i = 0; i < datas.size(); i++) {
                        DownloadItem item = datas.get(i);
                        if (item.getId().equals(data.getId())) {
                            datas.remove(i);
                            mHandler.sendEmptyMessage(0);
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * datas must be loaded before initView, because initView attaches the adapter that reads it.
     */
    public DownloadedHolder(FragmentActivity context, TDLType... types) {
        this.types = types;
        this.context = context;
        view = View.inflate(context, R.layout.frag_downloaded, null);
        datas = DBDownloadUtil.getAllDownloadedByType(types);
        ObservableFactory.getObservable(DownloadItem.class).registerObserve(downloadItemIObserver);
        initView(view);
    }

    private void initView(View view) {
        lv_downloaded = (ListView) view.findViewById(R.id.lv_downloaded);
        lv_downloaded.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        v_empty = view.findViewById(R.id.v_empty);
        lv_downloaded.setEmptyView(v_empty);
        ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
        header = View.inflate(context, R.layout.header_downloadmanager, null);
        // Gives the header a fixed height from the dimension resource; AbsListView.LayoutParams is
        // the type a ListView child expects.
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.downloadmanager_listheader)));
        // The header is added before setAdapter because older platforms reject addHeaderView once
        // an adapter is set. Tapping it enters selection mode.
        lv_downloaded.addHeaderView(header);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode(LIST_MODE_CHECK);
            }
        });
        // Deletion only happens in selection mode, where the header has been removed. There,
        // checked list positions line up with indices in datas.
        ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchecked row can stay in this array with a false value, so each key's value
                // is tested. For example, checking rows 0 and 2 and then unchecking 0 leaves
                // {0:false, 2:true}, and only datas[2] is collected.
                SparseBooleanArray array = lv_downloaded.getCheckedItemPositions();
                final ArrayList<DownloadItem> items = new ArrayList<DownloadItem>();
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        int key = array.keyAt(i);
                        if (array.get(key)) {
                            items.add(datas.get(key));
                        }
                    }
                }
                if (items.size() == 0) {
                    ToastShow.ShowLongMessage("请先选择要删除的内容", getView().getContext());
                } else {
                    DialogUtils.getInstance().showConfirmDialog(context.getSupportFragmentManager(), "确定要删除选中的内容吗？", "取消", "确定删除", new IDialogListener() {
                        @Override
                        public void onPositiveButtonClicked(int requestCode) {
                            // The database delete runs first; only when it succeeds are the rows
                            // removed from datas and the mode set back to normal, which clears the
                            // checks and resets the count.
                            if (DBDownloadUtil.deleteCollection(items)) {
                                datas.removeAll(items);
                                refreshCount();
                                switchMode(LIST_MODE_NORMAL);
                            } else {

                                ToastShow.ShowLongMessage("删除失败", getView().getContext());
                            }
                        }

                        @Override
                        public void onNegativeButtonClicked(int requestCode) {

                        }
                    });
                }
            }
        });
        lv_downloaded.setAdapter(adapter);
    }

    @Override
    public void refresh() {
        // Redraws the rows from datas as they are; nothing is reloaded from the database.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void unRegisterObserve() {
        super.unRegisterObserve();
        // Removes the observer registered in the constructor, so no more events reach this holder.
        ObservableFactory.getObservable(DownloadItem.class).removeObserve(downloadItemIObserver);
    }

    @Override
    protected void switchMode(int mode) {
        if (list_mode != mode) {
            list_mode = mode;
            switch (mode) {
                case LIST_MODE_NORMAL:
                    header.setVisibility(View.VISIBLE);
                    lv_downloaded.clearChoices();
                    lv_downloaded.setAdapter(null);
                    lv_downloaded.addHeaderView(header);
                    lv_downloaded.setAdapter(adapter);
                    ll_del.setVisibility(View.GONE);
                    refreshCount();
                    break;
                case LIST_MODE_CHECK:
                    lv_downloaded.removeHeaderView(header);
                    ll_del.setVisibility(View.VISIBLE);
                    break;
            }
            adapter.notifyDataSetChanged();
            if (modeChangedListener != null) {
                modeChangedListener.onModeChanged(mode, this);
            }
        }
    }

    private void refreshCount() {
        // Shows the number of checked rows; after the checks are cleared on the return to normal
        // mode it shows 0.
        tv_count.setText(lv_downloaded.getCheckedItemCount() + "");
    }

    @Override
    public void setListMode(int mode) {
        super.setListMode(mode);
    }

    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the DownloadItem; rows are bound from datas by the
            // ViewHolder instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_downloaded, null);
                vh = new ViewHolder();
                vh.initView(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.refresh(position);
            return convertView;
        }
    };

    /**
     * Checks positions 0 to count-1. These match the data rows only while the header is removed,
     * as in selection mode.
     */
    @Override
    public void selectAll() {
        for (int i = 0; i < adapter.getCount(); i++) {
            lv_downloaded.setItemChecked(i, true);
        }
        refreshCount();
        // Redraws the rows so every select marker shows its checked state.
        adapter.notifyDataSetChanged();
    }

    public List getAllSelect() {
        return null;
    }

    /**
     * The click listeners are created once per row view and read the position field, which refresh
     * updates each time the view is rebound.
     */
    private class ViewHolder {

        private ImageView iv_icon;
        private ImageView iv_select;
        private TextView tv_name;
        private TextView tv_size;
        private TextView tv_date;
        private int position;

        private void initView(View view) {
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_size = (TextView) view.findViewById(R.id.tv_size);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the check at the adapter position, which equals the list position
                    // only while the header is removed. The marker's selected state and the count
                    // are then updated from the list's check state.
                    lv_downloaded.setItemChecked(position, !lv_downloaded.isItemChecked(position));
                    iv_select.setSelected(lv_downloaded.isItemChecked(position));
                    refreshCount();
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In normal mode a tap plays the item offline; in selection mode it acts like
                    // a tap on the select marker.
                    switch (list_mode) {
                        case LIST_MODE_NORMAL:
                            DownloadItem item = datas.get(position);
                            PlayUtil.playOffLine(item, context);
                            break;
                        case LIST_MODE_CHECK:
                            iv_select.performClick();
                            break;
                    }
                }
            });
        }

        private void refresh(int position) {
            DownloadItem item = datas.get(position);
            tv_name.setText(item.getName());
            tv_size.setText("大小：" + SizeFormat.formatSize(item.getTotalSize()));
            tv_date.setText(DateFormatUtil.formatTime(item.getAddTime(), "MM月dd日 HH:mm"));
            ContentMimeType fileExt = item.getMimeType();
            setIcon(fileExt, iv_icon);
            // Recycled views may have been laid out for the other mode, so the visibility of every
            // view is set in both branches.
            switch (list_mode) {
                case LIST_MODE_NORMAL:
                    iv_select.setVisibility(View.INVISIBLE);
                    iv_icon.setVisibility(View.VISIBLE);
                    tv_name.setVisibility(View.VISIBLE);
                    tv_size.setText("大小：" + SizeFormat.formatSize(item.getTotalSize()));
                    break;
                // In selection mode the icon and name views are hidden and tv_size shows the name
                // instead of the size.
                case LIST_MODE_CHECK:
                    iv_select.setVisibility(View.VISIBLE);
                    iv_icon.setVisibility(View.GONE);
                    tv_name.setVisibility(View.GONE);
                    tv_size.setText(item.getName());
                    break;
            }
            // The marker is set from the list's check state because a recycled view may still show
            // the state of another row.
            if (lv_downloaded.isItemChecked(position)) {
                iv_select.setSelected(true);
            } else {
                iv_select.setSelected(false);
            }
            this.position = position;
        }

        private void setIcon(ContentMimeType fileExt, ImageView iv_icon) {
            // HtmlPackage and H5 get the H5 icon, Flash and Video the video icon, and Image and
            // BabyStory the book icon; any other type falls back to the H5 icon. The mime type
            // must not be null, since a switch on a null enum throws NullPointerException.
            switch (fileExt) {
                case HtmlPackage:
                case H5:
                    iv_icon.setImageResource(R.drawable.p_icon_h5);
                    break;
                case Flash:
                case Video:
                    iv_icon.setImageResource(R.drawable.p_icon_video);
                    break;
                case Image:
                case BabyStory:
                    iv_icon.setImageResource(R.drawable.p_icon_book);
                    break;
                default:
                    iv_icon.setImageResource(R.drawable.p_icon_h5);
                    break;
            }
        }
    }
}
