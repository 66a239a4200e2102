package com.parentalcontrol;

public class LockControl {
}
