package com.qualatec.cloudbaby_p.ui.communicate.feed.bean;

public class AmusementBean {
}
