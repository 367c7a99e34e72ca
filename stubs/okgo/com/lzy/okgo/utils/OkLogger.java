// Stand-in for OkGo 3.x's com.lzy.okgo.utils.OkLogger (no registry serves OkGo): switches the logging of
// failed requests on or off.
package com.lzy.okgo.utils;

import android.util.Log;

public class OkLogger {
    private static boolean debug = true;

    public static void debug(boolean enable) {
        debug = enable;
    }

    public static void printStackTrace(Throwable t) {
        if (debug && t != null) Log.w("OkGo", t);
    }
}
