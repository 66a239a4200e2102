package com.qualatec.cloudbaby_p.ui.communicate.recipes.pager;

public class GroupBean {
}
