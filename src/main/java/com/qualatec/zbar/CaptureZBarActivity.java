package com.qualatec.zbar;

import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class CaptureZBarActivity extends ActivityBase {
}
