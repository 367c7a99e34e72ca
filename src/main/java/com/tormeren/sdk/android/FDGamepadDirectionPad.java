/*
 * Models one thumbstick or cross key, with its parts chosen by the code given to the constructor.
 * Thumbstick codes get an x and a y axis. The cross key gets four direction buttons. Any other
 * code leaves both axis fields and all four button fields null. onValueChanged writes both axis
 * values first and then tells the optional listener, so a handler that reads xAxis or yAxis sees
 * the new values.
 */
package com.tormeren.sdk.android;

public class FDGamepadDirectionPad extends FDGamepadElement {

    public FDGamepadElement.KeyCode code;
    public FDGamepadAxisInput xAxis;
    public FDGamepadAxisInput yAxis;
    public FDGamepadButton up;
    public FDGamepadButton down;
    public FDGamepadButton left;
    public FDGamepadButton right;
    public FDEventAxisListener axisEventHandler = null;

    //controller DPAD thumbstick/directionPad valueChanged event

    public FDGamepadDirectionPad(FDGamepadElement.KeyCode code) {

        super();
        this.code = code;
        if (code == KeyCode.DPAD_THUMBSTICK_L) {
            this.xAxis = new FDGamepadAxisInput(KeyCode.AXIS_LEFT_X);
            this.yAxis = new FDGamepadAxisInput(KeyCode.AXIS_LEFT_Y);
        } else if (code == KeyCode.DPAD_THUMBSTICK_R) {
            this.xAxis = new FDGamepadAxisInput(KeyCode.AXIS_RIGHT_X);
            this.yAxis = new FDGamepadAxisInput(KeyCode.AXIS_RIGHT_Y);
        } else if (code == KeyCode.DPAD_THUMBSTICK_S) {
            this.xAxis = new FDGamepadAxisInput(KeyCode.AXIS_S_X);
            this.yAxis = new FDGamepadAxisInput(KeyCode.AXIS_S_Y);
        } else if (code == KeyCode.DPAD_CROSS_KEY) {
            this.up = new FDGamepadButton(KeyCode.DPAD_UP);
            this.down = new FDGamepadButton(KeyCode.DPAD_DOWN);
            this.left = new FDGamepadButton(KeyCode.DPAD_LEFT);
            this.right = new FDGamepadButton(KeyCode.DPAD_RIGHT);
        }
    }

    /**
     * Call this only on a thumbstick pad, because xAxis and yAxis are null on a cross-key pad or
     * on any other code.
     */
    protected void onValueChanged(float xValue, float yValue) {
        this.xAxis.value = xValue;
        this.yAxis.value = yValue;
        // A null handler means the values are stored and nobody is notified.
        if (this.axisEventHandler != null) {
            this.axisEventHandler.axisChangedHandler(this, xValue, yValue);
        }

    }
}
