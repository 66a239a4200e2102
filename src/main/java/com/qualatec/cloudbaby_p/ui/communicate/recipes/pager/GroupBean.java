package com.qualatec.cloudbaby_p.ui.communicate.recipes.pager;

/**
 * One group of the nutrient list.
 */
public class GroupBean {
}
