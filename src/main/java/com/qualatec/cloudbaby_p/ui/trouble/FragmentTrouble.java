/*
 * Shows a pull-to-refresh list of family study entries, with a header holding a ranking panel and
 * an empty-state view. A pull refresh first sends the star-info and ranking requests. The ranking
 * response or its error then loads the first page of studies, and later pages are fetched with the
 * member cursor from the last response. The STATE field and updateState keep one request flow at a
 * time: each state change stops the matching list indicator through mHandler and cancels the last
 * stored request. The first page is cached, restored in onCreate, and reloaded on each
 * EventFamilyActivity event.
 */
package com.qualatec.cloudbaby_p.ui.trouble;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.bamboo.imagecache.ImageLoaderManager;
import com.google.gson.Gson;
import com.qualatec.appframework.tools.Check;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.module.base.cache.CacheStorageUtil;
import com.qualatec.cloudbaby_common.module.base.cache.CacheType;
import com.qualatec.cloudbaby_common.module.base.cache.CacheTypeFactory;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventFamilyActivity;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.trouble.card.ViewCardRoot;
import com.qualatec.cloudbaby_p.ui.view.HeaderNavListVIew;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.family.coursecontent.FamilyStudy;
import com.qualatec.ybb.thrift.family.coursecontent.GetStudyInfoListReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetStudyInfoListRsp;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetUserStarInfoRsp;
import com.qualatec.ybb.thrift.family.studyrank.FamilySubTagStdInfo;
import com.qualatec.ybb.thrift.family.studyrank.SimpleRankingListReq;
import com.qualatec.ybb.thrift.family.studyrank.SimpleRankingListRsp;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态
 */
public class FragmentTrouble extends FragmentBase {

    /**
     * Number of studies asked for per page, used for both first-page and load-more requests.
     */
    private static final int pageCount = 50;

    /**
     * Most recent ranking or study request; updateState cancels it whenever the state changes.
     */
    private ThriftRequest request;

    private LinearLayout ll_rank_info;
    private TextView tv_rank;
    private TextView tv_red_flowers;
    private TextView tv_user_rank;
    /**
     * Filled by findUserStarView with five holders in order; index i shows rank i + 1.
     */
    private ArrayList<UserStarHolder> userStarHolders = new ArrayList();
    /**
     * Latest study page received (or the cached first page); its context member is the cursor the
     * next load-more request sends.
     */
    private GetStudyInfoListRsp studyInfoListRsp;
    private GetStudyInfoListRsp firstPageStudyInfoListRsp;//first page

    private ArrayList<FamilyStudy> studys = new ArrayList<>();
    private View v_empty;

    /**
     * Cache key built from the response and fragment class names; the first page is saved and
     * restored under it.
     */
    private CacheType cacheType = CacheTypeFactory.createCacheType(GetStudyInfoListRsp.class.getSimpleName(), FragmentTrouble.class.getSimpleName());
    private ImageView iv_gotop;
    private HeaderNavListVIew lv_feeds;
    private ViewGroup hearder;
    /**
     * True while the list is scrolling, so that recycled cards slide in only during a scroll.
     */
    private boolean needAnimation = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the cached first page so the list has content before the network answers; with
        // no cache the list starts empty.
        studyInfoListRsp = (GetStudyInfoListRsp) CacheStorageUtil.getObject(cacheType);
        if (studyInfoListRsp != null) {
            studys.addAll(studyInfoListRsp.getStudyList());
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Root view kept across onCreateView calls so the inflated layout and its header are reused.
     */
    View v;

    /**
     * Request flow in progress: IDLE, USER (star info and ranking), UPDATE (first page) or MORE
     * (next page).
     */
    private int STATE = STATE_IDLE;
    private static final int STATE_USER = 1;
    private static final int STATE_IDLE = -1;
    private static final int STATE_UPDATE = 2;
    private static final int STATE_MORE = 3;
    private static final int MSG_STOPREFRESH = 0;
    private static final int MSG_STOPLOADMORE = 1;
    private static final int MSG_STOPBOTH = 2;
    /**
     * Stops the list indicators from the message queue; updateState posts here rather than
     * touching the list directly.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOPREFRESH:
                    lv_feeds.stopRefresh();
                    break;
                case MSG_STOPLOADMORE:
                    lv_feeds.stopLoadMore();
                    break;
                case MSG_STOPBOTH:
                    lv_feeds.stopRefresh();
                    lv_feeds.stopLoadMore();
                    break;
            }
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated only once; later calls reuse the same view but still rerun initView to rebind
        // fields and listeners.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_trouble, null);
        }
        initView(v, inflater);
        // Shows the empty view right away if the restored cache held no studies.
        showEmpty();
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the visible cards on resume so they redraw from the current studys list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refresh() {

    }

    private void initView(View v, LayoutInflater inflater) {
        lv_feeds = (HeaderNavListVIew) v.findViewById(R.id.lv_feeds);
        iv_gotop = (ImageView) v.findViewById(R.id.iv_gotop);
        // Load-more stays off until a study response reports hasMore; the posted auto refresh
        // starts the first onRefresh.
        lv_feeds.setPopHeader(mHeader);
        lv_feeds.setPullLoadEnable(false);
        lv_feeds.postAutoRefresh();

        int count = lv_feeds.getHeaderViewsCount();
        Logger.e("" + count);
        // Guarded so the header is inflated and added to the list only once, even when initView
        // runs again on a reused root view.
        if (hearder == null) {
            hearder = (ViewGroup) inflater.inflate(R.layout.header_troubles, null);
            tv_red_flowers = (TextView) hearder.findViewById(R.id.tv_red_flowers);

            tv_rank = (TextView) hearder.findViewById(R.id.tv_rank);
            v_empty = hearder.findViewById(R.id.v_empty);

            lv_feeds.addHeaderView(hearder);
        }

        // The rank panel is looked up in the fragment layout; startRankInfoAni later moves it into
        // the list header.
        ll_rank_info = (LinearLayout) v.findViewById(R.id.ll_rank_info);
        tv_user_rank = (TextView) ll_rank_info.findViewById(R.id.tv_user_rank);
        tv_user_rank.setVisibility(View.GONE);
        findUserStarView();

        //初始化adapter
        lv_feeds.setAdapter(adapter);

        lv_feeds.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh is refused while a user or first-page request is running, but may
                // interrupt a load-more.
                if (canRequestUser()) {
                    // Load-more is turned off during the refresh; the study response turns it back
                    // on if hasMore.
                    lv_feeds.setPullLoadEnable(false);
                    requestUserInfo();
                } else {
                    lv_feeds.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more runs only when idle. It resumes from the cursor in the last page
                // received.
                if (canRequestMore()) {
                    requestStudys(studyInfoListRsp.getContext().getMember(), pageCount);
                } else {
                    lv_feeds.stopLoadMore();
                }
            }
        });

        //listview 滚动监听
        lv_feeds.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int height = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image loading pauses while the finger drags the list and resumes once scrolling
                // stops; a fling leaves it as it was.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    ImageLoaderManager.startImageLoader(getContext());
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    ImageLoaderManager.stopImageLoader(getContext());
                }
                needAnimation = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? false : true;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        iv_gotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                iv_gotop.clearAnimation();
                // Moves the button up by its own top offset, so it travels to the top edge of its
                // parent in 300 ms, then hides.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -v.getTop());
                animation.setInterpolator(new DecelerateInterpolator(0.5f));
                animation.setDuration(300);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        iv_gotop.setVisibility(View.INVISIBLE);
                        iv_gotop.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // Two frames of 50 ms each, looping, animate the button icon while it flies up.
                AnimationDrawable drawable = new AnimationDrawable();
                drawable.addFrame(getResources().getDrawable(R.drawable.p_icon_gotop_01), 50);
                drawable.addFrame(getResources().getDrawable(R.drawable.p_icon_gotop_02), 50);
                drawable.setOneShot(false);
                iv_gotop.startAnimation(animation);
                iv_gotop.setImageDrawable(drawable);
                drawable.start();

                // setSelection(0) jumps at once; smoothScrollToPosition(0) then settles any scroll
                // still in motion.
                lv_feeds.setSelection(0);
                lv_feeds.smoothScrollToPosition(0);
            }
        });

    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return studys.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index, not the study; callers needing data read studys directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                // Each row is a ViewCardRoot, reused through its ViewHolder tag when the list
                // recycles it.
                convertView = new ViewCardRoot(getActivity(), FragmentTrouble.this);
                vh = new ViewHolder((ViewCardRoot) convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.refresh(position);
            return convertView;
        }
    };

    /**
     * Binds one recycled card and remembers the last position it showed, so it can tell scrolling
     * down from scrolling up.
     */
    private class ViewHolder {
        private ViewCardRoot view;
        private int position;

        ViewHolder(ViewCardRoot view) {
            this.view = view;
        }

        void refresh(int position) {
            // The card also receives the previous study (null for the first row), so it can
            // compare neighbouring entries.
            view.refresh(studys.get(position), position > 0 ? studys.get(position - 1) : null);

            // Subtracts the header count so the values match indexes into studys; they are only
            // logged.
            int firstVisiblePosition = lv_feeds.getFirstVisiblePosition() - lv_feeds.getHeaderViewsCount();
            int lastVisiblePosition = lv_feeds.getLastVisiblePosition() - lv_feeds.getHeaderViewsCount();
            Logger.setLog(true);
            int comparePosition = Math.max(firstVisiblePosition, lastVisiblePosition);
            Logger.d("firstVisiblePosition = " + firstVisiblePosition
                    + "  position = " + position
                    + " lastVisiblePosition = " + lastVisiblePosition
                    + " comparePosition = " + comparePosition);

            // Animates only when the recycled card moves to a higher index while scrolling, i.e.
            // scrolling down. The card waits 100 ms, then slides up from 60 px below into place
            // over 300 ms. Scrolling up, or binding while idle, clears any running animation.
            if (this.position < position && needAnimation) {
                TranslateAnimation anim0 = new TranslateAnimation(0, 0, 60, 60);
                anim0.setDuration(100);
                TranslateAnimation anim1 = new TranslateAnimation(0, 0, 60, 0);
                anim1.setStartOffset(100);
                anim1.setDuration(300);
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(anim0);
                set.addAnimation(anim1);
                view.setAnimation(anim1);
            } else {
                view.clearAnimation();
            }
            // Starts at 0, so a card first bound at position 0 never animates.
            this.position = position;
        }

    }

    /**
     * Any family activity event reloads the first page, which replaces the list and the cache.
     */
    public void onEventMainThread(EventFamilyActivity familyActivity) {
        requestStudys(null, pageCount);
    }

    private void showEmpty() {
        // v_empty sits in the list header, so the header stays visible whether or not there are
        // studies.
        if (Check.isEmpty(studys)) {
            v_empty.setVisibility(View.VISIBLE);
        } else {
            v_empty.setVisibility(View.GONE);
        }
    }

    private void startRankInfoAni() {
        // Runs only while the panel is invisible, so a later ranking response does not move or
        // animate it again.
        if (ll_rank_info.getVisibility() == View.INVISIBLE) {
            int measureHeight = ll_rank_info.getMeasuredHeight();
            ((ViewGroup) ll_rank_info.getParent()).removeAllViews();
            hearder.addView(ll_rank_info, 0);
            Logger.d("Animation -!- " + measureHeight);
            ll_rank_info.setVisibility(View.VISIBLE);
            ViewHeightAniDecorate ani = new ViewHeightAniDecorate(ll_rank_info);
            ani.start();
            //动画效果由ViewHeightAniDecorate实现
        }
    }

    /**
     * Clears first so that calling this again never leaves more than five holders.
     */
    private void findUserStarView() {
        userStarHolders.clear();
        UserStarHolder h0 = new UserStarHolder(ll_rank_info.findViewById(R.id.v_user_star_0));
        UserStarHolder h1 = new UserStarHolder(ll_rank_info.findViewById(R.id.v_user_star_1));
        UserStarHolder h2 = new UserStarHolder(ll_rank_info.findViewById(R.id.v_user_star_2));
        UserStarHolder h3 = new UserStarHolder(ll_rank_info.findViewById(R.id.v_user_star_3));
        UserStarHolder h4 = new UserStarHolder(ll_rank_info.findViewById(R.id.v_user_star_4));
        userStarHolders.add(h0);
        userStarHolders.add(h1);
        userStarHolders.add(h2);
        userStarHolders.add(h3);
        userStarHolders.add(h4);
    }

    SimpleResponseAdapter<SimpleRankingListRsp> getSimpleRankingListRsp = new SimpleResponseAdapter<SimpleRankingListRsp>() {
        @Override
        public void onResponse(ThriftRequest<SimpleRankingListRsp> request, SimpleRankingListRsp simpleRankingListRsp) {
            //设置排名信息
            List<FamilySubTagStdInfo> list = simpleRankingListRsp.getSubTagList().getStudentInfoList();
            // Fills at most as many holders as the list has entries and as there are holders, so a
            // short ranking leaves the rest unchanged.
            for (int i = 0; i < list.size() && i < userStarHolders.size(); i++) {
                userStarHolders.get(i).setFamilySubTagStdInfo(list.get(i), i + 1);
            }
            tv_user_rank.setText("当前排名第" + simpleRankingListRsp.getSelfRanking() + "名");
            // The first study page is loaded only after ranking finishes, success or error, so one
            // refresh gesture covers both.
            requestStudys(null, pageCount);
            //展示公告栏
            if (list.size() > 0) {
                // The panel is revealed 1 s later, and only when the ranking has at least one
                // student.
                ll_rank_info.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startRankInfoAni();
                    }
                }, 1000);
            }
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            // Leaving STATE_USER stops the refresh indicator before the first page is requested.
            updateState(STATE_IDLE);
            requestStudys(null, pageCount);
        }
    };

    /**
     * Listener for the star-info ThriftRequest in requestUserInfo2; it caches the reply under a
     * key built from the reply and the current user id.
     */
    SimpleResponseAdapter<GetUserStarInfoRsp> getUserRedfInfoRspIResponseListener = new SimpleResponseAdapter<GetUserStarInfoRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetUserStarInfoRsp> request, GetUserStarInfoRsp getUserRedfInfoRsp) {
            Logger.d(new Gson().toJson(getUserRedfInfoRsp));
            CacheStorageUtil.saveObject(getUserRedfInfoRsp, CacheTypeFactory.createCacheType(getUserRedfInfoRsp, AccountManager.getInstance().getUserId() + ""));
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {

        }
    };

    SimpleResponseAdapter<GetStudyInfoListRsp> listener = new SimpleResponseAdapter<GetStudyInfoListRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetStudyInfoListRsp> request, GetStudyInfoListRsp getStudyInfoListRsp) {
            // Both indicators are stopped here because the same listener serves first-page and
            // load-more replies.
            lv_feeds.stopLoadMore();
            lv_feeds.stopRefresh();

            Logger.d(new Gson().toJson(getStudyInfoListRsp));
            studyInfoListRsp = getStudyInfoListRsp;
            GetStudyInfoListReq req = (GetStudyInfoListReq) request.getTBase();
            // A request with no context or an empty member is a first-page request. That page
            // replaces the list and is cached; later pages are appended.
            if (req.getContext() == null || TextUtils.isEmpty(req.getContext().getMember())) {
                firstPageStudyInfoListRsp = getStudyInfoListRsp;
                saveStudyInfoList(firstPageStudyInfoListRsp);
                studys.clear();
            }
            List<FamilyStudy> list = getStudyInfoListRsp.getStudyList();
            studys.addAll(list);
            refreshAdapter();

            // hasMore decides whether the list offers load-more for the next page.
            if (!getStudyInfoListRsp.hasMore) {
                lv_feeds.setPullLoadEnable(false);
            } else {
                lv_feeds.setPullLoadEnable(true);
            }
            // Returning to idle cancels the stored request, which is the one just answered, and
            // lets refresh and load-more run again.
            updateState(STATE_IDLE);
        }

        private void refreshAdapter() {
            adapter.notifyDataSetChanged();
            showEmpty();
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            Logger.d("retCode = " + retCode + " msg = " + msg);
            updateState(STATE_IDLE);
        }
    };

    /****************************************************
     * Requests
     *****************************************************/

    private synchronized void requestStudys(String date, int count) {
        // A null cursor means a fresh first page (STATE_UPDATE); otherwise it is a next page
        // (STATE_MORE). Switching from MORE to UPDATE cancels a running load-more.
        updateState(date == null ? STATE_UPDATE : STATE_MORE);
        GetStudyInfoListReq req = new GetStudyInfoListReq();
        CommonPageContext context = new CommonPageContext();
        context.setMember(date);
        // First-page requests send no context at all; the response listener relies on this to tell
        // them apart.
        context = date == null ? null : context;
        req.setContext(context);
        req.setShowCount(count);
        // Stored in the request field so a later state change can cancel it.
        request = new ThriftRequest<>(req, listener, new SimpleValidation());
        RequestUtil.sendRequest(request, getActivity());
    }

    private synchronized void requestUserInfo() {
        updateState(STATE_USER);
        // Star info is sent separately through NetManager and only cached; the refresh flow waits
        // on the ranking response instead.
        NetManager.getInstance().getUserStarInfo(getActivity(), new NetManager.Listener<GetUserStarInfoRsp>() {
            @Override
            public void onResponse(GetUserStarInfoRsp getUserRedfInfoRsp) {
                Logger.d(new Gson().toJson(getUserRedfInfoRsp));
                CacheStorageUtil.saveObject(getUserRedfInfoRsp, CacheTypeFactory.createCacheType(getUserRedfInfoRsp, AccountManager.getInstance().getUserId() + ""));
            }

            @Override
            public void onErrorResponse(String msg, int retCode) {

            }
        });

        request = new ThriftRequest<>(new SimpleRankingListReq(), getSimpleRankingListRsp, new SimpleValidation());
        // Volley retry policy: 20 s initial timeout, up to 3 retries, default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestUtil.sendRequest(request, getActivity());
    }

    /**
     * Does the same as requestUserInfo, but sends the star-info request as a ThriftRequest with
     * its own listener.
     */
    private synchronized void requestUserInfo2() {
        updateState(STATE_USER);
        ThriftRequest getuserStarInfo = new ThriftRequest(new GetUserStarInfoReq(), getUserRedfInfoRspIResponseListener, new SimpleValidation());
        RequestUtil.sendRequest(getuserStarInfo, getActivity());

        request = new ThriftRequest<>(new SimpleRankingListReq(), getSimpleRankingListRsp, new SimpleValidation());
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestUtil.sendRequest(request, getActivity());
    }

    /**
     * True only in IDLE or MORE, so a refresh can override a load-more but not another refresh.
     */
    private synchronized boolean canRequestUser() {
        switch (STATE) {
            case STATE_USER:
            case STATE_UPDATE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Load-more may start only when no other request flow is running.
     */
    private synchronized boolean canRequestMore() {
        switch (STATE) {
            case STATE_IDLE:
                return true;
            default:
                return false;
        }
    }

    private synchronized boolean canRequestUpdate() {
        switch (STATE) {
            case STATE_USER:
            case STATE_UPDATE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Does nothing if the state is unchanged. On a change, it stops the indicator of the state
     * being left: leaving USER or UPDATE posts MSG_STOPREFRESH, leaving MORE posts
     * MSG_STOPLOADMORE. It then cancels the stored request. Example: USER to UPDATE stops the
     * refresh spinner and cancels the finished ranking request.
     */
    private synchronized void updateState(int state) {
        if (STATE != state) {
            switch (STATE) {
                case STATE_USER:
                case STATE_UPDATE:
                    mHandler.sendEmptyMessage(MSG_STOPREFRESH);
                    break;
                case STATE_MORE:
                    mHandler.sendEmptyMessage(MSG_STOPLOADMORE);
                    break;
            }
            STATE = state;
            if (request != null)
                request.cancel();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinds the cards when the fragment is shown again, so they reflect the current studys
        // list.
        if (!hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Floating header that shows the date of the study at the given position and controls the
     * go-top button.
     */
    HeaderNavListVIew.IPopHeader mHeader = new HeaderNavListVIew.IPopHeader() {
        private TextView tv_current_date;

        @Override
        public View getPopHeaderView() {
            View view = View.inflate(getActivity(), R.layout.header_feeds, null);
            tv_current_date = (TextView) view.findViewById(R.id.tv_header);
            return view;
        }

        @Override
        public void refreshPopHeader(View v, int position) {
            // Indexes studys directly with the position it is given.
            FamilyStudy study = studys.get(position);
            tv_current_date.setText(study.getDate());
            if (position > 0) {
                // The go-top button appears once the first study is scrolled past, and hides again
                // at the top.
                iv_gotop.setVisibility(View.VISIBLE);
            } else {
                iv_gotop.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public boolean needShwoPopHeader(int position) {
            return true;
        }
    };

    /**
     * Saves only non-null responses, so a missing page never overwrites the cached one.
     */
    private void saveStudyInfoList(GetStudyInfoListRsp rsp) {
        if (rsp != null)
            CacheStorageUtil.saveObject(rsp, cacheType);
    }
}
