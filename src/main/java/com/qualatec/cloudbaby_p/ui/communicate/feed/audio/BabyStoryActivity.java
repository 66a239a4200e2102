package com.qualatec.cloudbaby_p.ui.communicate.feed.audio;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class BabyStoryActivity extends TitleActivity {
}
