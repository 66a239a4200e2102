package com.qualatec.iyaya.manger;

public class ThreadManager {
}
