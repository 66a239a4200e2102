/*
 * Camera monitor plugin entry with its own icon. On click it calls doStopHearBook, opens the
 * camera monitor with this entry's title, and then sends CLASS_CAMERA.
 */
package com.qualatec.cloudbaby_p.ui.iyaya.plugin.bean;

import android.content.Context;

import com.qualatec.camerayplayer.CameraMonitorClient;
import com.qualatec.cloudbaby.babystore.BabyStoryManager;
import com.qualatec.cloudbaby_common.data.bean.PluginBean;
import com.qualatec.cloudbaby_common.module.report.UMengEvent;
import com.qualatec.cloudbaby_p.R;

/**
 * 虚拟监控
 */

public class PluginCameraBean extends  PluginBaseBean {

    public PluginCameraBean(PluginBean bean) {
        super(bean);

        iconID =  R.drawable.icon_family_index_camera ;
    }

    @Override
    public void click(Context context) {
        // Runs before the monitor starts, and the server-supplied title is passed through
        // unchanged.
        BabyStoryManager.getInstance().doStopHearBook();
        CameraMonitorClient.startCameraMonitor(context, title);

        UMengEvent.CLASS_CAMERA.sendEvent();
    }
}
