/*
 * A TextView standing for one configurable key. It keeps its normal and pressed image URLs, never
 * null, and once a callback is set it turns each touch into down, move and up calls. Without a
 * callback it behaves as a plain TextView.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * One server-defined virtual key. It reports press, drag and release to its callback and keeps the
 * URLs of its normal and pressed images. The caller places, sizes, labels and paints it.
 */
public class KeyButton extends TextView {

    /**
     * Pressed image URL; the empty string when there is none.
     */
    private final String selectedImage;
    /**
     * Normal image URL; the empty string when there is none.
     */
    private final String keyImage;
    /**
     * When null, touches get the default TextView handling.
     */
    private OnClickCallBackListener mCallBack;

    /**
     * @param keyIndex         key code(s) the key sends; handled by the caller's callback
     * @param keyName          label, also used as the content description
     * @param x                design x; the caller sets the scaled position itself
     * @param y                design y
     * @param w                image width from the key list (0 without image)
     * @param h                image height from the key list (0 without image)
     * @param selectedImageUrl pressed image URL, "" when there is none
     * @param keyImageUrl      normal image URL, "" when there is none
     * @param scale            size factor; the caller applies it to the layout size and text
     */
    public KeyButton(Context context, String keyIndex, String keyName, int x, int y, int w, int h,
                     String selectedImageUrl, String keyImageUrl, float scale) {
        super(context);
        // Null URLs become the empty string, so callers can test isEmpty without a null check.
        this.selectedImage = selectedImageUrl == null ? "" : selectedImageUrl;
        this.keyImage = keyImageUrl == null ? "" : keyImageUrl;
        setContentDescription(keyName);
    }

    /**
     * Normal image URL, never null.
     */
    public String getKeyImage() {
        return keyImage;
    }

    /**
     * Pressed image URL, never null.
     */
    public String getSelectedImage() {
        return selectedImage;
    }

    public void setOnClickCallBackListener(OnClickCallBackListener listener) {
        this.mCallBack = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCallBack == null) {
            return super.onTouchEvent(event);
        }
        // getActionMasked strips the pointer index, so a second finger's pointer down and up fall
        // to default and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mCallBack.onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mCallBack.onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is treated as a release, so the key is let go even when a parent takes over
            // the gesture.
            case MotionEvent.ACTION_CANCEL:
                mCallBack.onActionUp();
                break;
            default:
                break;
        }
        // Every event is consumed, including the down, so the whole gesture keeps coming to this
        // key.
        return true;
    }

    public interface OnClickCallBackListener {
        void onActionDown(MotionEvent event);

        void onActionUp();

        void onActionMove(MotionEvent event);
    }
}
