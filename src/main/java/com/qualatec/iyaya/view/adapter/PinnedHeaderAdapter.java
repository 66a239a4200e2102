/*
 * An adapter for a PinnedHeaderListView in which each row is either an item or a section header; a
 * row is a header when its position is in mListSectionPos. getView chooses the subclass's first
 * layout for items and the second for headers, builds the row with BaseAdapterHelper and lets
 * convert fill it, and header rows are disabled. As the list scrolls, onScroll asks the list to
 * place its pinned header. getPinnedHeaderState then tells the list whether to show the header or
 * push it up.
 */
package com.qualatec.iyaya.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.cloudbaby_common.view.listfilter.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items with section rows (the positions in listSectionPos) for a PinnedHeaderListView:
 * item rows use the first layout, section rows the second, and the header pins the current
 * section as the list scrolls.
 */
public abstract class PinnedHeaderAdapter<T> extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter,
        AbsListView.OnScrollListener {

    protected static final String TAG = PinnedHeaderAdapter.class.getSimpleName();

    protected Context mContext;
    protected List<T> mListItems;
    /**
     * Positions in mListItems that are section rows. contains does a linear search, and it runs
     * for every row's view type.
     */
    protected ArrayList<Integer> mListSectionPos;

    public PinnedHeaderAdapter(Context context, List<T> listItems, ArrayList<Integer> listSectionPos) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
    }

    /**
     * The layout resource for item rows; setSecondLayout returns the layout for section rows.
     */
    protected abstract int setFirstLayout();

    protected abstract int setSecondLayout();

    protected abstract int getCurrentSectionPosition(int listIndex);

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public T getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types matching the 0 and 1 from getItemViewType, so a row's convertView always comes
        // from rows of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows cannot be clicked or selected.
        return getItemViewType(position) == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = getItemViewType(position) == 0 ? setFirstLayout() : setSecondLayout();
        // The convertView belongs to a row of the same type, so it matches the layout chosen
        // above.
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, layout, position);
        convert(helper, mListItems.get(position));
        return helper.getView();
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // An empty list or a negative position hides the header.
        if (getCount() == 0 || position < 0) {
            return PinnedHeaderListView.PINNED_HEADER_GONE;
        }
        // If the row after the top row starts a section, the header is pushed up. With sections at
        // 0 and 5, top row 4 returns PUSHED_UP and top row 2 returns VISIBLE.
        if (mListSectionPos.contains(position + 1)) {
            return PinnedHeaderListView.PINNED_HEADER_PUSHED_UP;
        }
        return PinnedHeaderListView.PINNED_HEADER_VISIBLE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView has a header to place; it receives the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
}
