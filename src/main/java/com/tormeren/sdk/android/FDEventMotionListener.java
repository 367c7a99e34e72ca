/*
 * Callback that receives a command number along with integer x and y values.
 */
package com.tormeren.sdk.android;

public interface FDEventMotionListener {
    public void motionEventHandler(int nCmd, int x, int y);
}
