/*
 * A themed two-choice alert. Builder.show sets its texts and its IDialogTwoView callback, and the
 * caller then displays it through create().show(). The click listeners read the callback field
 * when a click happens, so a callback set after construction still takes effect.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;

/**
 * Alert with a title, a message, a confirm button, a second button and a close icon. Confirm calls
 * onSure, the second button returnApp, and the close icon (or the back key) cancel. Every choice
 * dismisses the dialog first.
 */
public class BaseAlertDialog extends Dialog {

    private final TextView tvTitle;
    private final TextView tvContent;
    private final Button btSure;
    private final Button btReturn;
    private final ImageView imgClose;
    /**
     * Null until Builder.show sets it; every listener checks for null, so a dialog without a
     * callback simply closes.
     */
    private IDialogTwoView iDialogView;

    /**
     * Touching outside does not close the dialog, so a stray tap cannot end a choice.
     */
    public BaseAlertDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_base_alert);
        setCanceledOnTouchOutside(false);
        tvTitle = findViewById(R.id.tv_alert_title);
        tvContent = findViewById(R.id.tv_alert_content);
        btSure = findViewById(R.id.bt_alert_sure);
        btReturn = findViewById(R.id.bt_alert_return);
        imgClose = findViewById(R.id.img_alert_close);

        // dismiss, unlike cancel, does not fire the cancel listener, so onSure is never followed
        // by a cancel callback.
        btSure.setOnClickListener(v -> {
            dismiss();
            if (iDialogView != null) {
                iDialogView.onSure();
            }
        });
        btReturn.setOnClickListener(v -> {
            dismiss();
            if (iDialogView != null) {
                iDialogView.returnApp();
            }
        });
        // cancel fires the cancel listener below, which is how the close icon reaches the
        // callback's cancel.
        imgClose.setOnClickListener(v -> cancel());
        // The back key cancels too, so it behaves like the close icon.
        setOnCancelListener(dialog -> {
            // Runs for both the close icon and the back key, never for the two buttons.
            if (iDialogView != null) {
                iDialogView.cancel();
            }
        });
    }

    /**
     * Private, so the texts can be set only through Builder.show.
     */
    private void setTexts(String title, String content, String confirmText, String cancelText) {
        tvTitle.setText(title);
        tvContent.setText(content);
        btSure.setText(confirmText);
        btReturn.setText(cancelText);
    }

    public static class Builder {
        /**
         * Created in the builder's constructor, so each Builder owns exactly one dialog.
         */
        private final BaseAlertDialog baseAlertDialog;

        public Builder(Context context) {
            baseAlertDialog = new BaseAlertDialog(context);
        }

        public BaseAlertDialog create() {
            // Always returns the same instance, e.g. new Builder(ctx).show(...).create().show().
            return baseAlertDialog;
        }

        /**
         * Fills in the texts and stores the callback; it does not display the dialog.
         */
        public Builder show(String title, String content, String confirmText, String cancelText,
                            IDialogTwoView iDialogView) {
            baseAlertDialog.setTexts(title, content, confirmText, cancelText);
            baseAlertDialog.iDialogView = iDialogView;
            return this;
        }
    }
}
