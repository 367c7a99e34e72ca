// Stand-in for OkGo 3.x's com.lzy.okgo.model.HttpHeaders (no registry serves OkGo): header names and values
// that a request adds to its OkHttp request.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    public final Map<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headersMap.put(key, value);
    }

    public void putAll(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }
}
