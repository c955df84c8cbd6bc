package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.GsonJsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView2;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView3;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MoveButton;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.tController;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the touch gamepad, where every button and stick writes into player1 and sends it through
 * WhaleCloud.
 */
public class PlayGameActivity extends Activity {
    /*--------------------------手柄UI---------------------------*/
    tController player1 = new tController((byte) 0);
    private ConstraintLayout HandleCL;
    private Button select;
    TextView button_a;
    TextView button_b;
    TextView button_x;
    TextView button_y;
    TextView start;
    TextView back;

    ImageView dpad_up;
    ImageView dpad_down;
    ImageView dpad_left;
    ImageView dpad_right;

    ImageView dpad_up_left;
    ImageView dpad_up_right;
    ImageView dpad_down_left;
    ImageView dpad_down_right;

    TextView lb ;
    TextView lt ;
    TextView ls ;

    TextView rs ;
    TextView rt ;
    TextView rb ;

    private boolean isShock = false;
    private ImageView menu_yincanganjian;

    /** 自定义摇杆控件*/
    MoveButton yaogan_left;
    MoveButton yaogan_right;
    MoveButton fangxiang;

    MoveButton Move_a;
    MoveButton Move_b;
    MoveButton Move_x;
    MoveButton Move_y;

    MoveButton Move_rs;
    MoveButton Move_rt;
    MoveButton Move_rb;

    MoveButton Move_lt;
    MoveButton Move_lb;
    MoveButton Move_ls;

    MoveButton Move_start;
    MoveButton Move_back;


    View handleView ;

    private JoystickView3 yaogan_right2;

    /**
     * Keys are the control names used below, such as "Move_a" or "fangxiang", and values are "x@y"
     * position strings.
     */
    Map CustomButtonMap = new HashMap();

    // Builds the on-screen gamepad: restores or defaults button positions and wires all controls.
    public void initHandle(){
        // Inflated with no parent, so layout params on the root of layout_handle are not applied,
        // and nothing here adds handleView to a window.
        handleView = LayoutInflater.from(this).inflate(R.layout.layout_handle,null);
        HandleCL = handleView.findViewById(R.id.HandleCL);

        String CustomButton = AppConfigFileImpl.getStringParams(getApplicationContext(),"CustomButton");
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty saved value
        // both fall back to initDefault(). A non-empty value replaces the whole map, and keys
        // missing from it are not filled from the defaults.
        if(!TextUtils.isEmpty(CustomButton)){
            Log.d("PlayGameActivity", "CustomButton   "+CustomButton);
            CustomButtonMap = GsonJsonUtil.stringToMap(CustomButton);
        }else {
            initDefault();
        }

        yaogan_left = handleView.findViewById(R.id.yaogan_left);
        // Touch-down is ignored on the movable copies. Only drag positions are recorded, and no
        // gamepad input is sent from them.
        yaogan_left.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "yaogan_left   "+x+"@"+y);
                CustomButtonMap.put("yaogan_left",x+"@"+y);
            }
        });
        yaogan_right = handleView.findViewById(R.id.yaogan_right);
        yaogan_right.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "yaogan_right   "+x+"@"+y);
                CustomButtonMap.put("yaogan_right",x+"@"+y);
            }
        });

        fangxiang = handleView.findViewById(R.id.fangxiang);
        fangxiang.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "fangxiang   "+x+"@"+y);
                CustomButtonMap.put("fangxiang",x+"@"+y);
            }
        });

        Move_a = handleView.findViewById(R.id.Move_a);
        Move_a.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_a   "+x+"@"+y);
                CustomButtonMap.put("Move_a",x+"@"+y);
            }
        });

        Move_b = handleView.findViewById(R.id.Move_b);
        Move_b.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_b   "+x+"@"+y);
                CustomButtonMap.put("Move_b",x+"@"+y);
            }
        });

        Move_x = handleView.findViewById(R.id.Move_x);
        Move_x.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_x   "+x+"@"+y);
                CustomButtonMap.put("Move_x",x+"@"+y);
            }
        });

        Move_y = handleView.findViewById(R.id.Move_y);
        Move_y.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_y   "+x+"@"+y);
                CustomButtonMap.put("Move_y",x+"@"+y);
            }
        });

        Move_rs = handleView.findViewById(R.id.Move_rs);
        Move_rs.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_rs   "+x+"@"+y);
                CustomButtonMap.put("Move_rs",x+"@"+y);
            }
        });

        Move_rt = handleView.findViewById(R.id.Move_rt);
        Move_rt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_rt   "+x+"@"+y);
                CustomButtonMap.put("Move_rt",x+"@"+y);
            }
        });

        Move_rb = handleView.findViewById(R.id.Move_rb);
        Move_rb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_rb   "+x+"@"+y);
                CustomButtonMap.put("Move_rb",x+"@"+y);
            }
        });

        Move_lt = handleView.findViewById(R.id.Move_lt);
        Move_lt.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_lt   "+x+"@"+y);
                CustomButtonMap.put("Move_lt",x+"@"+y);
            }
        });

        Move_lb = handleView.findViewById(R.id.Move_lb);
        Move_lb.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_lb   "+x+"@"+y);
                CustomButtonMap.put("Move_lb",x+"@"+y);
            }
        });

        Move_ls = handleView.findViewById(R.id.Move_ls);
        Move_ls.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_ls   "+x+"@"+y);
                CustomButtonMap.put("Move_ls",x+"@"+y);
            }
        });

        Move_start = handleView.findViewById(R.id.Move_start);
        Move_start.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_start   "+x+"@"+y);
                CustomButtonMap.put("Move_start",x+"@"+y);
            }
        });

        Move_back = handleView.findViewById(R.id.Move_back);
        Move_back.setOnClickCallBackListener(new MoveButton.OnClickCallBackListener() {
            @Override
            public void onActionDown(MotionEvent event) {

            }

            @Override
            public void onActionMove(float x, float y) {
                Log.d("PlayGameActivity", "Move_back   "+x+"@"+y);
                CustomButtonMap.put("Move_back",x+"@"+y);
            }
        });

        // By here CustomButtonMap holds the saved or the default layout, and every MoveButton
        // field is assigned. This call must stay after both.
        initButtonPosition();
        button_a =handleView.findViewById(R.id.button_a);
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));
        button_b =handleView.findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));
        button_x =handleView.findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));
        button_y =handleView.findViewById(R.id.button_y);
        // short is signed, so the top bit 0x8000 (32768) can only be written as -32768. The four
        // face buttons take bits 12 to 15: 4096, 8192, 16384 and 0x8000.
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));

        dpad_up = handleView.findViewById(R.id.dpad_up);
        // The four directions are single bits 1, 2, 4 and 8, so the diagonal values below are
        // exact sums with no overlap.
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));
        dpad_down = handleView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));
        dpad_left = handleView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));
        dpad_right = handleView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));

        // Diagonal pads combine the flags of both directions and also press the two adjacent pads
        dpad_up_left = (ImageView)handleView.findViewById(R.id.dpad_up_left);

        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // View.onTouchEvent does not call a view's OnTouchListener, so this forwarded
                // event changes only the adjacent pad's own pressed state. The value sent still
                // comes from the combined flag, 5 = 1 | 4.
                dpad_up.onTouchEvent(motionEvent);
                dpad_left.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_up_right = (ImageView)handleView.findViewById(R.id.dpad_up_right);
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_up.onTouchEvent(motionEvent);
                dpad_right.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_down_left = (ImageView)handleView.findViewById(R.id.dpad_down_left);
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_down.onTouchEvent(motionEvent);
                dpad_left.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_down_right = (ImageView)handleView.findViewById(R.id.dpad_down_right);
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_down.onTouchEvent(motionEvent);
                dpad_right.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });

        JoystickView2 joystick_left = (JoystickView2) handleView.findViewById(R.id.joystick_left);
        joystick_left.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                // Each joystick move and each tap on select resets Config.keyEvent_time to 0
                // before doing anything else.
                Config.keyEvent_time = 0;
                // true marks the left stick. joystick_right and yaogan_right2 both pass false, so
                // they drive the same right stick and the latest call wins.
                player1.setXY(
                        (x),
                        (y),
                        true);
                // Because player1 is shared, each send carries the whole current pad state, not
                // only this stick.
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock){
                    // FLAG_IGNORE_GLOBAL_SETTING makes the feedback fire even when the system
                    // haptic setting is off, so isShock alone decides.
                    joystick_left.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });
        JoystickView2 joystick_right = (JoystickView2) handleView.findViewById(R.id.joystick_right);
        joystick_right.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;
                player1.setXY(
                        (x),
                        (y),
                        false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock){
                    joystick_right.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        yaogan_right2 = (JoystickView3) handleView.findViewById(R.id.yaogan_right2);
        yaogan_right2.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;

                player1.setXY(
                        (x),
                        (y),
                        false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
            }
        });

        start =handleView.findViewById(R.id.start);
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));
        select = (Button) handleView.findViewById(R.id.select);
        // Only "zh" keeps the layout's own image, and every other language code gets the "_e"
        // variant. The toggle below follows the same rule.
        if (!Config.languageToLoad.equals("zh")){
            select.setBackgroundResource(R.mipmap.conceal_e);
        }
        // Toggles between showing and hiding the on-screen gamepad
        select.setOnClickListener(view -> {
            Config.keyEvent_time = 0;
            if (Config.is_immersion) {
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.VISIBLE);
                }
                if (select!= null){
                    if (!Config.languageToLoad.equals("zh")){
                        select.setBackgroundResource(R.mipmap.conceal_e);
                    }else {
                        select.setBackgroundResource(R.mipmap.conceal);
                    }
                }
                if (menu_yincanganjian !=null){
                    if (!Config.languageToLoad.equals("zh")){
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
                    }else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                    }
                }
            } else {
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.GONE);
                }
                if (select!= null){
                    if (!Config.languageToLoad.equals("zh")){
                        select.setBackgroundResource(R.mipmap.display_e);
                    }else {
                        select.setBackgroundResource(R.mipmap.display);
                    }
                }
                if (menu_yincanganjian !=null){
                    if (!Config.languageToLoad.equals("zh")){
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                    }else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                    }
                }
            }
            // The branches above test the value before this flip, so true means the pad is hidden
            // now and is about to be shown. Moving the flip earlier would invert every branch.
            Config.is_immersion = !Config.is_immersion;
        });
        back =handleView.findViewById(R.id.back);
        back.setOnTouchListener(new CustomOnTouchListener((short) 32, false));

        lt =handleView.findViewById(R.id.lt);
        lt.setOnTouchListener(new CustomOnTouchListener((short) 1024, false));
        lb =handleView.findViewById(R.id.lb);
        lb.setOnTouchListener(new CustomOnTouchListener((short) 256, false));

        rt =handleView.findViewById(R.id.rt);
        rt.setOnTouchListener(new CustomOnTouchListener((short) 2048, false));
        rb =handleView.findViewById(R.id.rb);
        rb.setOnTouchListener(new CustomOnTouchListener((short) 512, false));

        ls =handleView.findViewById(R.id.ls);
        ls.setOnTouchListener(new CustomOnTouchListener((short) 64, false));
        rs =handleView.findViewById(R.id.rs);
        rs.setOnTouchListener(new CustomOnTouchListener((short) 128, false));

        button_a.setClickable(true);
        button_b.setClickable(true);
        button_x.setClickable(true);
        button_y.setClickable(true);

        start.setClickable(true);
        back.setClickable(true);

        // onTouchEvent ignores touches on views that are not clickable. Without these calls,
        // events forwarded from the diagonal pads would leave the four direction pads unpressed.
        dpad_up.setClickable(true);
        dpad_left.setClickable(true);
        dpad_right.setClickable(true);
        dpad_down.setClickable(true);

        rs.setClickable(true);
        rt.setClickable(true);
        rb.setClickable(true);
        lt.setClickable(true);
        lb.setClickable(true);
        ls.setClickable(true);
    }
}
