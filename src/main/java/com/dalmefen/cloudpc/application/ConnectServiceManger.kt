/*
 * Keeps one app-wide ServiceConnection that stores the connected service's binder in binder, but
 * only when that binder implements IConnectionServiceBinder. stopService unbinds through the
 * application context only while isBind is true, and then clears the flag.
 */
package com.dalmefen.cloudpc.application

import android.content.ComponentName
import android.content.Context
import android.os.IBinder

import com.dalmefen.cloudpc.utils.LogUtil

object ConnectServiceManger {
    private val TAG = ConnectServiceManger::class.java.simpleName
    var isBind = false

    var binder: IConnectionServiceBinder? = null

    private val serviceConnection: android.content.ServiceConnection = object : android.content.ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
            LogUtil.i(TAG, "onServiceDisconnected")
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            LogUtil.i(TAG, "onServiceConnected")
            if (service is IConnectionServiceBinder) binder = service
        }
    }

    fun initService(context: Context) {
    }
    fun stopService(){
        LogUtil.i(TAG, "stopService")
        if (isBind) {
            MyApplication.get_context()?.applicationContext?.unbindService(serviceConnection)
            // Clearing the flag makes repeated stopService calls skip unbindService, which throws
            // IllegalArgumentException for a connection that is no longer registered.
            isBind = false
        }
    }
}
