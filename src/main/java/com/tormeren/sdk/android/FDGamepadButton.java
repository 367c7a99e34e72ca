/*
 * Holds one button's latest value and pressed flag. onValueChanged stores both and then calls the
 * optional listener, passing this button so the handler can read its code.
 */
package com.tormeren.sdk.android;

public class FDGamepadButton extends FDGamepadElement {

    public FDGamepadElement.KeyCode code;
    public boolean pressed = false;
    public float value;
    public FDEventButtonListener buttonEventHandler = null;

    public FDGamepadButton(FDGamepadElement.KeyCode code) {
        super();
        this.code = code;
    }

    public void onValueChanged(float value, boolean pressed) {
        this.value = value;
        this.pressed = pressed;
        // controller button's valueChanged event
        if (this.buttonEventHandler != null) {
            this.buttonEventHandler.buttonChangedHandler(this, value, pressed);
        }

    }
}
