/*
 * Shows a baby story unit as a card: its aim, a guide text, and a vertical list of books, each
 * with a cover, title, description and read button. onDataChanged replaces the book list and
 * rebuilds the rows by asking StoryAdapter for one freshly inflated view per position. The adapter
 * therefore serves as a row factory for a plain LinearLayout rather than backing a list view.
 * Tapping a row's read button opens that book's detail page through the fragment's activity when a
 * fragment was given, otherwise through the activity.
 */
package com.qualatec.cloudbaby_p.ui.trouble.card;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.module.story.BabyStoreTool;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.iyaya.view.UrlImageView;
import com.qualatec.ybb.thrift.common.course.BabyStory;
import com.qualatec.ybb.thrift.common.course.BabyStoryBook;

import java.util.ArrayList;
import java.util.List;

public class ViewCardBabyStory extends LinearLayout implements ICard<BabyStory> {

    private FragmentActivity activity;
    private Fragment fragment;

    private TextView tvGoal;
    private TextView tvGuide;
    private LinearLayout llBook;

    private View rootView;
    /**
     * Starts empty so the adapter's count is 0 before any data arrives; each onDataChanged
     * replaces it with the list from the new data.
     */
    private List<BabyStoryBook> bookList = new ArrayList<>();

    private StoryAdapter adapter;

    public ViewCardBabyStory(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Pads 8 dp on the left and 10 dp at top and bottom, with none on the right.
        setPadding((int) (8 * ApplicationP.dp_unit), (int) (10 * ApplicationP.dp_unit), 0, (int) (10 * ApplicationP.dp_unit));
        rootView = inflate(context, R.layout.card_unit_babystory, this);

        tvGoal = (TextView) findViewById(R.id.card_unit_babystory_goal);
        tvGuide = (TextView) findViewById(R.id.card_unit_babystory_guide);
        llBook = (LinearLayout) findViewById(R.id.card_unit_babystory_book_list);
        adapter = new StoryAdapter();
    }

    public ViewCardBabyStory(Context context, Fragment fragment) {
        this(context);
        this.fragment = fragment;
    }

    public ViewCardBabyStory(Context context, FragmentActivity activity) {
        this(context);
        this.activity = activity;
    }


    @Override
    public void onDataChanged(BabyStory t) {
        tvGoal.setText(t.getAim());
        tvGuide.setText(t.getGuide());

        bookList = t.getBookList();

        adapter.notifyDataSetChanged();

        // Removing old rows first keeps the list in step with the new data; an empty book list
        // leaves it blank.
        llBook.removeAllViews();
        for (int i = 0; i < bookList.size(); i++) {
            // Passing null as convertView makes getView inflate a new row for every book, since
            // rows already added to llBook cannot be reused.
            llBook.addView(adapter.getView(i, null, ViewCardBabyStory.this));
        }

    }

    @Override
    public View getCardView() {
        return this;
    }


    /**
     * Ignores the date, because this card has no use for it.
     */
    @Override
    public void setStudyDate(String date) {

    }


    private class StoryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bookList.size();
        }

        @Override
        public Object getItem(int position) {
            return bookList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A newly inflated row stores its looked-up views in its tag through a ViewHolder, and a
         * recycled row reads them back instead of searching again.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_baby_story_read, null);
                holder.ivCover = (UrlImageView) convertView.findViewById(R.id.item_baby_story_read_cover);
                holder.tvName = (TextView) convertView.findViewById(R.id.item_baby_story_read_name);
                holder.tvDes = (TextView) convertView.findViewById(R.id.item_baby_story_read_des);
                holder.ivRead = (ImageView) convertView.findViewById(R.id.item_baby_story_read_read);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final BabyStoryBook book = bookList.get(position);

            holder.ivCover.setUrl(book.getCoverUrl());
            holder.tvName.setText(book.getTitle());
            holder.tvDes.setText(book.getDesc());
            holder.ivRead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BabyStoreTool parses the book id from the book's URL. With a fragment, its
                    // activity hosts the detail page; otherwise the activity passed to the
                    // constructor is used.
                    long bookId = BabyStoreTool.getBookIdBySchame(book.getUrl());
                    if (fragment != null) {
                        BabyStoryManager.getInstance().startBookDetailPage(fragment.getActivity(), bookId);
                    } else {
                        BabyStoryManager.getInstance().startBookDetailPage(activity, bookId);
                    }
                }
            });

            return convertView;
        }

    }


    private class ViewHolder {
        private UrlImageView ivCover;
        private TextView tvName;
        private TextView tvDes;
        private ImageView ivRead;
    }

}
