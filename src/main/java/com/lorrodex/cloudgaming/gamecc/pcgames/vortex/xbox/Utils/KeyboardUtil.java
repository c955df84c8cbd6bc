/*
 * Shows and hides the system soft keyboard over a game screen that has no text field. The first
 * show adds a 1x1 KeyInputView to the activity content, then focuses it and asks the input method
 * manager for the keyboard; hide takes focus away from that view. isShowing changes only through
 * setShowing, so the listener hears every change. The back-key path through onKeyPreIme keeps that
 * state in step when the user closes the keyboard.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * Text keyboard on the game screen: the system soft keyboard, attached to a 1x1 input view added
 * to the activity's content. The view turns what the keyboard types into key events (as a plain
 * terminal would) and does not handle them itself, so they reach the activity's onKeyDown/onKeyUp.
 * Every change of state is reported to the IsKeyboardShow listener.
 */
public class KeyboardUtil {

    private final Activity activity;
    private final InputMethodManager inputMethodManager;
    /**
     * Created lazily by getInputView and kept for the life of this object; null before the first
     * show.
     */
    private KeyInputView inputView;
    private IsKeyboardShow isKeyboardShow;
    /**
     * Whether the keyboard is taken to be up; read by the retry post and by onClosedByUser.
     */
    private boolean isShowing;

    /**
     * The context supplies the input method service; the activity supplies the content view and
     * the window.
     */
    public KeyboardUtil(Activity activity, Context context) {
        this.activity = activity;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setKeyboardView(IsKeyboardShow isKeyboardShow) {
        this.isKeyboardShow = isKeyboardShow;
    }

    /**
     * Opens the soft keyboard for the game window. Call on the main thread.
     */
    public void showKeyboard() {
        KeyInputView view = getInputView();
        if (view == null) {
            return;
        }
        // showSoftInput only accepts a view that is focusable and holds focus, and hideKeyboard
        // turns focusability off, so it is turned back on here.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        if (inputMethodManager != null) {
            // restartInput makes the input method call onCreateInputConnection again, so it picks
            // up the TYPE_NULL settings.
            inputMethodManager.restartInput(view);
            if (!inputMethodManager.showSoftInput(view, 0)) {
                // Just after requestFocus the keyboard may not be bound to the view yet; asking
                // again on the next frame succeeds then.
                view.post(() -> {
                    // The post runs after setShowing(true) below, so this check skips the retry
                    // only when hideKeyboard ran in between.
                    if (isShowing) {
                        inputMethodManager.showSoftInput(view, 0);
                    }
                });
            }
        }
        setShowing(true);
    }

    /**
     * Closes the soft keyboard. Call on the main thread.
     */
    public void hideKeyboard() {
        if (inputMethodManager != null) {
            // Before any input view exists, the decor view's token is used; it hides any keyboard
            // shown for this window.
            View view = inputView != null ? inputView : activity.getWindow().getDecorView();
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (inputView != null) {
            // The view cannot take focus again until showKeyboard makes it focusable.
            inputView.clearFocus();
            inputView.setFocusable(false);
        }
        setShowing(false);
    }

    private void setShowing(boolean show) {
        isShowing = show;
        if (isKeyboardShow != null) {
            isKeyboardShow.isShow(show);
        }
    }

    /**
     * Adds the input view to the activity's content on first use; null when there is no content
     * yet.
     */
    private KeyInputView getInputView() {
        if (inputView == null) {
            // When no ViewGroup is found, nothing is added and showKeyboard returns without
            // showing anything.
            View content = activity.findViewById(android.R.id.content);
            if (!(content instanceof ViewGroup)) {
                return null;
            }
            inputView = new KeyInputView(activity, this);
            ((ViewGroup) content).addView(inputView, new FrameLayout.LayoutParams(1, 1));
        }
        return inputView;
    }

    /**
     * The user closed the keyboard with the back key.
     */
    private void onClosedByUser() {
        // Guarded so a back press while the keyboard is already closed does not report a second
        // close.
        if (isShowing) {
            if (inputView != null) {
                inputView.clearFocus();
                inputView.setFocusable(false);
            }
            setShowing(false);
        }
    }

    public interface IsKeyboardShow {
        /**
         * @param shown true when the keyboard was opened, false when it was closed
         */
        void isShow(boolean shown);
    }

    /**
     * Invisible editor target for the soft keyboard. It keeps no text: characters arrive as key
     * events, and deletions become DEL key presses.
     */
    private static class KeyInputView extends View {
        private final KeyboardUtil owner;

        KeyInputView(Context context, KeyboardUtil owner) {
            super(context);
            this.owner = owner;
        }

        @Override
        public boolean onCheckIsTextEditor() {
            return true;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // TYPE_NULL asks the keyboard for key events; no extract UI keeps the game visible in
            // landscape.
            outAttrs.inputType = InputType.TYPE_NULL;
            // IME_ACTION_NONE gives the keyboard no action button for enter.
            outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_ACTION_NONE;
            // With fullEditor false there is no editable buffer, and committed text is sent as key
            // events that this view does not handle, so they pass up to the activity.
            return new BaseInputConnection(this, false) {
                @Override
                public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                    // There is no text to delete, so a deletion is sent as that many DEL keys.
                    for (int i = 0; i < beforeLength; i++) {
                        // For example, deleteSurroundingText(2, 0) sends two DEL taps.
                        sendKey(KeyEvent.KEYCODE_DEL);
                    }
                    // afterLength counts characters after the cursor, so those become FORWARD_DEL
                    // taps.
                    for (int i = 0; i < afterLength; i++) {
                        sendKey(KeyEvent.KEYCODE_FORWARD_DEL);
                    }
                    return true;
                }

                private void sendKey(int keyCode) {
                    // Down and up share one timestamp, so each key is a single tap with no repeat.
                    long time = SystemClock.uptimeMillis();
                    sendKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
                    sendKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
                }
            };
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // While the keyboard is up, back closes it; that close is reported here.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                // Only the up is acted on, so one press reports one close.
                owner.onClosedByUser();
            }
            // The default handling still runs, which lets the input method receive back and close
            // the keyboard.
            return super.onKeyPreIme(keyCode, event);
        }
    }
}
