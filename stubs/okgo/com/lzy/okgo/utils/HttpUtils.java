// Stand-in for OkGo 3.x's com.lzy.okgo.utils.HttpUtils (no registry serves OkGo): runs code on Android's
// main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public class HttpUtils {
    private static Handler handler;

    /** Runs the runnable now when called on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else post(runnable);
    }

    public static synchronized void post(Runnable runnable) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
