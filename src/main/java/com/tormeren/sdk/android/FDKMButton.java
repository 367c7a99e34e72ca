/*
 * Holds one keyboard or mouse key state for the lists passed to FDEventKM_KeyListener. It carries
 * an integer key id, a pressed flag and a separate boolean flag, each with a getter and a setter.
 */
package com.tormeren.sdk.android;

public class FDKMButton {
    public boolean pressed = false;
    /**
     * Starts at 0, which matches no KeyboardKey constant, until setKeyId is called.
     */
    public int keyId;
    public boolean isComment = false;

    public FDKMButton() {

    }

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public boolean getPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public boolean getComment() {
        return isComment;
    }

    public void setComment(boolean flag) {
        isComment = flag;
    }
}
