// Stand-in for OkGo 3.x's com.lzy.okgo.convert.Converter (no registry serves OkGo): turns the OkHttp response
// into the result a callback receives.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
