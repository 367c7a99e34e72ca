// Stand-in for OkGo 3.x's com.lzy.okgo.callback.AbsCallback (no registry serves OkGo): a Callback whose
// calls do nothing until a subclass overrides them.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.OkLogger;

/**
 * Has no onCacheSuccess or progress calls; cached bodies reach onSuccess.
 */
public abstract class AbsCallback<T> implements Callback<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        OkLogger.printStackTrace(response.getException());
    }

    @Override
    public void onFinish() {
    }
}
