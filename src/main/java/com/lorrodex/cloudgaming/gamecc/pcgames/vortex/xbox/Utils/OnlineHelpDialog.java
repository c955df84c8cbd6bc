/*
 * Dialog that shows a help image loaded from the URL in NetHander.helpImage and tells an optional
 * CloseHelp listener each time it closes. The constructor inflates the layout and wires the close
 * button to dismiss. showHelpImage starts the image load through GlideImageLoader.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.glide.GlideImageLoader;

/**
 * Shows the online help image (NetHander.helpImage) with a close button.
 */
public class OnlineHelpDialog extends Dialog {

    private final ImageView imgHelp;
    /**
     * Read only when the dialog is dismissed, so it can be set or replaced after construction;
     * null means no one is told.
     */
    private CloseHelp closeHelp;

    public OnlineHelpDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_online_help);
        imgHelp = findViewById(R.id.img_help);
        ImageView imgHelpClose = findViewById(R.id.img_help_close);
        imgHelpClose.setOnClickListener(v -> dismiss());
        // Every way of closing (button, back key, outside tap) ends in a dismiss.
        setOnDismissListener(dialog -> {
            if (closeHelp != null) {
                closeHelp.onClose();
            }
        });
    }

    /**
     * Sets the callback run each time the dialog closes.
     */
    public void getCloseHelp(CloseHelp closeHelp) {
        this.closeHelp = closeHelp;
    }

    /**
     * Loads the current help image URL into the dialog; call it before show().
     */
    public void showHelpImage() {
        // Uses the URL held at call time; if NetHander.helpImage changes later, this must be
        // called again.
        GlideImageLoader.display(getContext(), imgHelp, NetHander.helpImage);
    }

    public interface CloseHelp {
        void onClose();
    }
}
