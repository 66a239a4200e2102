package com.qualatec.cloudbaby_p.ui.communicate.feed.video;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class LectureFeedbackActivity extends TitleActivity {
}
