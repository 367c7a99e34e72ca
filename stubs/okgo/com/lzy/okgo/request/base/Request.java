// Stand-in for OkGo 3.x's com.lzy.okgo.request.base.Request (no registry serves OkGo): the settings of one
// request (tag, headers, params, cache mode) and its sending, synchronous or with a Callback, through
// OkGo's OkHttp client.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        if (params != null) this.params.putAll(params);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.putAll(params.urlParamsMap);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** How long, in ms, a cached body may be delivered; -1 (the default) for ever. */
    public R cacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    /** The OkHttp request with this request's url, params and body; method, tag and headers are added by build(). */
    protected abstract okhttp3.Request.Builder newBuilder();

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = newBuilder().tag(tag);
        HttpHeaders all = new HttpHeaders();
        all.putAll(OkGo.getInstance().getCommonHeaders());
        all.putAll(headers);
        for (Map.Entry<String, String> header : all.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    /** Sends the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(build()).execute();
    }

    /**
     * Sends the request in the background. On the main thread the callback gets onStart, then onSuccess or
     * onError, then onFinish (onSuccess twice for FIRST_CACHE_THEN_REQUEST with a cached body). A call cancelled
     * with OkGo.cancelTag gets nothing more.
     */
    public void execute(final Callback<T> callback) {
        final String cacheKey = url + params;
        HttpUtils.runOnUiThread(() -> callback.onStart(this));
        // Cached bodies reach onSuccess in this stub, where the library delivers them through
        // onCacheSuccess, so a callback can tell them apart only by the null raw response.
        final T cached = cacheMode == CacheMode.NO_CACHE ? null : (T) CacheManager.getInstance().get(cacheKey, cacheTime);
        if (cached != null && cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
            deliver(callback, new Response<>(cached, null, null), true);
            return;
        }
        if (cached != null && cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            deliver(callback, new Response<>(cached, null, null), false);
        }
        okhttp3.Request request;
        try {
            request = build();
        } catch (RuntimeException e) {
            fail(callback, e, null, cacheKey);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                // Every IOException is resent, up to the retry count, here. The library resends
                // only after a SocketTimeoutException.
                if (retries++ < OkGo.getInstance().getRetryCount()) {
                    call.clone().enqueue(this);
                } else {
                    fail(callback, e, null, cacheKey);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                T body;
                try {
                    body = callback.convertResponse(response);
                } catch (Throwable t) {
                    if (!call.isCanceled()) fail(callback, t, response, cacheKey);
                    return;
                } finally {
                    response.close();
                }
                if (call.isCanceled()) return;
                if (body != null && cacheMode != CacheMode.NO_CACHE) CacheManager.getInstance().put(cacheKey, body);
                deliver(callback, new Response<>(body, null, response), true);
            }
        });
    }

    private void fail(Callback<T> callback, Throwable t, okhttp3.Response raw, String cacheKey) {
        T cached = cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE
                ? (T) CacheManager.getInstance().get(cacheKey, cacheTime) : null;
        if (cached != null) {
            deliver(callback, new Response<>(cached, null, null), true);
        } else {
            HttpUtils.post(() -> {
                callback.onError(new Response<>(null, t, raw));
                callback.onFinish();
            });
        }
    }

    private void deliver(Callback<T> callback, Response<T> response, boolean finish) {
        HttpUtils.post(() -> {
            callback.onSuccess(response);
            if (finish) callback.onFinish();
        });
    }
}
