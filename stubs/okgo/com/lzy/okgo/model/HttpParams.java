// Stand-in for OkGo 3.x's com.lzy.okgo.model.HttpParams (no registry serves OkGo): request parameters,
// sent in the query string of a GET or the form body of a POST.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds one value per key, where the library keeps lists.
 */
public class HttpParams {
    public final Map<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams(String key, String value) {
        urlParamsMap.put(key, value);
    }
}
