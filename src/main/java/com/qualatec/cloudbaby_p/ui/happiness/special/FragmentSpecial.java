/*
 * Shows a paged list of specials for one tag type taken from the fragment arguments. onCreate
 * sends the request for the first page, and the list's scroll listener asks for the next page once
 * the last row is visible and the previous response reported more. Each successful response is
 * appended to specialList, advances page and clears req, and req is what keeps a second request
 * from starting while one is in flight. Tapping a row opens ActivitySpecialDetail with that
 * special and reports a click count.
 */
package com.qualatec.cloudbaby_p.ui.happiness.special;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.netrequest.ClickTotalCount;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.read.GetSpecialListReq;
import com.qualatec.ybb.thrift.common.read.GetSpecialListRsp;
import com.qualatec.ybb.thrift.common.read.ReadSpecial;
import com.qualatec.ybb.thrift.common.read.ReadTagType;
import com.qualatec.ybb.thrift.family.datacollection.ClickCountType;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountReq;
import com.qualatec.ybb.thrift.family.datacollection.ClickTotalCountRsp;

import java.util.ArrayList;
import java.util.List;

public class FragmentSpecial extends FragmentBase {

    /**
     * Bundle key under which the tapped ReadSpecial is handed to ActivitySpecialDetail.
     */
    public static final String PARAM_OBJ_T_SPECIAL = "special";

    /**
     * Argument key that onCreate reads the ReadTagType from, so the caller must have set the
     * arguments before the fragment is created.
     */
    public static final String PARAM_OBJ_T_TYPE = "type";

    private View view;
    /**
     * Tag type read once in onCreate and reused for every page request.
     */
    ReadTagType type;
    /**
     * Rows shown by the adapter. Pages are only ever appended here, so each page's items follow
     * those of the page before.
     */
    List<ReadSpecial> specialList = new ArrayList<>();
    /**
     * Latest response. Its hasMore flag decides whether reaching the list end loads another page.
     */
    GetSpecialListRsp getSpecialListRsp;
    /**
     * Next page number to ask for, starting at 1. It grows only on a successful response, so a
     * page that failed is asked for again on the next scroll.
     */
    int page = 1;
    /**
     * Non-null while a request is in flight. requestSpecialList sends nothing while it is set, so
     * the burst of onScroll calls at the list end produces one request, and both response
     * callbacks reset it to null.
     */
    GetSpecialListReq req;
    ClickTotalCountReq req1;
    ClickTotalCountRsp clickTotalCountRsp;
    /**
     * Screen width in pixels, read in onCreate and used by ViewHolder to size each cover image.
     */
    int w = 0;
    private ListView lv_specials;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = (ReadTagType) getArguments().getSerializable(PARAM_OBJ_T_TYPE);
        w = getResources().getDisplayMetrics().widthPixels;
        // The first page is requested before onCreateView runs. Results go into specialList and
        // the adapter, which the list shows once initView attaches it.
        requestSpecialList(type, page);
        DialogUtils.getInstance().showProgressDialog("正在加载数据", getFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field, so a later onCreateView returns the same list
        // with its loaded rows instead of inflating and wiring it again.
        if (view == null) {
            view = inflater.inflate(R.layout.frag_speciallist, null);
            initView();
        }
        return view;
    }

    private void initView() {
        lv_specials = (ListView) view.findViewById(R.id.lv_specials);
        lv_specials.setAdapter(adapter);
        lv_specials.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is visible. The header-count test skips a list with no
                // data rows: with 0 rows and 0 headers, 0+0>=0 holds but 0>0 fails.
                if (firstVisibleItem + visibleItemCount >= totalItemCount
                        && totalItemCount > lv_specials.getHeaderViewsCount()) {
                    if (getSpecialListRsp.hasMore) {
                        requestSpecialList(type, page);
                        DialogUtils.getInstance().showProgressDialog("正在加载更多数据", getFragmentManager());
                    }
                }
            }
        });
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The count comes straight from specialList, so notifyDataSetChanged after an append
            // is enough to show the new rows.
            return specialList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the ReadSpecial; the rows read their data from
            // specialList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Recycles rows. A holder is built and tagged only when no convertView is supplied;
            // otherwise the one stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_speciallist, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.refresh(position);
            return convertView;
        }

        class ViewHolder {
            NetWorkOptionalImageView iv_cover;
            TextView tv_name;
            TextView tv_playcount;
            /**
             * Row the holder currently shows, updated by refresh. The click listener is created
             * once per holder, so it must read this field to open the special of the row now on
             * screen.
             */
            int position;

            ViewHolder(View v) {

                iv_cover = (NetWorkOptionalImageView) v.findViewById(R.id.iv_cover);
                // Cover height keeps a 682:270 shape over the width left after 24 dp_unit and 10
                // more pixels. For example, w=1080 and dp_unit=3 give (1080-72-10)*270/682 ≈ 395
                // px.
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((w - 24 * ApplicationP.dp_unit - 5 * 2) * 270f / 682f));
                iv_cover.setLayoutParams(layoutParams1);
                tv_name = (TextView) v.findViewById(R.id.tv_name);
                tv_playcount = (TextView) v.findViewById(R.id.tv_playcount);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReadSpecial special = specialList.get(position);
                        Intent intent = new Intent(getActivity(), ActivitySpecialDetail.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(PARAM_OBJ_T_SPECIAL, special);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        // Reports a SPECIAL click for this special's ID after the detail screen
                        // has been started.
                        ClickTotalCount.requestClickTotalCount(special.getSpecialId(), ClickCountType.SPECIAL, getActivity());
                    }
                });
            }

            void refresh(int position) {
                ReadSpecial special = specialList.get(position);
                ImageLoaderManager.displayImage(getActivity(), iv_cover, special.getCoverUrl(), R.drawable.cover_default);
                tv_name.setText(special.getSpecialName());
                // The leading "" turns the count into a string, so setText(CharSequence) is called
                // and not setText(int), which would treat the number as a resource id.
                tv_playcount.setText("" + special.getClickTotal());
                this.position = position;
            }
        }

    };

    /**
     * Sends one request for up to 20 specials of the given tag type, with the page number passed
     * as a string in the page context. It returns without sending while req is non-null.
     */
    private void requestSpecialList(ReadTagType type, int page) {
        if (req == null) {
            req = new GetSpecialListReq();
            req.setTagType(type);
            CommonPageContext context = new CommonPageContext();
            context.setMember("" + page);
            req.setContext(context);
            req.setShowCount(20);
            ThriftRequest<GetSpecialListRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetSpecialListRsp>() {
                @Override
                public void onResponse(ThriftRequest<GetSpecialListRsp> request, GetSpecialListRsp response) {
                    // The page advances only here, on success.
                    FragmentSpecial.this.page++;
                    getSpecialListRsp = response;
                    Logger.d("书单的数据：" + new Gson().toJson(response));
                    specialList.addAll(response.getSpecialList());
                    adapter.notifyDataSetChanged();
                    // Clearing req lets the next scroll to the list end send the following page.
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                }

                @Override
                public void onErrorResponse(String desc, int error) {
                    // On failure req is cleared but page stays the same, so the next scroll asks
                    // for the same page again.
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    DialogUtils.getInstance().showConfirmDialog(getFragmentManager(), "数据获取失败~(>_<)~");
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, getActivity());
        }
    }
}
