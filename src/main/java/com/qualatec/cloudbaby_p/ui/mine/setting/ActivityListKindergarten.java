/*
 * Lists kindergartens for the province, city and district passed in the launching intent, and
 * returns the one the user taps. onInitData reads the location, builds the adapter over
 * kindergartenList and starts a Thrift request. onInitView attaches that adapter, so the adapter
 * field must already be set when it runs. The response callback refills kindergartenList in place.
 * A row tap posts the chosen SchoolClassMsg on the default EventBus and finishes the activity.
 */
package com.qualatec.cloudbaby_p.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.event.EventSelectKindergarten;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.cloudbaby_p.ui.common.adapter.CommonBaseAdapter;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.net.RequestUtil;
import com.qualatec.net.SimpleResponseAdapter;
import com.qualatec.net.SimpleValidation;
import com.qualatec.net.ThriftRequest;
import com.qualatec.ybb.thrift.family.parentschool.GetSchoolAndClassReq;
import com.qualatec.ybb.thrift.family.parentschool.GetSchoolAndClassRsp;
import com.qualatec.ybb.thrift.family.parentschool.SchoolClassMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ActivityListKindergarten extends ActivityBase {
    /**
     * Backing list of the adapter. It is only cleared and refilled, never replaced, so the adapter
     * keeps seeing the current data.
     */
    private List<SchoolClassMsg> kindergartenList = new ArrayList<>();
    private TextView               tv_empty;
    private ListView               lv_kindergartens;
    private BaseAdapter            adapter;
    /**
     * Doubles as an in-flight guard: it is non-null while a request is pending and reset to null
     * in both callbacks, so a second call before a reply sends nothing.
     */
    private GetSchoolAndClassReq   req;
    private GetSchoolAndClassRsp   mGetSchoolAndClassRsp;
    private String province;
    private String city;
    private String district;


    @Override
    public void onInitView() {
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_kindergartens = (ListView) findViewById(R.id.lv_kindergartens);
        // The ListView shows tv_empty instead of rows while the adapter reports zero items, as it
        // does before the first response.
        lv_kindergartens.setEmptyView(tv_empty);
        lv_kindergartens.setAdapter(adapter);
    }

    @Override
    public void onInitData(Bundle savedInstanceState) {
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");

        // Each row view gets an inner ViewHolder, which reads that row's data from
        // kindergartenList by position.
        adapter = new CommonBaseAdapter(this, kindergartenList, R.layout.item_select_kindergarten) {
            @Override
            protected ViewHolder getViewHolder(View viewRoot, int position) {
                return new ActivityListKindergarten.ViewHolder(viewRoot);
            }
        };
        requestKindergarten(province,city,district);
    }

    private void requestKindergarten(String province, String city, String district) {
        if (req == null) {
            req = new GetSchoolAndClassReq();
            req.setProvince(province);
            req.setCity(city);
            req.setDistrict(district);

            // The progress dialog opened here is closed in both onResponse and onErrorResponse.
            DialogUtils.getInstance().showProgressDialog("加载中...", getSupportFragmentManager());
            final ThriftRequest<GetSchoolAndClassRsp> request = new ThriftRequest<>(req, new SimpleResponseAdapter<GetSchoolAndClassRsp>() {
                @Override
                public void onResponse(ThriftRequest<GetSchoolAndClassRsp> request, GetSchoolAndClassRsp mGetSchoolAndClassRsp) {
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    ActivityListKindergarten.this.mGetSchoolAndClassRsp = mGetSchoolAndClassRsp;
                    // Only a non-empty result replaces the list. A reply with zero schools leaves
                    // the current rows, so an empty first reply keeps the empty view on screen.
                    if (mGetSchoolAndClassRsp.getSchoolClassList().size() > 0) {
                       //下载 成功
                        kindergartenList.clear();
                        kindergartenList.addAll(mGetSchoolAndClassRsp.getSchoolClassList());
                        adapter.notifyDataSetChanged();
                    }

                }
                @Override
                public void onErrorResponse(String msg, int retCode) {
                    // On error the dialog is dismissed and the guard cleared, the list is not
                    // changed and the error message is shown.
                    req = null;
                    DialogUtils.getInstance().dismissProgressDialog();
                    Toast.makeText(ActivityListKindergarten.this, msg, Toast.LENGTH_SHORT).show();
                }
            }, new SimpleValidation());
            RequestUtil.sendRequest(request, this);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_list_kindergarten;
    }


    class ViewHolder extends CommonBaseAdapter.ViewHolder{
        private TextView tv_kindergarten;
        private ViewGroup layout_root;
        private int position;

        public ViewHolder(View view) {
            tv_kindergarten = (TextView) view.findViewById(R.id.tv_kindergarten);
            layout_root = (ViewGroup) view.findViewById(R.id.layout_root);
            // The arrow is hidden because tapping a row selects it and closes the screen instead
            // of opening a deeper level.
            view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
        }


        @Override
        public void refresh(int position) {
            this.position = position;
            tv_kindergarten.setText(kindergartenList.get(position).getSchoolName());
            kindergartenList.get(position).getClassInfo();
            // The listener is set again on every refresh, so a recycled row view always acts on
            // the row it now shows.
            layout_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the chosen school message, then finish closes this screen; whoever
                    // subscribes to EventSelectKindergarten receives the choice.
                    EventBus.getDefault().post(new EventSelectKindergarten(kindergartenList.get(position)));
                    finish();
                }
            });
        }
    }

}
