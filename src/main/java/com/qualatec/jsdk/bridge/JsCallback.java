package com.qualatec.jsdk.bridge;

public class JsCallback {
}
