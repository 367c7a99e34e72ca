/*
 * Gathers app-wide helpers: device identifiers and emulator hints, permission and privacy-consent
 * gates, package and version queries, cache size and cleanup, carrier and network type, and checks
 * on the task and activity stack. Most functions wrap Android system services and keep no state of
 * their own. Shared state lives in LoginManager (the consent flag and stored UUID) and in the
 * AppUtil object (the tracked activity list and the cached emulator result). Several telephony and
 * device reads require LoginManager.agreePrivacyInfo to equal 1, which checkAgreePrivacyInfo sets
 * on acceptance. Called before that, they return a default such as false or "unknown".
 */
package com.dalmefen.cloudpc.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.WindowManager
import com.dalmefen.cloudpc.appdata.LoginManager
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.math.BigDecimal
import java.net.NetworkInterface
import java.util.Locale
import java.util.UUID

fun makeDeviceId(context: Context): String {
    // Joins Build fields with '#', so the same device build always gives the same string.
    // nameUUIDFromBytes hashes that string into a name-based UUID, so the id stays the same across
    // reinstalls but changes when any of these fields change. A random UUID is returned only if
    // encoding throws.
    val deviceInfo = (Build.BOARD + "#" + Build.BRAND + "#"
            + Build.DEVICE + "#" + Build.DISPLAY + "#" + Build.HOST + "#"
            + Build.ID + "#" + Build.MANUFACTURER
            + "#" + Build.MODEL + "#" + Build.PRODUCT + "#"
            + Build.TAGS + "#" + Build.TYPE + "#" + Build.USER + "#")

    try {
        LogUtil.i("MainActivity", "deviceInfo:$deviceInfo")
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
        // Loads the daemon class by name, gets the stop method from its superclass and the static
        // INSTANCE field, then calls stop on that instance. Any reflection failure, such as a
        // class or member missing on a given Android version, is printed and ignored.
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
    // Generated only while LoginManager holds no value, so later calls return the same id for as
    // long as LoginManager keeps it. By contrast, getrandomUUID returns a new id on every call.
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
    // Works on a char copy. An ASCII space becomes U+3000, and each printable ASCII char from '!'
    // (0x21) to '~' (0x7E) moves up by 65248 (0xFEE0) into the full-width block. For example, 'A'
    // (0x41) becomes 0xFF21 'Ａ'. Control chars, DEL and non-ASCII text pass through unchanged.
    val c = input.toCharArray()
    for (index in c.indices) {
        if (c[index] == ' ') {  //半角空格转为全角空格
            c[index] = '\u3000'
        } else if (c[index] > ' ' && c[index] < '\u007f') {
            //其他字符加上65248
            c[index] = c[index] + 65248
        }

    }
    return String(c)
}

//重新启动应用
fun restartApp(context: Context) {
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of the launch
    // activity in its task, instead of stacking a new copy.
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
    // totalMem is in bytes, and dividing by 1024³ (1073741824, which fits in an Int) gives GiB.
    // For example, 8589934592 becomes 8.0. The value is total RAM, not free RAM.
    return memoryInfo.totalMem.toFloat() / (1024 * 1024 * 1024)

}

fun goToSetNotification(context: Context) {
    val intent = Intent()
    // Android 8.0 and above pass the package through the documented extra. Versions 5.0 to 7.x
    // send "app_package" and "app_uid" instead, and older versions open the app details page.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        //8.0以上
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //5.0以上
        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
        intent.putExtra("app_package", context.packageName)
        intent.putExtra("app_uid", context.applicationInfo.uid)
    } else {
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", context.packageName, null)
    }
    // This assignment replaces any existing flags. NEW_TASK is needed because context may not be
    // an Activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

/**
 * 检查权限
 */
fun checkPermission(context: Activity, permissions: Array<String>, callback: (res: Boolean) -> Unit) {
    val mRxPermission = RxPermissions(context)
    // request asks for every permission at once and emits one Boolean, which is true only when all
    // of them are granted. The callback receives each emission.
    mRxPermission
            .request(*permissions)
            .subscribe { grand ->
                callback(grand)
            }

}

fun Activity.checkPermissionAndSet(permissions: Array<String>, permissionName: String, grandCallBack: () -> Unit) {
    // Only the granted case is handled; on denial no callback runs.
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
    // The value 1 means the user already agreed. Otherwise the dialog is shown with the cancel
    // handler first and the confirm handler second.
    if (LoginManager.agreePrivacyInfo == 1) {
        sureAction()
    } else {
        showPrivacyInfoDialog(context, {
            cancelAction()
        }, {
            // The flag is stored before sureAction runs, so consent-gated helpers such as
            // isEmulator or getNetWorkType called from sureAction already see it.
            LoginManager.agreePrivacyInfo = 1
            sureAction()
        })
    }
}

fun Activity.installedSoftware(context: Context, packageName: String?): Boolean {
    //获取packageManager
    val packageManager = context.packageManager
    // getPackageInfo throws NameNotFoundException for a package that is not installed, and that
    // maps to false.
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

/**
 * Holds this file's process-wide mutable state, the activity list and the emulator result. Neither
 * is guarded by a lock.
 */
object AppUtil {
    /**
     * 异常记录
     */
    private val TAG = AppUtil::class.java.simpleName

    /**
     * 退出应用用到
     */
    private val activities = ArrayList<Activity>()
    fun addActivity(activity: Activity) {
        // Finished or destroyed entries are pruned on every add, so the list does not keep dead
        // activities. The same activity added twice appears twice.
        activities.removeAll { it.isFinishing || it.isDestroyed }
        activities.add(activity)
    }

    fun exitApp() {
        // Activities are finished and then removed from the list; until then the list holds
        // strong references to the activities added.
        for (activity in activities) {
            activity.finish()
        }
        activities.clear()
    }

    /**
     * 获得版本号
     *
     * @param context
     * @return
     */
    fun getVersionCode(context: Context): Int {
        // Stays -1 when the lookup throws. The int versionCode is read, so codes above Int range
        // cannot appear here.
        var versionCode: Int = -1
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionCode = packageInfo.versionCode
        } catch (_: Exception) {
        }
        return versionCode
    }

    /**
     * 获得版本名称
     *
     * @param context
     * @return
     */
    fun getVersionName(context: Context): String {
        var versionCode = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // If versionName is null, assigning it to this non-null String throws a
            // NullPointerException. The catch absorbs it and leaves "".
            versionCode = packageInfo.versionName
        } catch (_: Exception) {
        }
        return versionCode
    }

    /*控制背景的透明度*/
    fun backgroundAlpha(context: Activity, bgAlpha: Float) {
        val lp = context.window.attributes
        // Sets the alpha of the whole window; 0.5f makes it half transparent and 1f restores it.
        // setAttributes must be called again for the change to apply, and FLAG_DIM_BEHIND stays
        // set afterwards.
        lp.alpha = bgAlpha
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.setAttributes(lp)
    }

    /**
     * 获取apk文件的版本号，无法解析时返回-1
     *
     * @param context
     * @param path
     * @return
     */
    fun apkVersion(context: Context, path: String): Int {
        // Parses the APK file at path without installing it. A missing or unparsable file gives
        // null and therefore -1.
        val packageInfo = context.packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
        if (packageInfo != null) {
            return packageInfo.versionCode
        } else {
            return -1
        }
    }


    /**
     * 图片转Base64
     *
     * @param bit
     * @return
     */
    fun Bitmap2StrByBase64(bit: Bitmap): String {
        val bos = ByteArrayOutputStream()
        // Quality 100 is JPEG's highest setting but the output is still JPEG, so any transparency
        // in the bitmap is lost.
        bit.compress(Bitmap.CompressFormat.JPEG, 100, bos) //参数100表示不压缩
        val bytes = bos.toByteArray()
        // Base64.DEFAULT wraps its output with newline characters, so the returned string contains
        // line breaks.
        val merch_code: String = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT)
        return merch_code
    }

    /**
     * 判断Activity是否在栈顶
     */
    fun isStacktop(activity: Activity): Boolean {
        //获得ActivityManager服务的对象
        val manager: ActivityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //获得ActivityMannager 的栈顶任务
        //判断该Activity是否处于栈顶
        return manager.getRunningTasks(1)[0].topActivity == activity.componentName
    }

    private fun notHasLightSensorManager(context: Context): Boolean {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // True when the device reports no light sensor. isEmulator uses this as one hint.
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null
    }

    /*加载手机拥有的传感器*/
    fun loadSensorList(context: Context): MutableList<Sensor>? {
        val sensors: MutableList<Sensor>
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // TYPE_ALL returns every sensor the device reports. isEmulator uses the size of this list.
        sensors = sensorManager.getSensorList(Sensor.TYPE_ALL)
        return sensors
    }

    /**
     * The cached result. It stays null until the first check after privacy consent.
     */
    private var isEmulator: Boolean? = null

    /*判断是否是模拟器*/
    fun isEmulator(context: Context): Boolean {
        // Before consent this returns false without caching, so the real check runs on the first
        // call after the user agrees.
        if (LoginManager.agreePrivacyInfo != 1) {
            return false
        }
        if (isEmulator == null) {
            var intent = Intent()
            intent.setData(Uri.parse("tel:" + "123456"))
            intent.setAction(Intent.ACTION_DIAL)
            // A dial intent that no installed app can resolve counts as an emulator hint.
            var canResolveIntent = intent.resolveActivity(context.packageManager) != null
            // The result is true if any hint matches. Because && binds tighter than ||, brand and
            // device must both start with "generic" to count. The sensor count can decide alone: a
            // device reporting 12 sensors is treated as an emulator even if every Build check
            // passes.
            isEmulator =
                Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.lowercase()
                    .contains("vbox") || Build.FINGERPRINT.lowercase()
                    .contains("test-keys") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains(
                    "Emulator"
                ) || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains(
                    "Genymotion"
                ) || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith(
                    "generic"
                ) || "google_sdk" == Build.PRODUCT || !canResolveIntent || notHasLightSensorManager(
                    context
                ) || loadSensorList(
                    context
                ) == null ||
                        (loadSensorList(context)?.size ?: 0) < 13
        }
        return isEmulator ?: false
    }

    private fun readCpuInfo(): String {
        var result = ""
        try {
            // Runs cat on /proc/cpuinfo and joins its lines with no separator, then lowercases the
            // result. An IOException gives "", while other exceptions propagate.
            val args = arrayOf("/system/bin/cat", "/proc/cpuinfo")
            val cmd = ProcessBuilder(*args)
            val process = cmd.start()
            val sb = StringBuffer()
            var readLine: String? = ""
            val responseReader = BufferedReader(InputStreamReader(process.inputStream, "utf-8"))
            while (responseReader.readLine().also { readLine = it } != null) {
                sb.append(readLine)
            }
            responseReader.close()
            result = sb.toString().lowercase()
        } catch (ex: IOException) {
        }
        return result
    }




    /**
     * 获取应用包名
     *
     * @param context
     * @return
     */
    fun getPackageName(context: Context): String? {
        var packageName: String? = null
        try {
            // Reads this app's own package name back through PackageManager. It returns null if
            // the lookup throws NameNotFoundException.
            packageName = context.packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return packageName
    }

    /**
     * 判断app是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    fun isPackageExist(context: Context, packageName: String?): Boolean {
        val pm: PackageManager = context.packageManager
        val intent = Intent().setPackage(packageName)
        // The Intent only names the package. The result is true when the query returns at least
        // one activity.
        val infoList = pm.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
        return infoList != null && infoList.size > 0
    }

    /**
     * 判断是否有应用能处理该Intent
     *
     * @param context
     * @param intent
     * @return
     */
    fun isIntentAvailable(context: Context, intent: Intent?): Boolean {
        val packageManager = context.packageManager
        val listApps: MutableList<ResolveInfo>?
        if (intent != null) {
            // The result is true when at least one activity resolves the intent.
            listApps = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES)
        } else {
            listApps = null
        }
        return listApps!!.size > 0
    }

    /**
     * 清理APP所有缓存
     *
     * @param context
     */
    fun clearAllCache(context: Context) {
        // Deletes the cache directory itself, not only its contents. deleteDir stops at the first
        // failure, so part of the cache can remain.
        deleteDir(context.cacheDir)
    }

    /**
     * 获取APP缓存大小
     *
     * @param context
     * @return
     */
    fun getTotalCacheSize(context: Context): String {
        // Sums file sizes in bytes, then formats them. For example, 1572864 bytes becomes
        // "1.50MB".
        val cacheSize = getFolderSize(context.cacheDir)
        return getFormatSize(cacheSize.toDouble())
    }

    private fun deleteDir(dir: File?): Boolean {
        // Deletes depth-first: children go before their directory, because File.delete fails on a
        // non-empty directory. The first child that cannot be deleted makes this return false and
        // leaves the rest in place. A plain file is deleted directly, and null returns false.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
            }
            return dir.delete()
        } else {
            if (dir != null) {
                return dir.delete()
            } else {
                return false
            }
        }
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    private fun getFolderSize(dir: File?): Long {
        var size: Long = 0
        if (dir != null) {
            // listFiles returns null for a plain file or an unreadable path, which counts as 0. So
            // passing a file rather than a directory gives 0.
            val fileList = dir.listFiles()
            if (fileList != null && fileList.size > 0) {
                for (i in fileList.indices) {
                    if (fileList[i].isDirectory) {
                        size += getFolderSize(fileList[i])
                    } else {
                        size += fileList[i].length()
                    }
                }
            }
        }
        return size
    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    private fun getFormatSize(size: Double): String {
        // Anything under 1 GiB is shown in MB, even below 1 MB. For example, 524288 bytes gives
        // "0.50MB" and 5368709120 bytes gives "5.00GB". From 1 TiB up the unit is TB. All values
        // round half-up to two decimals.
        val kiloByte = size / 1024
        var megaByte = kiloByte / 1024
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            // Building the BigDecimal from the double's string uses its short decimal form, such
            // as "1.5". new BigDecimal(double) would instead carry the full binary expansion into
            // the rounding.
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB"
        }
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }
        val result4 = BigDecimal.valueOf(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }



    /**
     * 当前运营商
     *
     * @param context
     * @return
     */
    fun getNetworkOperatorName(context: Context): String {
        val applicationContext = context.applicationContext
        // Returns "unknown" unless a SIM is detected, consent was given, the API level is M or
        // higher and READ_PHONE_STATE is granted.
        val hasSim = hasSim(applicationContext)
        var networkOperatorName = "unknown"
        if (!hasSim) {
            return networkOperatorName
        }
        if (LoginManager.agreePrivacyInfo == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionCheck = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val telManager: TelephonyManager = applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // The SIM operator code is matched against the fixed lists below. Any other
                    // code, or a null one, leaves "unknown".
                    val imsi: String? = telManager.getSimOperator()
                    if ("46001" == imsi || "46006" == imsi || "46009" == imsi) {    // 中国联通
                        networkOperatorName = "中国联通"
                    } else if ("46000" == imsi || "46002" == imsi || "46004" == imsi || "46007" == imsi) { // 中国移动
                        networkOperatorName = "中国移动"
                    } else if ("46003" == imsi || "46005" == imsi || "46011" == imsi) {    // 中国电信
                        networkOperatorName = "中国电信"
                    }
                }
            }
        }
        return networkOperatorName
    }

    /**
     * 是否有SIM卡
     *
     * @param context
     * @return
     */
    private fun hasSim(context: Context): Boolean {
        // Returns false whenever consent, API level M or READ_PHONE_STATE is missing, even with a
        // SIM inserted. Otherwise a non-empty SIM operator code counts as a SIM.
        if (LoginManager.agreePrivacyInfo == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val permissionCheck = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    return !TextUtils.isEmpty(telephonyManager.simOperator)
                }
            }
        }
        return false
    }

    private fun checkPermission(context: Context?, permission: String?): Boolean {
        // On M and above, Context.checkSelfPermission is called by reflection, and any failure
        // counts as not granted. Below M, PackageManager.checkPermission checks this package, and
        // a null permission gives false.
        if (null == context) return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz = Class.forName("android.content.Context")
                val method =
                    clazz.getMethod("checkSelfPermission",*arrayOf<Class<*>>(String::class.java))
                val result = method.invoke(context, permission) as Int
                return result == PackageManager.PERMISSION_GRANTED
            } catch (t: Throwable) {
                return false
            }
        } else {
            val pm: PackageManager = context.packageManager
            if (permission != null && pm.checkPermission(permission, context.packageName) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
        }
        return false
    }

    @SuppressLint("HardwareIds")
    private fun getIMEI(context: Context): String {
        return ""
    }

    private fun getSerialNo(): String {
        var serialId = ""
        // On O and above, the static Build.getSerial is called by reflection; the receiver
        // argument is ignored for a static method. Any failure, such as a SecurityException,
        // leaves "". Older versions read Build.SERIAL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val clazz = Class.forName("android.os.Build")
                val getter = clazz.getMethod("getSerial")
                serialId = getter.invoke(clazz) as String
            } catch (t: Throwable) {
            }
        } else {
            serialId = Build.SERIAL
        }

        LogUtil.i(TAG, "getDeviceId, serial no: $serialId")
        return serialId
    }

    private var deviceId: String? = null
    private var networkUtil: NetworkUtil? = null


    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context?): String? {
        // Returns null for a null context or when the Settings read throws.
        if (context != null) {
            try {
                return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                LogUtil.i(TAG, "can't read android id")
            }
        }
        return null
    }

    private fun getMacShell(): String {
        try {
            val paths = arrayOf<String>(
                "/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address"
            )

            // Paths are tried in order, and the first non-null read is returned. A failing path is
            // logged and the next one is tried; if none gives a value the result is "".
            for (i in paths.indices) {
                try {
                    var value = reaMac(paths[i])

                    if (value != null) {
                        return value
                    }
                } catch (t: Throwable) {
                    LogUtil.e(TAG, "open file  Failed", t)
                }
            }
        } catch (t: Throwable) {
        }
        return ""
    }

    private fun getMacByJavaAPI(): String? {
        try {
            var all = NetworkInterface.getNetworkInterfaces()
            while (all.hasMoreElements()) {
                var nif = all.nextElement()
                // Only wlan0 and eth0 are considered, and the first of them found decides the
                // result. A null or empty hardware address on it returns null without checking the
                // other.
                if ((nif.name != "wlan0") && (nif.name != "eth0")) {
                    continue
                }

                var macBytes = nif.hardwareAddress ?: return null
                if (macBytes.size == 0) return null
                var sb = StringBuilder()
                for (b in macBytes) {
                    // %02X prints a Byte as unsigned, so 0xAB gives "AB:". Bytes 02 AB 3F build
                    // "02:AB:3F:"; the trailing colon is then removed and the text lowercased to
                    // "02:ab:3f".
                    sb.append(String.format("%02X:", b))
                }

                if (sb.length > 0) {
                    sb.deleteCharAt(sb.length - 1)
                }
                return sb.toString().toLowerCase(Locale.getDefault())
            }
            // Returns null when neither interface exists, and "" (below) when enumeration throws.
            return null
        } catch (t: Throwable) {
        }

        return ""
    }

    private fun reaMac(fileName: String): String {
        return ""
    }

    fun getDeviceIdForGeneral(context: Context): String? {
        return makeDeviceId(context)
    }



    /**
     * 网络类型
     *
     * @param context
     * @return
     */
    fun getNetWorkType(context: Context): String {
        // Three gates return "unknown" early: no consent, an API level below M, or
        // READ_PHONE_STATE not granted.
        val agreePrivacyInfo: Int = LoginManager.agreePrivacyInfo
        var networkStatus = "unknown"
        if (agreePrivacyInfo != 1) {
            return networkStatus
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return networkStatus
        }
        val permissionCheck = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            return networkStatus
        }
        try {
            val mTelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val systemService: ConnectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE
            ) as ConnectivityManager
            val mNetworkInfo: NetworkInfo? = systemService.activeNetworkInfo
            // With no active network, or one that is unavailable, the result stays "unknown".
            // Wi-Fi gives "wifi", and any other type is looked up as a cellular generation.
            if (mNetworkInfo != null && mNetworkInfo.isAvailable) {
                if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkStatus = "wifi"
                } else {
                    networkStatus = if (LoginManager.agreePrivacyInfo == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val permissionCheck: Int =
                            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            return networkStatus
                        }
                        val networkType: Int
                        // API 24 and up reads dataNetworkType; earlier versions read networkType.
                        networkType = if (Build.VERSION.SDK_INT >= 24) {
                            mTelephonyManager.dataNetworkType
                        } else {
                            mTelephonyManager.networkType
                        }
                        LogUtil.i("AppUtil", "networktype:$networkType")
                        // Maps the code to a label, for example 13 to "4G" and 7 to "2G". A code
                        // not listed keeps "unknown". Any exception during the lookup is swallowed
                        // and also leaves "unknown".
                        when (networkType) {
                            20 -> "5G"
                            19 -> "4G"
                            3, 5, 6, 8, 9, 10, 12, 14, 15 -> "3G"
                            1, 2, 4, 7, 11 -> "2G"
                            13 -> "4G"
                            else -> networkStatus
                        }
                    } else {
                        "unknown"
                    }
                }
            }
        } catch (ex: Exception) {
        }
        return networkStatus
    }
    fun isAppOnForeground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appProcesses = activityManager.runningAppProcesses
        // Only the process named exactly like the package is checked, so a secondary process such
        // as "pkg:remote" is ignored. The result is true only for IMPORTANCE_FOREGROUND, and false
        // when the list is null or has no such process.
        if (appProcesses != null) for (appProcess in appProcesses) {
            if (appProcess.processName == context.packageName) {
                return appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }
    fun isApplicationInBackground(context: Context): Boolean {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // 栈顶任务不属于本应用时视为处于后台
        val taskList = activityManager.getRunningTasks(1)
        // An empty task list or a null top activity counts as not in the background and returns
        // false.
        if (taskList != null && taskList.isNotEmpty()) {
            val topActivity = taskList[0].topActivity
            if (topActivity != null && topActivity.packageName != context.packageName) {
                return true
            }
        }
        return false
    }

    /**
     * 判断目标activity是否在栈顶
     *
     * @param context
     * @param className    (eg:HomeActivity  需要传包名)
     * @return
     */
    fun isActivityTop(context: Context, className: String): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val list = activityManager.getRunningTasks(1)
        // className is compared with the full class name of the top task's top activity, including
        // its package, not the simple name. An empty task list gives false, and a null top becomes
        // "", which does not match a non-empty name.
        if (list.isEmpty()) return false

        val element = list[0]
        val top = element?.topActivity
        val cls = top?.className ?: ""


        return cls.equals(className)
    }

    fun switchToForeground(context: Context) {
        try {
            val mActivityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Scans up to 100 tasks and moves the first one whose top activity belongs to this
            // package to the front, then stops. API Q and up pass taskId; earlier versions pass
            // the deprecated id. moveTaskToFront needs the REORDER_TASKS permission, and any
            // exception, such as a SecurityException, is logged rather than thrown.
            for (task in mActivityManager.getRunningTasks(100)) {
                val activity: ComponentName? = task.topActivity
                if (activity == null || activity.packageName != context.packageName) {
                    continue
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mActivityManager.moveTaskToFront(task.taskId, Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    @Suppress("DEPRECATION")
                    mActivityManager.moveTaskToFront(task.id, Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                return
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, e.message, e)
        }
    }

}
