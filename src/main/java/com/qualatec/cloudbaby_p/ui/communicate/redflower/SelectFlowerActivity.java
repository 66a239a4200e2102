/*
 * Lists the red-flower types fetched from the server. Tapping one opens SelectBabyStudentActivity
 * with the class id, the version from the same response and that type's redfId. The class id comes
 * from the intent, or else the account's first class. After each successful fetch, a guide dialog
 * is posted 500 ms later and shown only for the school-manager role.
 */
package com.qualatec.cloudbaby_p.ui.communicate.redflower;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.qualatec.appframework.util.ToastUtils;
import com.qualatec.appframework.view.adapter.BaseAdapterHelper;
import com.qualatec.appframework.view.adapter.QuickAdapter;
import com.qualatec.cloudbaby_common.account.AccountManager;
import com.qualatec.cloudbaby_common.account.config.type.ClassInfoDao;
import com.qualatec.cloudbaby_common.module.base.TitleActivity;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideDialog;
import com.qualatec.cloudbaby_p.ui.iyaya.GuideManager;
import com.qualatec.iyaya.utils.UIUtils;
import com.qualatec.iyaya.net.NetManager;
import com.qualatec.ybb.thrift.base.account.Role;
import com.qualatec.ybb.thrift.base.redflower.RedfInfo;
import com.qualatec.ybb.thrift.base.redflower.RedfTypeInfoRsp;

import java.util.ArrayList;
import java.util.List;

public class SelectFlowerActivity extends TitleActivity {

    private final static String TAG = SelectFlowerActivity.class.getSimpleName();

    /**
     * Request code used when starting NewFlowerActivity.
     */
    private static final int ACTIVITY_REQUEST_CODE_ADD_FLOWER = 204;

    @ViewInject(R.id.flowertype_list)
    private ListView mListview;

    /**
     * Replaced by each response's typeList; the adapter gets the same list through replaceAll.
     */
    private List<RedfInfo> mTypeFlower;

    private QuickAdapter mAdapter;

    private long mClassId;
    
    /**
     * Set from each response. Rows only appear once a response has filled the adapter, so a tap
     * sends the version from the fetch that produced the list.
     */
    private long mVersion;
    
    @Override
    public void onInitData(Bundle savedInstanceState) {
        super.onInitData(savedInstanceState);
        // -1 marks a missing extra, and it is replaced by the first class when the account has
        // any.
        mClassId = getIntent().getLongExtra("classId",-1);
        if(-1 == mClassId) {
            List<Long> mClassIds = ClassInfoDao.getInstance().getClassesId();
            if(null != mClassIds && mClassIds.size() != 0) {
                mClassId = mClassIds.get(0);
            }
        }
    }

    @Override
    public void onInitTitle() {
        setTitleID(R.string.select_flower);
        setLeftText(R.string.cancel);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_select_flower;
    }

    @Override
    public void onInitView() {

        mTypeFlower = new ArrayList<RedfInfo>();
        mAdapter = new QuickAdapter<RedfInfo>(this, R.layout.select_gridview_item,mTypeFlower) {
            @Override
            protected void convert(BaseAdapterHelper helper, RedfInfo item) {
                helper.setText(R.id.item_text,item.redfName);
            }
        };
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position past the list size starts NewFlowerActivity; any other row passes its
                // type on to student selection.
                if(position > mTypeFlower.size()){
                    //新建花朵
                    Intent intent = new Intent(SelectFlowerActivity.this, NewFlowerActivity.class);
                    startActivityForResult(intent,ACTIVITY_REQUEST_CODE_ADD_FLOWER);
                }else{
                    Intent intent = new Intent(SelectFlowerActivity.this,SelectBabyStudentActivity.class);
                    intent.putExtra("classId",mClassId);
                    intent.putExtra("version",mVersion);
                    // The type id is read from the adapter's item at the tapped position.
                    intent.putExtra("typeId",((RedfInfo) mAdapter.getItem(position)).redfId);
                    startActivity(intent);
                }

            }
        });
        refreshUi();
    }


    private void refreshUi(){

        NetManager.getInstance().getFlowerTypes(new NetManager.Listener<RedfTypeInfoRsp>() {
            @Override
            public void onResponse(RedfTypeInfoRsp response) {
                // mTypeFlower and mVersion are updated together, and replaceAll swaps the
                // adapter's rows for the new list.
                mTypeFlower =  response.typeList;
                mVersion = response.version;
                mAdapter.notifyDataSetChanged();
                mAdapter.replaceAll(response.typeList);
                UIHandler.sendEmptyMessageDelayed(0, 500);
            }
            @Override
            public void onErrorResponse(String msg, int retCode) {
                ToastUtils.DebugToast( msg + ":" + retCode) ;
                Log.d(TAG, msg);
            }
        });
    }

    private void showGuideView() {
        int res = GuideManager.getInstance(this).getGuideAlertRes(SelectFlowerActivity.class.getSimpleName());
        // Needs both a guide resource and the current role being SchoolManager; the dialog is
        // anchored at the title view.
        if(res > 0 && Role.SchoolManager.getValue() == AccountManager.getInstance().getCurrentRole()) {
            GuideDialog.Builder builder = new GuideDialog.Builder(this,this.mTitleView, res, null);
            GuideDialog dialog = builder.create();
            dialog.show();
            GuideManager.getInstance(this).setGuideShow(SelectFlowerActivity.class.getSimpleName());
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = UIUtils.getScreenWidth(this);
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending guide message so it cannot fire after the activity is destroyed.
        UIHandler.removeCallbacksAndMessages(null);
    }

    private final Handler UIHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showGuideView();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };
}
