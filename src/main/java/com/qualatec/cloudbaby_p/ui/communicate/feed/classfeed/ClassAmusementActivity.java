package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bamboo.imagecache.ImageLoaderManager;
import com.bamboo.imagecache.view.NetWorkOptionalImageView;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.CommonTitleBar;
import com.qualatec.cloudbaby_p.ui.communicate.common.MessageCommon;
import com.qualatec.cloudbaby_p.ui.communicate.amusementdetail.AmusementDetailActivity;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.feed.Amusement;
import com.qualatec.ybb.thrift.base.feed.GetAmusementListRsp;
import com.qualatec.ybb.thrift.common.CommonPageContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's activities, page by page as the list is scrolled to its end; a row opens the
 * activity's detail.
 */
public class ClassAmusementActivity extends ActivityBase {

    private final List<Amusement> amusements = new ArrayList<Amusement>();
    private CommonPageContext pageContext;
    private boolean loading;
    private boolean hasMore = true;
    private BaseAdapter adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_class_amusement;
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        new CommonTitleBar(this, "班级活动");
    }

    @Override
    public void onInitView() {
        ListView listView = (ListView) findViewById(R.id.lv_amusement);
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return amusements.size();
            }

            @Override
            public Object getItem(int position) {
                return amusements.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(ClassAmusementActivity.this, R.layout.item_class_amusement, null);
                }
                Amusement amusement = amusements.get(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(amusement.getActName());
                ((TextView) convertView.findViewById(R.id.tv_count)).setText(amusement.getUseCount() + "人参与");
                ImageLoaderManager.displayImage(ClassAmusementActivity.this,
                        (NetWorkOptionalImageView) convertView.findViewById(R.id.iv_photo), amusement.getPhotoURL(), -1);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClassAmusementActivity.this, AmusementDetailActivity.class);
                intent.putExtra("amusementDetail", amusements.get(position));
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    load();
                }
            }
        });
        // Opening the class activities clears their pending count.
        if (MessageCommon.hasNewMessageCount("ActivityPlugin")) {
            MessageCommon.clearNoticeCount("ActivityPlugin");
        }
        load();
    }

    private void load() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        NetManager.getInstance().getAmusementListReq(new NetManager.Listener<GetAmusementListRsp>() {
            @Override
            public void onResponse(GetAmusementListRsp response) {
                loading = false;
                if (response.getAmusementList() != null) {
                    amusements.addAll(response.getAmusementList());
                }
                pageContext = response.getContext();
                hasMore = pageContext != null && pageContext.isHasMore();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(String error, int errorCode) {
                loading = false;
                ToastUtils.show(error);
            }
        }, pageContext, false);
    }
}
