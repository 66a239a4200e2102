/*
 * Shows a list of sync-read books as rows, with a link for more. onDataChanged stores the given
 * list and rebuilds every row through the inner SyncReadAdapter. Its view holder fills in the
 * cover, title, play count and description, and opens the book's detail page on click. The link
 * and the row clicks both go through BabyStoryManager.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.utils.ImageTools;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.view.CiycleImageView;
import com.qualatec.ybb.thrift.common.course.SyncRead;

import java.util.ArrayList;
import java.util.List;

public class ViewCardSyncRead extends LinearLayout implements ICard<List<SyncRead>> {
    private LinearLayout ll_content;
    private TextView tv_more;

    private List<SyncRead> list = new ArrayList<>();
    private SyncReadAdapter adapter;

    public ViewCardSyncRead(Context context) {
        super(context);
        init(context);
    }

    public ViewCardSyncRead(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewCardSyncRead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ViewCardSyncRead(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor routes here. The adapter is created before inflation, and the layout must
     * provide ll_content and tv_more.
     */
    private void init(Context context) {
        adapter = new SyncReadAdapter();
        View.inflate(context, R.layout.card_sync_read,this);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_more = (TextView) findViewById(R.id.tv_more);

        tv_more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the hosting context to be a FragmentActivity; any other context fails
                // the cast.
                BabyStoryManager.getInstance().startBabyStoryFromP((FragmentActivity) ViewCardSyncRead.this.getContext());
            }
        });
    }

    @Override
    public void onDataChanged(List<SyncRead> ts) {
        // The caller's list is stored as given, and the adapter reads this field, so rows come
        // from the caller's list.
        list=ts;
        rebuildRows();
    }

    private void rebuildRows() {
        // Rows are rebuilt from scratch with no convert view, so every call inflates one new row
        // per item.
        ll_content.removeAllViews();
        for(int i=0; i < list.size(); i++){
            ll_content.addView(adapter.getView(i,null,this));
        }
    }

    @Override
    public View getCardView() {
        return this;
    }

    /**
     * This card does not use the study date.
     */
    @Override
    public void setStudyDate(String time) {

    }

    private class SyncReadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public SyncRead getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder ;
            // A new row stores its holder as the tag, and a recycled row reuses that tag, so each
            // row's views are looked up once.
            if(view == null){
                view = View.inflate(getContext(),R.layout.card_sync_read_item,null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.refresh(i);
            return view;
        }

        private final class ViewHolder{
            private View view;
            private CiycleImageView iv_cover;
            private TextView tv_name,tv_count,tv_desc;
            private ImageView iv_play;
            private TextView tv_more;

            private ViewHolder(View view) {
                this.view = view;
                iv_cover = (CiycleImageView) view.findViewById(R.id.iv_cover);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_count = (TextView) view.findViewById(R.id.tv_count);
                iv_play = (ImageView) view.findViewById(R.id.iv_play);
                tv_desc = (TextView) view.findViewById(R.id.tv_desc);
                tv_more = (TextView) view.findViewById(R.id.tv_more);
            }

            private void refresh(int i) {
                final SyncRead s = getItem(i);
                // Any exception while filling the row is printed and swallowed. A bad item then
                // leaves its row partly filled instead of stopping the rebuild.
                try {
                    // The cover URL is passed through ImageTools.wrapUrl before it is loaded into
                    // the round image view.
                    ImageLoaderManager.displayImage(getContext(), iv_cover, ImageTools.wrapUrl(s.getCoverUrl()), -1);
                    tv_name.setText(s.getTitle());
                    // A plus sign and a label follow the count, so a count of 120 shows as 120+
                    // and the label.
                    tv_count.setText(s.getPlayCount() + "+ 看过");
                    tv_desc.setText(s.getDesc());

                    // The listener captures this row's item, so a click opens the detail page for
                    // that item's bookId.
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BabyStoryManager.getInstance().doBookDetailPage(ViewCardSyncRead.this.getContext(),s.bookId);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
