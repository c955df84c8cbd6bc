/*
 * Makes a Button either follow the finger or act as a tap. onTouchEvent records the down point,
 * and the first move past the touch slop turns the gesture into a drag, after which every move
 * goes through moveTo. A release without a drag goes through performClick instead. moveTo reports
 * clamped positions and performClick reports taps, both to the same OnClickCallBackListener. The
 * down point, grab offset and drag flag belong to one gesture and are reset on each ACTION_DOWN.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;

/**
 * Floating button that the finger can drag around inside its parent. A touch that moves less than
 * the system touch slop is a tap: it calls onActionDown of the callback and then performClick(),
 * so ordinary OnClickListeners work as well. A drag moves the button and reports each new
 * position through onActionMove; it is not a tap.
 *
 * A MyButton with neither a callback nor an OnClickListener (e.g. the mouse cursor image) takes
 * no touches, so they reach the views below it.
 */
public class MyButton extends Button {

    private OnClickCallBackListener mCallBack;
    /**
     * Pixels the finger must pass on one axis before the touch becomes a drag. It is read once
     * from the context's view configuration.
     */
    private final int touchSlop;
    /** Finger position relative to the view's top-left corner, in parent coordinates. */
    private float offsetX, offsetY;
    /**
     * Screen position of the down event; the slop test always measures from here, not from the
     * previous move.
     */
    private float downRawX, downRawY;
    /**
     * Set on the first move past the slop and cleared on release or cancel; it decides whether the
     * release clicks.
     */
    private boolean isDragging;

    public MyButton(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.mCallBack = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view receives none of the rest of the gesture.
        if (mCallBack == null && !hasOnClickListeners()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Grab point inside the view, so the view stays under the finger instead of
                // jumping. For example, down at raw x 300 with getX 250 gives 50, and a later move
                // to 420 puts the left edge at 370.
                offsetX = downRawX - getX();
                offsetY = downRawY - getY();
                isDragging = false;
                setPressed(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone can start the drag; with a slop of 16, a move of 17 across and
                // 0 down is enough.
                if (!isDragging && (Math.abs(event.getRawX() - downRawX) > touchSlop
                        || Math.abs(event.getRawY() - downRawY) > touchSlop)) {
                    isDragging = true;
                    setPressed(false);
                    // The parent must not take the gesture over while the button follows the
                    // finger.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (isDragging) {
                    moveTo(event.getRawX() - offsetX, event.getRawY() - offsetY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!isDragging) {
                    performClick();
                }
                isDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                isDragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, are consumed and change nothing.
                return true;
        }
    }

    /**
     * A tap, a key press on the focused button or an accessibility click all land here.
     */
    @Override
    public boolean performClick() {
        if (mCallBack != null) {
            mCallBack.onActionDown();
        }
        return super.performClick();
    }

    /**
     * Places the button at (x, y) in its parent, kept fully inside the parent, and reports the
     * position actually used.
     */
    private void moveTo(float x, float y) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Largest left and top that keep the whole button inside. With a parent 1000 wide and
            // a button 100 wide this is 900, so 950 becomes 900 and -20 becomes 0; a button wider
            // than its parent ends at 0.
            float maxX = parent.getWidth() - getWidth();
            float maxY = parent.getHeight() - getHeight();
            x = Math.max(0, Math.min(x, maxX));
            y = Math.max(0, Math.min(y, maxY));
        }
        setX(x);
        setY(y);
        if (mCallBack != null) {
            // The listener gets the clamped position, which can differ from where the finger is.
            mCallBack.onActionMove(x, y);
        }
    }

    public interface OnClickCallBackListener {
        /**
         * The button was tapped (pressed and released without being dragged).
         */
        void onActionDown();

        /**
         * The button was dragged to (x, y), its new left and top in the parent.
         */
        void onActionMove(float x, float y);
    }
}
