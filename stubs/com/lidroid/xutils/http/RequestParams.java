// Stand-in for xUtils 2's RequestParams: the headers sent with a request.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }
}
