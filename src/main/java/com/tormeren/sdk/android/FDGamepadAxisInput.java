/*
 * Holds one axis of a stick: its key code and its latest float value.
 */
package com.tormeren.sdk.android;

public class FDGamepadAxisInput extends FDGamepadElement {

    public FDGamepadElement.KeyCode code;
    public float value;

    public FDGamepadAxisInput(FDGamepadElement.KeyCode code) {
        super();
        this.code = code;
    }
}
