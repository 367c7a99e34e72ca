/*
 * Copies an encryption checkbox's state into LoginManager.encryptMode whenever it is toggled.
 */
package com.dalmefen.cloudpc.activity.test

import android.widget.CompoundButton

import com.dalmefen.cloudpc.appdata.LoginManager

private fun onEncryptChanged(compoundButton: CompoundButton, isChecked: Boolean) {
    LoginManager.encryptMode = isChecked
}
