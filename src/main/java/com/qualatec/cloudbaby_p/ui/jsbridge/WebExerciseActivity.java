/*
 * Extends the web page screen for exercise tasks. When the launch type is TASK_EXERCISE, it reads
 * the Exercise extra, wraps it in an ExeciseDecorate, and shows a download button in the title bar
 * if no DownloadItem for its id is stored yet. Tapping the right button first runs the parent
 * share action, then builds a DownloadItem from the decorate and queues it; on success a toast
 * appears and the button is hidden.
 */
package com.qualatec.cloudbaby_p.ui.jsbridge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.qualatec.cloudbaby_common.data.bean.family.DownloadItem;
import com.qualatec.cloudbaby_common.family.book.TDLType;
import com.qualatec.cloudbaby_p.R;
import com.qualatec.cloudbaby_p.data.db.DownloadBackUps;
import com.qualatec.cloudbaby_p.download.manager.DownloadItemFactory;
import com.qualatec.cloudbaby_p.download.manager.DownloadManger;
import com.qualatec.cloudbaby_p.download.source.ExeciseDecorate;
import com.qualatec.cloudbaby_common.view.ToastShow;
import com.qualatec.ybb.thrift.common.course.Exercise;

public class WebExerciseActivity extends WebActivity {
    public static final String PRAM_OBJ_T_EXECISE = "exercise";
    private Exercise exercise;
    private ExeciseDecorate execiseDecorate;
    private ImageButton titleBar_right_btn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar_right_btn = (ImageButton) findViewById(R.id.titleBar_right_btn);
        // Must run after super.onCreate, because that is where type is read from the intent.
        checkExecise();
    }



    private void checkExecise() {
        if (type == TDLType.TASK_EXERCISE) {
            exercise = (Exercise) getIntent().getSerializableExtra(PRAM_OBJ_T_EXECISE);
            execiseDecorate = new ExeciseDecorate(exercise);
            DownloadItem downloadItem= DownloadBackUps.getInstance().getDownloadItem(execiseDecorate.getId());
            if (downloadItem==null) {
                setRightBtn(R.drawable.p_icon_family_download);
            }
        }

    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        DownloadItem  item= DownloadItemFactory.createDLFromDecorate(execiseDecorate);
        if(DownloadManger.executeDownloadItem(item)){
            ToastShow.ShowLongMessage("添加下载成功",this);
            titleBar_right_btn.setVisibility(View.INVISIBLE);
        }
    }
}
