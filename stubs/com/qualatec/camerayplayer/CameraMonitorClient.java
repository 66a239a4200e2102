// Stand-in for the class camera monitor client (a device video service not reachable here): says so.
package com.qualatec.camerayplayer;

import android.content.Context;
import android.widget.Toast;

public class CameraMonitorClient {

    public static void startCameraMonitor(Context context) {
        startCameraMonitor(context, null);
    }

    public static void startCameraMonitor(Context context, String title) {
        Toast.makeText(context, "摄像头服务暂不可用", Toast.LENGTH_SHORT).show();
    }
}
