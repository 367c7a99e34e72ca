// Stand-in for OkGo 3.x's com.lzy.okgo.request.PostRequest (no registry serves OkGo): a POST whose body is the
// upString/upJson text, or a multipart body (asked for, or with files), or else the params as a form.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import java.io.File;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private final Map<String, File> files = new LinkedHashMap<>();
    private boolean multipart;
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> params(String key, File file) {
        files.put(key, file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    public PostRequest<T> upString(String string) {
        body = RequestBody.create(MediaType.get("text/plain;charset=utf-8"), string);
        return this;
    }

    public PostRequest<T> upJson(String json) {
        body = RequestBody.create(MediaType.get("application/json;charset=utf-8"), json);
        return this;
    }

    @Override
    protected okhttp3.Request.Builder newBuilder() {
        RequestBody requestBody = body;
        if (requestBody == null && (multipart || !files.isEmpty())) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
            for (Map.Entry<String, File> file : files.entrySet()) {
                String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
                builder.addFormDataPart(file.getKey(), file.getValue().getName(), RequestBody.create(
                        MediaType.get(type == null ? "application/octet-stream" : type), file.getValue()));
            }
            requestBody = builder.build();
        } else if (requestBody == null) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.add(param.getKey(), param.getValue());
            }
            requestBody = builder.build();
        }
        return new okhttp3.Request.Builder().url(url).post(requestBody);
    }
}
