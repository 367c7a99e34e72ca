/*
 * Callback that receives a whole list of keyboard or mouse button states in one call.
 */
package com.tormeren.sdk.android;

import java.util.ArrayList;

public interface FDEventKM_KeyListener {
    void keyBoardMouseEventHandler(ArrayList<FDKMButton> array);
}
