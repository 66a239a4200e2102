/*
 * Shows the classifies recommended for one age group in a grid, with a text view that opens
 * AllClassifyActivity. onCreate reads the age group from the fragment's arguments and sends the
 * request at once. The response appends to classifyList, which is the same list object
 * GenreAdapter displays, and then notifies the adapter. The inflated view is kept in a field, so
 * later onCreateView calls return it instead of building a new grid.
 */
package com.qualatec.cloudbaby_p.ui.happiness.genre;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.FragmentBase;
import com.qualatec.cloudbaby_p.ui.happiness.allClassify.AllClassifyActivity;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.iyaya.utils.Logger;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.common.CommonPageContext;
import com.qualatec.ybb.thrift.common.read.GetDisplayClassifyListReq;
import com.qualatec.ybb.thrift.common.read.GetDisplayClassifyListRsp;
import com.qualatec.ybb.thrift.common.read.ReadAgeGroup;
import com.qualatec.ybb.thrift.common.read.ReadClassify;

import java.util.ArrayList;
import java.util.List;

public class FragmentGenre extends FragmentBase{

    private GenreAdapter adapter;
    private TextView tv_all_genre;
    private GridView gv_;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the "ageGroup" argument that the pager in ActivityGenreRecommend puts there.
        ageGroup = (ReadAgeGroup) getArguments().getSerializable("ageGroup");
        requestGenreRecommend(ageGroup, page);
    }

    List<ReadClassify> classifyList =new ArrayList<>();

    ReadAgeGroup ageGroup;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only on the first call; initView wires the adapter, grid and click handler
        // once, against that view.
        if (v == null) {
            v = inflater.inflate(R.layout.frag_genre_recommend, null);
            initView();
        }
        return v;
    }

    private View v;

    private void initView() {
        // The cast ties this fragment to an ActivityGenreRecommend host. The adapter gets
        // classifyList itself, so entries appended later appear after notifyDataSetChanged.
        adapter = new GenreAdapter((ActivityGenreRecommend) getActivity(), classifyList);
        gv_ = (GridView) v.findViewById(R.id.gv_categorys);
        gv_.setAdapter(adapter);
        gv_.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        tv_all_genre = (TextView) v.findViewById(R.id.tv_all_genre);
        tv_all_genre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //所有分类
                startActivity(new Intent(getActivity(), AllClassifyActivity.class));
            }
        });
    }

    /**
     * Counts successful responses. The response callback increments this field, while
     * requestGenreRecommend works with its own parameter of the same name.
     */
    private int page = 0;

    /**
     * 按年龄段获取展示的分类列表
     */
    private void requestGenreRecommend(ReadAgeGroup ageGroup,int page) {
        final GetDisplayClassifyListReq req = new GetDisplayClassifyListReq();
        req.setAgeGroupId(ageGroup.getAgeGroupId());
        CommonPageContext context = new CommonPageContext();
        context.setMember("" + page);

        ThriftRequest<GetDisplayClassifyListRsp> request = new ThriftRequest<GetDisplayClassifyListRsp>(req,
                new SimpleResponseAdapter<GetDisplayClassifyListRsp>() {
                    @Override
                    public void onResponse(ThriftRequest<GetDisplayClassifyListRsp> request, GetDisplayClassifyListRsp getDisplayClassifyListRsp) {
                        Logger.d("getDisplayClassifyListRsp "+new Gson().toJson(getDisplayClassifyListRsp));
                        FragmentGenre.this.page++;
                        classifyList.addAll(getDisplayClassifyListRsp.getClassifyList());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onErrorResponse(String msg, int retCode) {
                        // On failure the list and the page count stay as they were, and only a
                        // long toast is shown.
                        ToastShow.ShowLongMessage(getString(R.string.error_datefaild), getContext());
                    }
                },new SimpleValidation()
        );

        RequestUtil.sendRequest(request, getActivity());
    }

}
