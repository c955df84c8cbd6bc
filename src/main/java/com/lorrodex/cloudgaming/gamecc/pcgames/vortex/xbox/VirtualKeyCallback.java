/*
 * Receives the virtual-keyboard response requested by GameSettingCallback. Only when code and
 * result are both 0 does it hand the data's string form to the activity, reached through that
 * callback's field. Failures are ignored.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;

class VirtualKeyCallback extends DataResponseCallback<ResponseDao> {
    final GameSettingCallback settingCallback;

    VirtualKeyCallback(GameSettingCallback gameSettingCallback, String... methodName)
    {
        super(methodName);
        this.settingCallback = gameSettingCallback;
    }
    @Override
    public void onResponseSuccess(ResponseDao data) {
        // Any nonzero code or result drops the response, leaving the keyboard widgets as
        // GameSettingCallback set them.
        if (data.getCode()==0&&data.getResult()==0)
        {
            settingCallback.activity.VirtualKey(data.getData().toString());
        }

    }

    @Override
    public void onResponseFail(String error) {

    }
}
