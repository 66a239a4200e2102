/*
 * Shows the full classification screen. onInitView attaches a ListViewAdapter to the list view and
 * adjusts its padding, and onInitData creates an AllClassifyPresenter and starts the load. The
 * activity serves as the presenter's UI, so the presenter calls back into setData and the dialog
 * methods. Loading and error feedback both go through DialogUtils with this activity's fragment
 * manager.
 */
package com.qualatec.cloudbaby_p.ui.happiness.allClassify;

import android.os.Bundle;
import android.widget.ListView;

import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.base.ApplicationP;
import com.qualatec.cloudbaby_p.ui.base.ActivityBase;
import com.qualatec.appframework.util.DialogUtils;
import com.qualatec.ybb.thrift.common.read.ReadAllClassify;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类
 */
public class AllClassifyActivity extends ActivityBase implements AllClassifyContact.UI {

    private ListView lv_list;
    private ListViewAdapter listAdapter;
    private AllClassifyPresenter presenter;

    @Override
    public void onInitView() {
        lv_list = (ListView) findViewById(R.id.lv_list);

        listAdapter = new ListViewAdapter(this);
        lv_list.setAdapter(listAdapter);



        //把宽度除以4的余数分到左右内边距，使内容宽度能被4整除。
        int w = getResources().getDisplayMetrics().widthPixels;
        // Example: with w of 1080 and ApplicationP.dp_unit of 3, 1080 minus 135 is 945 and the
        // remainder is 1, so the left padding gains 0 and the right gains 1.
        int modulo = (int) ((w - ApplicationP.dp_unit * 45.0F) % 4.0F);
        lv_list.setPadding(lv_list.getPaddingLeft() + modulo / 2, lv_list.getPaddingTop(), lv_list.getPaddingRight() + modulo - modulo / 2, lv_list.getPaddingBottom());


    }

    @Override
    public void onInitData(Bundle savedInstanceState) {



        presenter = new AllClassifyPresenter(this);
        presenter.getRequest(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_all_genre;
    }

    @Override
    public void setPresenter(AllClassifyContact.Presenter presenter) {

    }

    @Override
    public void setData(List<ReadAllClassify> list) {

        // The adapter is passed itself, so its own notifyDataSetChanged refreshes the list after
        // every group has been padded.
        listAdapter.setData(listAdapter, (ArrayList<ReadAllClassify>) list);
    }

    @Override
    public void showLoadingDialog(String msg) {
        DialogUtils.getInstance().showProgressDialog(msg,getSupportFragmentManager());

    }

    @Override
    public void dismissLoadingDialog() {
        DialogUtils.getInstance().dismissProgressDialog();
    }

    @Override
    public void showConfirmDialog(String msg) {
        DialogUtils.getInstance().showConfirmDialog(getSupportFragmentManager(),msg);
    }
}
