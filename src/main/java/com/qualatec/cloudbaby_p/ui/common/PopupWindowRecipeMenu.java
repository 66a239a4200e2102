package com.qualatec.cloudbaby_p.ui.common;

public class PopupWindowRecipeMenu {
}
