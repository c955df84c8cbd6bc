// Stand-in for the cloud-game SDK (not served by any registry): the mouse state sent with
// WhaleCloud.sendMouseStatus. Position fields are public; buttons and scroll have setters and
// getters.
package com.zjrx.jyengine.eventbus;

public class MouseEvent {
    public float x;
    public float y;
    public float x_rel;
    public float y_rel;
    private boolean leftButton;
    private boolean rightButton;
    private boolean scrollButton;
    private byte scroll;

    public MouseEvent() {
    }

    /** A copy of other (used to keep snapshots, since the app reuses one instance). */
    public MouseEvent(MouseEvent other) {
        x = other.x;
        y = other.y;
        x_rel = other.x_rel;
        y_rel = other.y_rel;
        leftButton = other.leftButton;
        rightButton = other.rightButton;
        scrollButton = other.scrollButton;
        scroll = other.scroll;
    }

    public void set_leftButton(boolean down) {
        leftButton = down;
    }

    public void set_RightButton(boolean down) {
        rightButton = down;
    }

    public void set_ScrollButton(boolean down) {
        scrollButton = down;
    }

    public void set_scroll(byte scroll) {
        this.scroll = scroll;
    }

    public boolean isLeftButton() {
        return leftButton;
    }

    public boolean isRightButton() {
        return rightButton;
    }

    public byte getScroll() {
        return scroll;
    }

    @Override
    public String toString() {
        return "MouseEvent{x=" + x + ", y=" + y + ", x_rel=" + x_rel + ", y_rel=" + y_rel
                + ", left=" + leftButton + ", right=" + rightButton + ", middle=" + scrollButton
                + ", scroll=" + scroll + "}";
    }
}
