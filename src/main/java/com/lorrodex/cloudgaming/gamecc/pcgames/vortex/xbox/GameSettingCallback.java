/*
 * Applies the game-setting response to a PlayGameActivity. When both code and result are 0, the
 * data JSON sets the activity's four input flags. Those flags pick virtual_mode, decide whether
 * the one-time guide dialog is shown, and switch the handle buttons and keyboard containers
 * between handle-only, handle-plus-keyboard and keyboard-only layouts. Any other response shows
 * its description as a toast. If a keyboard is allowed, it also requests the virtual keyboard;
 * VirtualKeyCallback and GuideDialogListener both reach the activity through this object's
 * activity field.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;

import org.json.JSONException;
import org.json.JSONObject;

class GameSettingCallback extends DataResponseCallback<ResponseDao> {

    /**
     * Shared with GuideDialogListener and VirtualKeyCallback, which hold no activity reference of
     * their own.
     */
    final PlayGameActivity activity;
    GameSettingCallback(PlayGameActivity activity,String... methodName)
    {
        super(methodName);
        this.activity = activity;
    }

    @Override
    public void onResponseSuccess(ResponseDao data) {
        Log.i("PlayGameActivity", "onResponseSuccess: getGameSetting" + data.getData().toString());
        try {
            // Both the transport code and the business result must be 0; anything else goes to the
            // toast branch and leaves every flag untouched.
            if (data.getCode()==0&&data.getResult()==0)
            {
                // Each getBoolean throws JSONException when its key is missing or not a boolean;
                // the catch below then keeps the flags already assigned and skips every later
                // step.
                JSONObject jsonObject = new JSONObject(data.getData().toString());
                activity.IsGameMouse = jsonObject.getBoolean("IsGameMouse");
                activity.IsGameInput = jsonObject.getBoolean("IsGameInput");
                activity.IsKeyBoard = jsonObject.getBoolean("IsKeyBoard");
                activity.IsToggleKeyboard = jsonObject.getBoolean("IsToggleKeyboard");

                Log.d("PlayGameActivity", "onResponseSuccess: IsToggleKeyboard=="+activity.IsToggleKeyboard);
                // Input only gives mode 1 and keyboard only gives mode 3; when both flags are true
                // or both are false, virtual_mode keeps whatever value it had.
                if (activity.IsGameInput&&!activity.IsKeyBoard){
                    activity.virtual_mode = 1;
                }else if (!activity.IsGameInput&&activity.IsKeyBoard){
                    activity.virtual_mode = 3;
                }

                // 是否显示引导页
                if (jsonObject.getBoolean("IsGuideShow")) {
                    // The guide appears only while no IsGuide value is saved;
                    // GuideDialogListener.onSure saves one, so confirming it hides the guide on
                    // later settings responses.
                    if (AppConfigFileImpl.getStringParams(activity.getApplicationContext(), "IsGuide").isEmpty()) {
                        // The dialog is posted to the UI thread instead of being shown directly
                        // from this callback.
                        activity.runOnUiThread(() -> {
                            activity.TipsDialog(new GuideDialogListener(GameSettingCallback.this));

                        });
                    }
                }

                if (activity.IsKeyBoard) {
                    // Asynchronous: the keyboard layout arrives later in VirtualKeyCallback, after
                    // the widget changes below have been made.
                    activity.netHander.getGameVirKeyboard(new VirtualKeyCallback(GameSettingCallback.this));

                    activity.mImageCursor.setVisibility(View.VISIBLE);

                    activity.mImageCursor.setFocusableInTouchMode(false);
                    activity.handle3.setTextColor(activity.getResources().getColor(R.color.handle3_tx));
                    activity.handle3.setBackgroundResource(R.drawable.shape_grey_bg);
                    activity.handle4.setTextColor(activity.getResources().getColor(R.color.white));
                    activity.handle4.setBackgroundResource(R.drawable.shape_red_bg);
                    // Keyboard plus game input: handle mode 1 is active, the handle view is added
                    // to MNKeyboard and the network keyboard is hidden.
                    if (activity.IsGameInput) {
                        activity.MNKeyboard.addView(activity.handleView);
                        activity.NetworkKeyboard.setVisibility(View.GONE);
                        activity.Ismode = 1;
                        activity.handle1.setBackgroundResource(R.drawable.shape_red_bg2);
                        activity.handle2.setBackgroundResource(R.drawable.shape_grey_bg);
                        activity.handle2.setTextColor(activity.getResources().getColor(R.color.handle3_tx));
                        activity.custom_button_yg.setVisibility(View.VISIBLE);
                    } else {
                        // Keyboard without game input: handle1 is disabled, and mode 2 shows
                        // NetworkKeyboard in place of MNKeyboard.
                        activity.handle1.setEnabled(false);
                        activity.handle1.setBackgroundResource(R.drawable.shape_grey_bg3);
                        activity.handle1.setTextColor(Color.parseColor("#33FFFFFF"));

                        activity.MNKeyboard.setVisibility(View.GONE);
                        activity.NetworkKeyboard.setVisibility(View.VISIBLE);
                        activity.Ismode = 2;

                        activity.handle2.setBackgroundResource(R.drawable.shape_red_bg);
                        activity.handle2.setTextColor(Color.parseColor("#FFFFFF"));

                        activity.custom_button_yg.setVisibility(View.GONE);
                    }
                } else if (!activity.IsKeyBoard) {
                    // No keyboard: mode 1 with the handle view, handle3 and handle4 disabled, and
                    // handle2 only dimmed, not disabled.
                    activity.MNKeyboard.addView(activity.handleView);
                    activity.NetworkKeyboard.setVisibility(View.GONE);
                    activity.Ismode = 1;
                    activity.handle1.setBackgroundResource(R.drawable.shape_red_bg2);
                    activity.handle2.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle2.setTextColor(Color.parseColor("#33FFFFFF"));

                    activity.handle3.setEnabled(false);
                    activity.handle3.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle3.setTextColor(Color.parseColor("#33FFFFFF"));

                    activity.handle4.setEnabled(false);
                    activity.handle4.setBackgroundResource(R.drawable.bg_border_performance2);
                    activity.handle4.setTextColor(Color.parseColor("#33FFFFFF"));
                }

            }else {
                activity.showUItoast(data.getDescription().toString());
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseFail(String error) {
        // Only logged; the activity's flags and widgets keep their previous state.
        Log.i("PlayGameActivity", "onResponseFail: getGameSetting" + error);
    }
}
