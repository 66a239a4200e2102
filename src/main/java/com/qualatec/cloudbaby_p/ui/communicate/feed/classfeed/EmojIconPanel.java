/*
 * Builds a paged emoji keyboard: People.DATA is cut into chunks of 27, each followed by a
 * backspace entry, and laid out as pages of 7 by 4 grid cells. One shared instance comes from
 * getInstance and builds the list when constructed. showEmojIcon then fills the given ViewPager
 * with one GridView per page through the private pager adapter. Taps go to the caller's listener
 * or to the backspace listener. The pages sit in mPagers and their count in pagerNum, and the
 * pager adapter reads both, so showEmojIcon must run before pages are shown.
 */
package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.qualatec.cloudbaby_common.view.emoji.Emojicon;
import com.qualatec.cloudbaby_common.view.emoji.People;
import com.qualatec.cloudbaby_common.view.indicator.IconPagerAdapter;
import com.qualatec.cloudbaby_p.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojIconPanel extends ViewPager {
    private static final String TAG = EmojIconPanel.class.getSimpleName();
    /**
     * 7 columns by 4 rows give 28 cells per page, exactly one chunk of 27 emojis plus its
     * backspace entry, so that entry lands in each page's last cell.
     */
    private final int COLUMNS = 7;
    private final int ROWS = 4;
    private Context mContext;
    private List<Emojicon> faceLists;
    /**
     * Number of grid pages; 0 until showEmojIcon computes it, and the pager adapter's getCount
     * returns it.
     */
    private int pagerNum = 0;
    /**
     * Size of faceLists as last measured by getPagerCount; -1 before that.
     */
    private int count = -1;
    private static EmojIconPanel instance = null;

    private EmojIconPanel(Context context) {
        super(context);
        mContext = context;
        getAllEmoji();

    }

    /**
     * Creates the one shared panel on first call. It is built from the application context, so the
     * static instance keeps no reference to the calling Activity; later calls with any other
     * context return the same instance.
     */
    public static EmojIconPanel getInstance(Context context) {
        if (instance == null) {
            instance = new EmojIconPanel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * temp_count shrinks to the remainder only for the final, short chunk, and the loop stops once
     * (i + 1) * 27 reaches the list size. Any exception is printed and swallowed, leaving
     * faceLists holding whatever was added before it.
     */
    private void initFaces() {
        try {
            faceLists = new ArrayList<Emojicon>();
            final List<Emojicon> people = Arrays.asList(People.DATA);
            int end;
            int temp_count = 27;
            for (int i = 0; ; ++i) {
                if (people.size() - i * temp_count < temp_count) {
                    temp_count = people.size() - i * temp_count;
                    end = people.size() - 1;
                } else {
                    end = i * 27 + temp_count;
                }
                faceLists.addAll(people.subList(i * 27, end));
                // every chunk of emojis is followed by the backspace entry
                faceLists.add(Emojicon.fromCodePoint(0x1EF12));
                if ((i + 1) * 27 >= people.size()) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ceiling division of the list size by the cells per page, also recording the size in count;
     * 63 entries with 28 cells give 63 / 28 = 2 with remainder 7, so 3 pages.
     */
    private int getPagerCount(int columns, int rows) {
        if (faceLists == null) {
            getAllEmoji();
        }
        count = faceLists.size();
        return count % (columns * rows) == 0 ? count / (columns * rows) : count / (columns * rows) + 1;

    }
    /**
     * Builds the list on first use and returns the same list afterwards; callers get the live
     * list, not a copy.
     */
    public List<Emojicon> getAllEmoji() {
        if (faceLists == null) {
            initFaces();
        }
        return faceLists;
    }

    /**
     * Rebuilds every grid page on each call and installs a new adapter on the passed viewPager,
     * not on this panel itself.
     */
    public void showEmojIcon(ViewPager viewPager, final OnClickEmojListener listener) {
        if (faceLists == null) {
            getAllEmoji();
        }
        pagerNum = getPagerCount(COLUMNS, ROWS);
        mPagers = new ArrayList<GridView>();
        for (int x = 0; x < pagerNum; x++) {
            final GridView mPager = (GridView) getPagerObj();
            mPager.setNumColumns(COLUMNS);
            mPagers.add(mPager);
            // Each page gets its own copy of its slice, which both the grid adapter and the click
            // listener index by position.
            final List<Emojicon> subList = new ArrayList<>();
            int start = x * ROWS * COLUMNS;
            // Every page but the last ends at the next 28-cell boundary; the last takes whatever
            // remains, so with 63 entries the third page covers 56 to 63.
            int end = (x + 1 == pagerNum) ? faceLists.size() : (x + 1) * COLUMNS * ROWS;
            subList.addAll(faceLists.subList(start, end));
            EmojIcoGridViewAdapter gridViewAdapter = new EmojIcoGridViewAdapter(subList);
            mPager.setAdapter(gridViewAdapter);
            mPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The backspace entry is the last element of each slice, so the last cell
                    // counts as backspace; with no backspace listener set, that cell's entry goes
                    // to listener like any emoji.
                    if (onEmojiconBackspaceClickedListener != null && position == subList.size() - 1) {
                        onEmojiconBackspaceClickedListener
                                .onEmojiconBackspaceClicked(view);
                    } else {
                        listener.getOnClickEmoj(subList.get(position));
                    }
                }
            });
        }
        // mPagers is fully filled by this point, which instantiateItem relies on.
        final EmojIconViewPagerAdapter viewPagerAdapter = new EmojIconViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
    }


    public void showEmojIcon(final OnClickEmojListener listener) {

    }

    /**
     * Inflates a fresh page layout and returns only its GridView.
     */
    private View getPagerObj() {
        View inflate = View.inflate(mContext, R.layout.popup_emoj_view_pager_item, null);
        GridView view = (GridView) inflate.findViewById(R.id.popup_emoj_view_pager_gv);
        return view;
    }

    private List<GridView> mPagers;

    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;

    public void setOnEmojiconBackspaceClickedListener(
            OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener) {
        this.onEmojiconBackspaceClickedListener = onEmojiconBackspaceClickedListener;
    }

    public static interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnClickEmojListener {
        void getOnClickEmoj(Emojicon emoj);
    }

    /**
     * Shows one page's slice, one TextView per cell holding the emoji's text.
     */
    private class EmojIcoGridViewAdapter extends BaseAdapter {
        List<Emojicon> subList;

        public EmojIcoGridViewAdapter(List<Emojicon> subList) {
            this.subList = subList;
        }

        @Override
        public int getCount() {
            return subList.size();
        }

        @Override
        public Object getItem(int position) {
            return subList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflate and look up the TextView only for new cells; recycled cells reuse the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.popup_emoj_grid_view_item, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.popup_emoj_view_pager_gv_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Emojicon emoj = subList.get(position);
            holder.tvName.setText(emoj.getEmoji());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }

    }

    /**
     * Serves the prebuilt grids from mPagers, with the same indicator selector drawable for every
     * page.
     */
    private class EmojIconViewPagerAdapter extends PagerAdapter implements IconPagerAdapter {

        @Override
        public int getIconResId(int index) {
            return R.drawable.selector_input_pop_indicator;
        }

        @Override
        public int getCount() {
            return pagerNum;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagers.get(position));
            return mPagers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPagers.get(position));
        }
    }

}
