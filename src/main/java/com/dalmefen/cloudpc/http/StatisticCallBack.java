/*
 * Logs how long each OkGo request takes. onStart records the start time and logs the URL when no
 * interface label is set. onSuccess and onError then log the label with the elapsed milliseconds,
 * and onError also logs the exception message.
 */
package com.dalmefen.cloudpc.http;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dalmefen.cloudpc.utils.LogUtil;

public abstract class StatisticCallBack<T> extends AbsCallback<T> {
    private static final String TAG = "StatisticCallBack";
    private Long startTime = 0L;
    /**
     * Label put in front of the timing logs. While it is empty, onStart logs the request URL
     * instead.
     */
    public String curInterface = "";

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        if (curInterface.equals("")) {
            LogUtil.i(TAG, "url:" + request.getUrl());
        }
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSuccess(Response<T> response) {
        // Elapsed milliseconds since onStart. For example, a start of 1000 and a current time of
        // 1250 gives 250.
        Long usedTime = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, curInterface + " success time:" + usedTime);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Long usedTime = System.currentTimeMillis() - startTime;
        LogUtil.i(TAG, curInterface + " failed(" + response.getException().getMessage() + ") time:" + usedTime);
    }
}
