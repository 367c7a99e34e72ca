/*
 * Callback with no arguments that NoLineCllikcSpan calls when its text range is tapped.
 */
package com.dalmefen.cloudpc.activity.permission

interface NoLineCllikcSpankListener {
    fun viewonClick();
}
