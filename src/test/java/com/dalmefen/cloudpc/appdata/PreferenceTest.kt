/*
 * Robolectric tests of LoginManager's preference-backed values, of the request parameters built by
 * addMac and its post string, and of Apis's lookup table loaded from a bundled asset.
 */
package com.dalmefen.cloudpc.appdata

import com.dalmefen.cloudpc.http.Apis
import com.dalmefen.cloudpc.utils.addMac
import com.dalmefen.cloudpc.utils.mactoPostString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Test
    fun unsavedKeysGiveTheirDefaultsAndWritesPersist() {
        // A fresh Robolectric application has nothing saved, so each property gives its default
        // until written.
        assertTrue(LoginManager.isFirstOpen)
        assertEquals("-1,-1", LoginManager.lastControllerConnectOrder)
        assertEquals(-1, LoginManager.conectTipDialogTimes)
        assertEquals("", LoginManager.token)
        LoginManager.token = "abc"
        LoginManager.isFirstOpen = false
        assertEquals("abc", LoginManager.token)
        assertEquals(false, LoginManager.isFirstOpen)
    }

    @Test
    fun addMacKeepsCallerValuesAndPostStringIsUrlEncoded() {
        // Values are turned into strings, pairs with a null value are dropped, and a "mac" entry
        // is added.
        val params = addMac("token" to "a b&c", "version" to "9.9", "page" to 2, "skip" to null)
        assertEquals("a b&c", params["token"])
        assertEquals("9.9", params["version"])
        assertEquals("2", params["page"])
        assertTrue(params.containsKey("mac") && !params.containsKey("skip"))
        // Form encoding turns the space into "+" and the "&" into "%26".
        assertTrue(params.mactoPostString().contains("token=a+b%26c&page=2"))
    }

    @Test
    fun interfaceTableComesFromTheBundledAsset() {
        assertEquals("key/deleteGameKeyCollection.json", Apis.getApi("deleteGameKeyCollection")?.value)
        // A name missing from the table gives null rather than a failure.
        assertNull(Apis.getApi("noSuchInterface"))
    }
}
