package com.dalmefen.cloudpc.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.tbruyelle.rxpermissions2.RxPermissions
import com.dalmefen.cloudpc.appdata.LoginManager
import java.util.UUID

/**
 * The result is a name-based UUID over build properties, so the same build of the same model gives
 * the same id; it is not unique per device.
 */
fun makeDeviceId(context: Context): String {
    val deviceInfo = (Build.BOARD + "#" + Build.BRAND + "#"
            + Build.DEVICE + "#" + Build.DISPLAY + "#" + Build.HOST + "#"
            + Build.ID + "#" + Build.MANUFACTURER
            + "#" + Build.MODEL + "#" + Build.PRODUCT + "#"
            + Build.TAGS + "#" + Build.TYPE + "#" + Build.USER + "#")

    try {
        LogUtil.i("MainActivity", "deviceInfo:$deviceInfo")
        // Only if hashing throws is a random UUID returned below, and that one changes on every
        // call.
        return UUID.nameUUIDFromBytes(deviceInfo!!.toByteArray(charset("utf-8"))).toString()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return UUID.randomUUID().toString()
}

/**
 * 通过反射停止 FinalizerWatchdogDaemon
 */
@SuppressLint("PrivateApi")
fun fixAssetManager() {
    try {
        // The class and the stop method are looked up by reflection; if either is missing the
        // Throwable is caught and only logged.
        val clazz = Class.forName("java.lang.Daemons$" + "FinalizerWatchdogDaemon")
        val method = clazz.superclass!!.getDeclaredMethod("stop")
        method.isAccessible = true

        val field = clazz.getDeclaredField("INSTANCE")
        field.isAccessible = true

        method.invoke(field.get(null))
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

fun getUUID(): String {
    // Lazily creates one random id kept in LoginManager; later calls return the stored value.
    if (LoginManager.UUIDResult == "") {
        LoginManager.UUIDResult = UUID.randomUUID().toString()
    }
    return LoginManager.UUIDResult
}

fun getrandomUUID(): String {
    return UUID.randomUUID().toString()
}


//半角转全角
fun ToDBC(input: String): String {
    val c = input.toCharArray()
    for (index in c.indices) {
        if (c[index] == ' ') {  //半角空格转为全角空格
            c[index] = '\u3000'
        } else if (c[index] < '\u007f') {
            //其他字符加上65248
            c[index] = c[index] + 65248
        }

    }
    return String(c)
}

//重新启动应用
fun restartApp(context: Context) {
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    // Without a launch intent this passes null to startActivity.
    intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    context.startActivity(intent)
}


/**
 * 获取机器内存信息
 * @param context
 * @return 内存大小 GB
 */
fun getMemoryInfo(context: Context): Float {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val memoryInfo = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(memoryInfo)
    // Bytes to GiB, e.g. 4294967296 becomes 4.0.
    return memoryInfo.totalMem.toFloat() / (1024 * 1024 * 1024)

}

fun goToSetNotification(context: Context) {
    val intent = Intent()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //8.0以上
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //5.0以上
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        // Below 8.0 the settings screen reads these legacy extras in place of the APP_PACKAGE
        // extra.
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
    } else {
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", context.packageName, null)
    }
    // Needed because context may be a non-Activity context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

/**
 * 检查权限
 */
fun checkPermission(context: Activity, permissions: Array<String>, callback: (res: Boolean) -> Unit) {
    val mRxPermission = RxPermissions(context)
    mRxPermission
            .request(*permissions)
            .subscribe { grand ->
                callback(grand)
            }

}

/**
 * permissionName is not used; grandCallBack runs only when every permission is granted.
 */
fun Activity.checkPermissionAndSet(permissions: Array<String>, permissionName: String, grandCallBack: () -> Unit) {
    checkPermission(this, permissions) {
        if (it)
            grandCallBack()
    }
}

fun Activity.checkStoragePermissionSet(grandCallBack: () -> Unit) {
    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    checkPermissionAndSet(permissions, "存储") {
        grandCallBack()
    }
}

/**
 * 检测是否同意过隐私框
 */
fun checkAgreePrivacyInfo(context: Context, sureAction: () -> Unit, cancelAction: () -> Unit) {
    if (LoginManager.agreePrivacyInfo == 1) {
        sureAction()
    } else {
        // The first lambda is the cancel action; consent is stored only on accept, so the dialog
        // shows again after cancel.
        showPrivacyInfoDialog(context, {
            cancelAction()
        }, {
            LoginManager.agreePrivacyInfo = 1
            sureAction()
        })
    }
}

fun Activity.installedSoftware(context: Context, packageName: String?): Boolean {
    //获取packageManager
    val packageManager = context.packageManager
    try {
        //通过包名获取要监听的包的信息
        val info = packageManager.getPackageInfo(
                packageName!!,
                0
        )
        // 判断是否存在
        return info != null
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return false
}

fun Activity.isWeChatAppInstalled(context: Context?): Boolean {
    return true
}
