/*
 * Handles the guide dialog opened by GameSettingCallback, reaching the activity through that
 * callback: cancel hides the bottom UI menu and returnApp goes back to the main screen.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;

class GuideDialogListener implements IDialogTwoView {
    final GameSettingCallback settingCallback;

    GuideDialogListener(GameSettingCallback gameSettingCallback)
    {
        this.settingCallback = gameSettingCallback;
    }
    @Override
    public void cancel() {
        settingCallback.activity.hideBottomUIMenu();
    }

    /**
     * Saving IsGuide as "1" makes GameSettingCallback skip the guide on later settings responses.
     */
    @Override
    public void onSure() {
        AppConfigFileImpl.saveParams(settingCallback.activity.getApplicationContext(), "IsGuide", "1");
    }

    @Override
    public void returnApp() {
        settingCallback.activity.returnMain();
    }
}
