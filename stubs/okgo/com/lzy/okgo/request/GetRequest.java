// Stand-in for OkGo 3.x's com.lzy.okgo.request.GetRequest (no registry serves OkGo): a GET with the params
// in the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import java.util.Map;
import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        HttpUrl parsed = HttpUrl.get(url);
        HttpUrl.Builder builder = parsed.newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return new okhttp3.Request.Builder().url(builder.build()).get();
    }
}
