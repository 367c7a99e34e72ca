/*
 * Lazily creates one Facebook CallbackManager on first access, private to this file.
 */
package com.dalmefen.cloudpc.activity.test

import com.facebook.CallbackManager

private val callbackManager: CallbackManager by lazy {
    CallbackManager.Factory.create()
}
