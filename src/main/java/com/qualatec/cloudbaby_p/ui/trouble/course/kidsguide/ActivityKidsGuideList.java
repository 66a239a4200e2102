/*
 * Shows a paged list of unit handbooks fetched from the server, and opens a detail screen when a
 * row is tapped. Pull-to-refresh asks for page 1 and load-more asks for page + 1. Both go through
 * requestGetUnitHandbookListReq, which tracks the pending request in the request field. The
 * response listener reads the page number back from the request it answers, clears the shared list
 * on page 1, appends the new items and tells the adapter to redraw. After the first layout pass
 * the list starts an automatic refresh and shows a progress dialog, and onResume sends a request
 * while no response has arrived yet.
 */
package com.qualatec.cloudbaby_p.ui.trouble.course.kidsguide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.qualatec.appframework.view.listview.XListView;
import com.qualatec.cloudbaby_common.data.bean.family.LookState;
import com.qualatec.cloudbaby_common.family.book.LookStateType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.LookStateBackUps;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.cloudbaby_p.ui.view.RoundImageView;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.course.UnitHandbook;
import com.qualatec.ybb.thrift.family.coursecontent.GetUnitHandbookListReq;
import com.qualatec.ybb.thrift.family.coursecontent.GetUnitHandbookListRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲子园地服务列表界面
 *
 */
public class ActivityKidsGuideList extends ActivityBase {

    /**
     * Last page number confirmed by a response; load-more asks for page + 1. It starts at 1, so a
     * request from onResume before any response asks for page 1.
     */
    private int page = 1;
    private XListView lv_guides; //服务列表页
    private View iv_empty; //无数据
    /**
     * Latest successful response; while it is null, onResume sends a request.
     */
    private GetUnitHandbookListRsp getUnitHandbookListRsp;
    private GetUnitHandbookListReq getUnitHandbookListReq;
    /**
     * Request that is still pending, or null once its response or error has arrived;
     * requestGetUnitHandbookListReq checks it to skip or cancel duplicates.
     */
    private ThriftRequest<GetUnitHandbookListRsp> request;
    /**
     * Backing data shared by the adapter and every VH row, which read it by position, so it is
     * changed in place and never replaced.
     */
    private List<UnitHandbook> list = new ArrayList<>();

    /**
     * Ends the list's refresh and load-more indicators; both listener callbacks post to it with a
     * 100 ms delay instead of stopping the indicators directly.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lv_guides.stopRefresh();
            lv_guides.stopLoadMore();
        }
    };

    SimpleResponseAdapter<GetUnitHandbookListRsp> getUnitHandbookListListener = new SimpleResponseAdapter<GetUnitHandbookListRsp>() {
        @Override
        public void onResponse(ThriftRequest<GetUnitHandbookListRsp> request, GetUnitHandbookListRsp getUnitHandbookListRsp) {
            iv_empty.setVisibility(View.INVISIBLE);
            DialogUtils.getInstance().dismissProgressDialog();
            GetUnitHandbookListReq req = (GetUnitHandbookListReq) request.getTBase();
            // The page is parsed from the context member sent with this request, so a request for
            // page "3" sets page to 3 whatever was asked for later.
            page = Integer.parseInt(req.getContext().getMember());
            // A page-1 response replaces the list contents, and any later page is appended.
            if (req.getContext().getMember().equals("1")) {
                list.clear();
            }
            // Load-more is enabled only when the server reports that more items exist.
            if (getUnitHandbookListRsp.isHasMore()) {
                lv_guides.setPullLoadEnable(true);
            } else {
                lv_guides.setPullLoadEnable(false);
            }
            Logger.d("------------------" + getUnitHandbookListRsp.getUnitHandbookListSize());
            ActivityKidsGuideList.this.getUnitHandbookListRsp = getUnitHandbookListRsp;
            list.addAll(getUnitHandbookListRsp.getUnitHandbookList());
            adapter.notifyDataSetChanged();
            mHandler.sendEmptyMessageDelayed(0, 100);
            // Clearing the pending request lets the next refresh or load-more send a new one
            // instead of returning early as a duplicate.
            ActivityKidsGuideList.this.request = null;
        }

        @Override
        public void onErrorResponse(String msg, int retCode) {
            // On error the empty-state view is shown even if earlier items are still listed.
            iv_empty.setVisibility(View.VISIBLE);
            DialogUtils.getInstance().dismissProgressDialog();
            mHandler.sendEmptyMessageDelayed(0, 100);
            ActivityKidsGuideList.this.request = null;
        }
    };

    @Override
    public int getContentView() {
        return R.layout.activity_kids_guide_list;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public void onInitView() {
        lv_guides = (XListView) this.findViewById(R.id.lv_guides);
        iv_empty = findViewById(R.id.iv_empty);
        lv_guides.setAdapter(adapter);
        lv_guides.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                requestGetUnitHandbookListReq(1);
            }

            @Override
            public void onLoadMore() {
                requestGetUnitHandbookListReq(page + 1);
            }
        });
        // The listener removes itself on the first layout pass, so the automatic refresh and the
        // progress dialog happen once.
        lv_guides.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                lv_guides.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                lv_guides.postAutoRefresh();
                DialogUtils.getInstance().showProgressDialog("正在加载数据...", getSupportFragmentManager());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current page is requested only until a response has arrived. Later resumes only
        // redraw the rows, which re-reads each handbook's look state and title color.
        if (getUnitHandbookListRsp == null) {
            requestGetUnitHandbookListReq(page);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 查询指导手册(专家指导界面)
     */
    private synchronized boolean requestGetUnitHandbookListReq(int page) {

        // If a request for the same page is pending it is kept and nothing new is sent. A pending
        // request for a different page is cancelled and replaced. The method returns true in both
        // cases.
        if (request != null) {
            if (((GetUnitHandbookListReq) request.getTBase()).getContext().getMember().equals(page + "")) {
                return true;
            } else {
                request.cancel();
            }
        }
        getUnitHandbookListReq = new GetUnitHandbookListReq();
        CommonPageContext context = new CommonPageContext();
        // The page goes out as a decimal string in the context member, so page 2 becomes "2".
        context.setMember(page + "");
        getUnitHandbookListReq.setContext(context);
        request = new ThriftRequest<GetUnitHandbookListRsp>(getUnitHandbookListReq, getUnitHandbookListListener,
                new SimpleValidation());
        RequestUtil.sendRequest(request, this);
        return true;
    }

    /**
     * Adapter over list with item_kidsguide_list rows, each bound through a new VH holder.
     */
    private BaseAdapter adapter = new CommonBaseAdapter(this, list, R.layout.item_kidsguide_list) {
        @Override
        protected CommonBaseAdapter.ViewHolder getViewHolder(View viewRoot, int position) {
            return new VH(viewRoot);
        }
    };

    /**
     * Holds one row's views and the position it last showed. The click listener is set once in the
     * constructor and reads position at click time, so it follows the row when the row is reused.
     */
    class VH extends CommonBaseAdapter.ViewHolder {
        private RoundImageView iv_icon; //头像
        private TextView tv_type_name; //标题
        private TextView tv_date; //时间
        private TextView tv_message_content; //内容
        private int position;

        VH(View viewRoot) {
            iv_icon = (RoundImageView) viewRoot.findViewById(R.id.iv_icon);
            tv_type_name = (TextView) viewRoot.findViewById(R.id.tv_type_name);
            tv_date = (TextView) viewRoot.findViewById(R.id.tv_date);
            tv_message_content = (TextView) viewRoot.findViewById(R.id.tv_message_content);

            viewRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position stored by the latest refresh call on this holder.
                    UnitHandbook handbook = list.get(position);

                    Intent intent = new Intent(ActivityKidsGuideList.this, ActivityKidsGuideDetail.class);
                    Bundle mBundle = new Bundle();
                    // The handbook reaches the detail screen as a Serializable extra under the key
                    // "handbook".
                    mBundle.putSerializable("handbook", handbook);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                }
            });
        }

        @Override
        public void refresh(int position) {
            this.position = position;
            UnitHandbook handbook = list.get(position);

            ImageLoaderManager.displayImage(ActivityKidsGuideList.this, iv_icon, handbook.getPicUrl(), R.drawable.cover_default_active);
            tv_date.setText(handbook.getDate());
            tv_message_content.setText(handbook.getContentSecond());
            // Concatenating with "" shows a null title as the text "null" instead of passing null
            // to setText.
            tv_type_name.setText(handbook.getTitle() + "");

            // A handbook with a stored look state other than STATE_UNLOOK gets a gray title. With no state or
            // STATE_UNLOOK the title is black.
            LookState state = LookStateBackUps.getInstance().getLookState(LookState.getObjectId(LookStateType.UnitHandbook, handbook.getUnitHandBookId() + ""));
            if (state != null && state.getState() != LookState.STATE_UNLOOK) {
                tv_type_name.setTextColor(Color.GRAY);
            } else {
                tv_type_name.setTextColor(Color.BLACK);
            }
        }


    }
}
