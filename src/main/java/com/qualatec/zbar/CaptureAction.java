package com.qualatec.zbar;

public interface CaptureAction {
}
