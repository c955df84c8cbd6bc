// Stand-in for the cloud-game SDK (not served by any registry): one virtual gamepad's state
// (sticks, button bit mask, triggers) sent with WhaleCloud.sendGamepadStatus.
package com.zjrx.jyengine.input;

public class tController {
    private final byte index;
    private float leftX;
    private float leftY;
    private float rightX;
    private float rightY;
    /** Pressed buttons: each button code is a bit (or bits) of this 16-bit mask. */
    private int buttons;
    public int bLeftTrigger;
    public int bRightTrigger;

    public tController(byte index) {
        this.index = index;
    }

    /** A copy of other (used to keep snapshots, since the app reuses one instance). */
    public tController(tController other) {
        index = other.index;
        leftX = other.leftX;
        leftY = other.leftY;
        rightX = other.rightX;
        rightY = other.rightY;
        buttons = other.buttons;
        bLeftTrigger = other.bLeftTrigger;
        bRightTrigger = other.bRightTrigger;
    }

    public void setXY(float x, float y, boolean isLeftStick) {
        if (isLeftStick) {
            leftX = x;
            leftY = y;
        } else {
            rightX = x;
            rightY = y;
        }
    }

    /** Sets (down) or clears (up) the bits of code in the button mask. */
    public void setButton(short code, boolean down) {
        int bits = code & 0xFFFF;
        if (down) {
            buttons |= bits;
        } else {
            buttons &= ~bits;
        }
    }

    public float getLeftX() {
        return leftX;
    }

    public float getLeftY() {
        return leftY;
    }

    public float getRightX() {
        return rightX;
    }

    public float getRightY() {
        return rightY;
    }

    public int getButtons() {
        return buttons;
    }

    @Override
    public String toString() {
        return "tController{index=" + index + ", left=(" + leftX + "," + leftY + "), right=("
                + rightX + "," + rightY + "), buttons=0x" + Integer.toHexString(buttons)
                + ", lt=" + bLeftTrigger + ", rt=" + bRightTrigger + "}";
    }
}
