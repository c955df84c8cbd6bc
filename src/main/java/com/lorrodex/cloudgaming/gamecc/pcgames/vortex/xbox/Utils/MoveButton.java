/*
 * Lets the user drag an on-screen control in edit mode and keeps a stored place across layouts.
 * onInterceptTouchEvent uses the global Config.s_keyboard flag to decide whether the container or
 * its children get a touch. onTouchEvent records the finger offset on down and, on each move,
 * calls moveTo, which clamps to the parent and goes through setPosition. setPosition stores the
 * place so onLayout can apply it again.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Config;

/**
 * Container for one on-screen gamepad control (button, d-pad or stick) whose place the user can
 * change. While the key editor is open (Config.s_keyboard) the container takes every touch away
 * from its children, follows the finger inside its parent and reports each new position through
 * onActionMove. Otherwise the children get their touches as usual, and the container only reports
 * a touch-down that no child took.
 *
 * Positions are the view's left and top in the parent (getX(), getY()), the same values that
 * setPosition takes back.
 */
public class MoveButton extends FrameLayout {

    private OnClickCallBackListener mCallBack;
    /** Finger position relative to the view's top-left corner, in parent coordinates. */
    private float offsetX, offsetY;
    /**
     * Set by the first setPosition; until then onLayout leaves the laid-out place alone.
     */
    private boolean hasPosition;
    /**
     * Last place given to setPosition, applied again by onLayout.
     */
    private float positionX, positionY;

    public MoveButton(Context context) {
        super(context);
    }

    public MoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.mCallBack = listener;
    }

    /**
     * Places the view with its top-left corner at (x, y) in the parent. The place is kept when the
     * view is laid out later, e.g. when this is called right after inflation.
     */
    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
        hasPosition = true;
        setX(x);
        setY(y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // setX/setY store an offset from the laid-out left/top, so they are applied again once
        // those are known or have changed.
        if (hasPosition && changed) {
            setX(positionX);
            setY(positionY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked on every event of a gesture, so opening the editor mid-gesture takes the rest of
        // that gesture from the child, which then receives ACTION_CANCEL.
        return isEditing() || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mCallBack != null) {
                    // The callback hears the down in both modes, before the mode check.
                    mCallBack.onActionDown(event);
                }
                if (!isEditing()) {
                    // Not consumed: in play mode a touch beside the control goes to the views
                    // below.
                    return false;
                }
                // Raw coordinates are on the screen and getX is in the parent, so this difference
                // stays fixed during the drag while the parent does not move; raw minus offset
                // then gives the new left and top.
                offsetX = event.getRawX() - getX();
                offsetY = event.getRawY() - getY();
                if (getParent() != null) {
                    // Keeps ancestors from taking the drag away, e.g. a scrolling container.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isEditing()) {
                    moveTo(event.getRawX() - offsetX, event.getRawY() - offsetY);
                }
                // Moves outside the editor reach this point only when the editor closed mid-drag;
                // they are consumed without moving the view.
                return true;
            default:
                // Up and cancel send no callback; the last onActionMove already gave the final
                // place.
                return true;
        }
    }

    /**
     * True while the custom-button editor is open.
     */
    private static boolean isEditing() {
        // A static flag read on every event; this class never writes it.
        return Config.s_keyboard;
    }

    /**
     * Moves the view to (x, y), kept fully inside the parent, and reports the position used.
     */
    private void moveTo(float x, float y) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // For example, a 100 px wide view in a 1080 px parent ranges over 0..980. A view wider
            // than its parent gets a negative maximum, and the max with 0 puts it at 0.
            float maxX = parent.getWidth() - getWidth();
            float maxY = parent.getHeight() - getHeight();
            x = Math.max(0, Math.min(x, maxX));
            y = Math.max(0, Math.min(y, maxY));
        }
        // Skips repeats, so onActionMove fires only when the place really changes.
        if (x == getX() && y == getY()) {
            return;
        }
        // Going through setPosition makes the dragged place survive the next layout.
        setPosition(x, y);
        if (mCallBack != null) {
            mCallBack.onActionMove(x, y);
        }
    }

    public interface OnClickCallBackListener {
        /**
         * A touch went down on this container (in the editor, or beside the control in play mode).
         */
        void onActionDown(MotionEvent event);

        /**
         * The container was dragged to (x, y), its new left and top in the parent.
         */
        void onActionMove(float x, float y);
    }
}
