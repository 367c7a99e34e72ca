/*
 * Callback that receives an integer id together with a single integer position x.
 */
package com.tormeren.sdk.android;

public interface FDEventLinearListener {
    public void linearChangedHandler(int id, int x);
}
