package com.qualatec.cloudbaby_p.ui.communicate.common;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class VideoActivity extends TitleActivity {
}
