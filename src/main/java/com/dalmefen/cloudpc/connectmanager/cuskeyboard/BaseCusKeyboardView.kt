/*
 * Shared custom-keyboard constants, a vibration helper that picks the API by SDK level, and a
 * skin-weight lookup by controller type string.
 */
package com.dalmefen.cloudpc.connectmanager.cuskeyboard

import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.dalmefen.cloudpc.appdata.LoginManager

val DOWNLONGPRESSTIMETOUT:Int = 200 //按下后长按调用的超时时间
val BASEZOOMPROGRESS = 50  //基础尺寸progress
val BASEALPHAPROGRESS = 100 //基础透明度progress

fun Vibrator.newVibrate(time: Long) {
    // VibrationEffect needs API 26; older devices use the duration-only overload.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        this.vibrate(time)
    }
}

fun String.getSkinWeight():Int {
   // Any other string yields 0.
   return when(this) {
        "ps"-> LoginManager.psSkinWeight
        "xbox"->LoginManager.xboxSkinWeight
        "vkeyboard"->LoginManager.vkeyboardSkinWeight
        else->0
    }
}
