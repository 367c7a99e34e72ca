/*
 * Callbacks for a mode with a message, for a boolean value and for a version string.
 */
package com.tormeren.sdk.android;

public interface FDEventStateListener {
    public void modeListenerHandler(String msg,int mode);
    public void valueChangedHandler(boolean value);
    public void value_Gamepad_Version(String version);
}
