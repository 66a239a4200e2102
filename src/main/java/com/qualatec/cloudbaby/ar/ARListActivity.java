package com.qualatec.cloudbaby.ar;

import com.qualatec.cloudbaby_p.ui.base.ActivityBase;

public class ARListActivity extends ActivityBase {
}
