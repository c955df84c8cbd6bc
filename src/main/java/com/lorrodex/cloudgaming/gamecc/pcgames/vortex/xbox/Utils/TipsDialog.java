/*
 * Shows a tips dialog with two image buttons and passes their clicks to an IDialogTwoView handler,
 * and a tap outside the dialog does not close it. The Builder creates the dialog and stores the
 * handler. Calling show() then displays the dialog and attaches the click listeners, so the
 * handler must be set before either button is tapped.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;

public class TipsDialog extends Dialog {

    private ImageView msgIv;
    private ImageView topC;
    private boolean isCancelBold = false;
    /**
     * When true, tapping topC closes the dialog before the handler's cancel runs. When false,
     * closing is left to the handler.
     */
    private boolean isHandleDismiss = true;
    private IDialogTwoView iDialogView;

    public TipsDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_with_tips);
        setCanceledOnTouchOutside(false);
        msgIv = findViewById(R.id.msgIv);
        topC = findViewById(R.id.topC);
    }

    public void setHandleDismiss(boolean handleDismiss) {
        isHandleDismiss = handleDismiss;
    }

    public void disMissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
    /**
     * show() calls this with the dialog itself, so the click listeners are attached again on every
     * show.
     */
    public void show(TipsDialog tipsDialog) {
        tipsDialog.msgIv.setOnClickListener(v -> {
            iDialogView.onSure();
            // After onSure runs, only the msgIv image is swapped, and the dialog stays open.
            msgIv.setImageResource(R.mipmap.btn_duohao_r);
        });

        tipsDialog.topC.setOnClickListener(v -> {
            if (isHandleDismiss) {
                if (isShowing()) {
                    dismiss();
                }
            }
            iDialogView.cancel();
        });
    }

    @Override
    public void show() {
        super.show();
        show(this);
    }

    public static class Builder {
        private final TipsDialog tipsDialog;

        public Builder(Context context) {
            tipsDialog = new TipsDialog(context);
        }

        public TipsDialog create() {
            return tipsDialog;
        }

        public Builder show(IDialogTwoView iDialogView) {
            tipsDialog.iDialogView = iDialogView;
            return this;
        }
    }
}
