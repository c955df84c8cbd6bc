/*
 * Routes a two-option dialog's actions to PlayGameActivity: cancel hides the bottom system UI,
 * onSure closes the game, and returnApp goes back to the main screen.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;

class PlayGameDialogListener implements IDialogTwoView {
    final PlayGameActivity activity;

    PlayGameDialogListener(PlayGameActivity activity) {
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
