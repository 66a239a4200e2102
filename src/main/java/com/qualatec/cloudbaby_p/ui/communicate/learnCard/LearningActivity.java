package com.qualatec.cloudbaby_p.ui.communicate.learnCard;

import com.qualatec.cloudbaby_p.base.TitleActivity;

public class LearningActivity extends TitleActivity {
}
