package com.qualatec.cloudbaby_p.ui.communicate.feed.classfeed;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class ClassAmusementActivity extends TitleActivity {
}
