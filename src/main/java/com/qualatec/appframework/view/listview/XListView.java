/*
 * Extends ListView with a header that grows while the user drags down at the top of the list, and
 * a footer bar for loading more rows. onTouchEvent resizes the header and starts a refresh when
 * the finger lifts past headerFull, while onScroll passes events on to the caller's listeners and
 * starts auto loading near the end. The refreshing and loading flags block repeated starts until
 * stopRefresh or stopLoadMore clear them, and a load never starts during a refresh. The view stays
 * its own scroll listener, so setOnScrollListener only stores the caller's listener.
 */
package com.qualatec.appframework.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the bottom. Pulling the header past its full
 * height and letting go calls onRefresh; the footer (a click, a pull up, or reaching the end when
 * auto load is on) calls onLoadMore. Callers end each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * Damps the drag: the header grows by the finger distance divided by 1.8, so a 90 px drag adds
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Equals 60 dp in pixels; it is the height of both bars and the height a pull must pass to
     * trigger a refresh.
     */
    private final int headerFull;
    private LinearLayout header, footer;
    private TextView headerText, footerText;
    private ProgressBar headerProgress, footerProgress;
    /**
     * -1 means no drag is being tracked; it is set on the first event or on ACTION_DOWN and reset
     * when the finger lifts.
     */
    private float lastY = -1;
    private boolean refreshEnable = true, loadEnable = true, autoLoad = false;
    private boolean refreshing, loading;
    private IXListViewListener listener;
    private OnScrollListener scrollListener;
    private OnScrollChangeListener scrollChangeListener;
    /**
     * Holds the first visible position from the previous onScroll, compared with the new one to
     * work out the scroll direction.
     */
    private int lastFirst;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        headerFull = (int) (60 * getResources().getDisplayMetrics().density);
        // Calls super directly because the override below only stores the caller's listener and
        // never registers it.
        super.setOnScrollListener(this);
        header = bar(context);
        headerProgress = (ProgressBar) header.getChildAt(0);
        headerText = (TextView) header.getChildAt(1);
        headerText.setText("下拉刷新");
        // The header starts collapsed, with its text hidden.
        setHeaderHeight(0);
        // Passing false makes the header not selectable as a list item.
        addHeaderView(header, null, false);
        footer = bar(context);
        footerProgress = (ProgressBar) footer.getChildAt(0);
        footerText = (TextView) footer.getChildAt(1);
        footerText.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    private LinearLayout bar(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerFull));
        ProgressBar p = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        p.setVisibility(GONE);
        l.addView(p);
        TextView t = new TextView(context);
        // A left padding of one sixth of the bar height separates the text from the spinner.
        t.setPadding(headerFull / 6, 0, 0, 0);
        l.addView(t);
        return l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Adds the footer only when loading is enabled, and the count check keeps repeated
        // setAdapter calls from adding it twice.
        if (getFooterViewsCount() == 0 && loadEnable) addFooterView(footer, null, false);
        super.setAdapter(adapter);
    }

    private void setHeaderHeight(int h) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) header.getLayoutParams();
        // Negative heights, which come from dragging back up, are clamped to 0.
        lp.height = Math.max(h, 0);
        // a list wraps a header whose height is 0, so the closed header hides its text to stay 0 high
        headerText.setVisibility(h > 0 ? VISIBLE : GONE);
        header.setLayoutParams(lp);
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) setHeaderHeight(0);
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        if (enable) {
            if (getFooterViewsCount() == 0) addFooterView(footer, null, false);
            footer.setVisibility(VISIBLE);
            footerText.setText("查看更多");
        } else {
            footer.setVisibility(GONE);
            removeFooterView(footer);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        scrollChangeListener = l;
    }

    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(GONE);
        headerText.setText("下拉刷新");
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerProgress.setVisibility(GONE);
        footerText.setText("查看更多");
    }

    /** Shows the refresh header and calls onRefresh, as if pulled. */
    public void autoRefresh() {
        // Returns early while a refresh is running, so onRefresh is not called twice.
        if (!refreshEnable || refreshing) return;
        setHeaderHeight(headerFull);
        startRefresh();
    }

    public void postAutoRefresh() {
        post(new Runnable() {
            public void run() {
                autoRefresh();
            }
        });
    }

    /** Refreshes through the listener without showing the pulled header. */
    public void refreshNoPull() {
        // Leaves refreshing false, so pull refresh and load more stay available while this refresh
        // runs.
        if (listener != null) listener.onRefresh();
    }

    public void postStopRefresh() {
        post(new Runnable() {
            public void run() {
                stopRefresh();
            }
        });
    }

    private void startRefresh() {
        refreshing = true;
        headerProgress.setVisibility(VISIBLE);
        headerText.setText("正在刷新...");
        if (listener != null) listener.onRefresh();
    }

    private void startLoadMore() {
        // Load more waits while a refresh runs and ignores repeated triggers until stopLoadMore
        // clears the loading flag.
        if (!loadEnable || loading || refreshing) return;
        loading = true;
        footerProgress.setVisibility(VISIBLE);
        footerText.setText("正在加载...");
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds lastY when a move arrives with no prior ACTION_DOWN seen, so the first measured
        // drag is 0.
        if (lastY == -1) lastY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the header's own growth, which shifts the list
                // content, out of the measured drag.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Acts only at the top of the list, and only when the header is already open or
                // the finger moves down; moving up then shrinks an open header.
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (header.getHeight() > 0 || dy > 0)) {
                    setHeaderHeight((int) (header.getHeight() + dy / OFFSET_RADIO));
                    // The prompt switches as the height crosses headerFull: at density 3,
                    // headerFull is 180, so a height of 181 shows the release prompt.
                    headerText.setText(header.getHeight() > headerFull ? "松开刷新" : "下拉刷新");
                    // Keeps the header in view while it grows.
                    setSelection(0);
                }
                break;
            // Up, cancel and every other action end the drag: a header past headerFull snaps to
            // full height and starts a refresh, and a shorter one collapses.
            default:
                lastY = -1;
                if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0) {
                    if (header.getHeight() > headerFull) {
                        setHeaderHeight(headerFull);
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event always continues to ListView, so normal scrolling and clicks keep working
        // during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // An OnXScrollListener gets this extra call, with this view, after each onScroll.
            if (scrollListener instanceof OnXScrollListener) ((OnXScrollListener) scrollListener).onXScrolling(this);
        }
        if (scrollChangeListener != null && firstVisibleItem != lastFirst) {
            // Moving further down the list raises the first visible position, so going from 3 to 4
            // reports -1.
            scrollChangeListener.onScrollChanged(this, firstVisibleItem > lastFirst ? -1 : 1);
        }
        lastFirst = firstVisibleItem;
        // Fires when the last row is visible: with first 10 and visible 6, 10 + 6 >= a total of
        // 16, where the total counts the header and footer; startLoadMore drops the repeats that
        // come as scrolling goes on.
        if (autoLoad && loadEnable && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) startLoadMore();
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Its onXScrolling runs after onScroll when it is set through setOnScrollListener.
     */
    public interface OnXScrollListener extends OnScrollListener {
        void onXScrolling(View view);
    }

    /** direct is negative when the list moves toward its end, positive toward its top. */
    public interface OnScrollChangeListener {
        void onScrollChanged(XListView view, int direct);
    }
}
