/*
 * Calls AppInitUtil.initSdk and then sureCallBack, without using the given context; an exception
 * from initSdk means sureCallBack does not run.
 */
package com.dalmefen.cloudpc.utils

import android.content.Context
import com.dalmefen.cloudpc.application.AppInitUtil

/**
 * 初始化SDK并执行回调
 */
internal class DialogManagerShowPrivacyInfoDialogClosure1x1x6x1(private val sureCallBack: () -> Unit) : Function1<Context, Unit> {
    override fun invoke(context: Context) {
        AppInitUtil.initSdk()
        sureCallBack()
    }
}
