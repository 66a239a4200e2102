package com.qualatec.cloudbaby_p.ui.communicate.notice;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class NoticePublishActivity extends TitleActivity {
}
