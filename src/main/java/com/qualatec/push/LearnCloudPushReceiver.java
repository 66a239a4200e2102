package com.qualatec.push;

import android.content.BroadcastReceiver;

public class LearnCloudPushReceiver extends BroadcastReceiver {
}
