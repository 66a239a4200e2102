package com.qualatec.iyaya.view;

public class CircleDrawable {
}
