// Stand-in for the attendance video client (a camera device service not reachable here): says so.
package com.qualatec.camerayplayer.ui.attendance;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

public class AttendanceVideoManage {

    private final Context context;

    private AttendanceVideoManage(Context context) {
        this.context = context;
    }

    public static AttendanceVideoManage getInstance(Context context) {
        return new AttendanceVideoManage(context);
    }

    public void init(FragmentManager fm, String cameraSn, long attendanceTime) {
        Toast.makeText(context, "考勤视频暂不可用", Toast.LENGTH_SHORT).show();
    }
}
