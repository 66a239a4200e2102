package com.qualatec.iyaya.data.bean;

public class TaskGroupBean {
}
