package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;

/**
 * Behaves the same as PlayGameDialogListener, with cancel re-hiding the bottom UI, sure closing
 * the game and returnApp returning to main.
 */
class PlayGameDialogListenerTwo implements IDialogTwoView {
    final PlayGameActivity activity;

    PlayGameDialogListenerTwo(PlayGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void cancel() {
        activity.hideBottomUIMenu();
    }

    @Override
    public void onSure() {
        activity.closeGame();
    }

    @Override
    public void returnApp() {
        activity.returnMain();
    }
}
