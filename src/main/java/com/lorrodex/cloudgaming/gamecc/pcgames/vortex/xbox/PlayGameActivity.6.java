package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Activity;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView3;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MoveButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter.ChatAdapter;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {
    /**
     * Fallback size for the game rect when the video view has no positive layout size.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    /**
     * True while the alternate right stick (yaogan_right2) is shown in place of yaogan_right.
     */
    public boolean btn_right_close = false;

    JySurfaceView mVideoView;//视频层布局
    SurfaceView mVideoViewLegacy;//视频层布局

    Toast m_currentToast;

    private boolean isShowChat = false;

    /**
     * Set to true after a message is sent.
     */
    private boolean isChatTime = false;//判断是否可以点击发送
    private String onceEverySeconds;//发送过于频繁时的提示文字


    private void setVip(){
        tvDiamondNum.setText(NetHander.userDiamondsNum);
    }


    private void setPictureQuality(int i,TextView myView){
        // Nothing changes unless setCodeRate accepts the rate. All five options are greyed first
        // and the chosen view is highlighted last, so the highlight wins when myView is one of
        // them.
        if(setCodeRate(i)){
            speed1.setTextColor(getResources().getColor(R.color.handle3_tx));
            speed1.setBackgroundResource(R.drawable.shape_grey_bg);
            speed2.setTextColor(getResources().getColor(R.color.handle3_tx));
            speed2.setBackgroundResource(R.drawable.shape_grey_bg);
            speed3.setTextColor(getResources().getColor(R.color.handle3_tx));
            speed3.setBackgroundResource(R.drawable.shape_grey_bg);
            speed4.setTextColor(getResources().getColor(R.color.handle3_tx));
            speed4.setBackgroundResource(R.drawable.shape_grey_bg);
            speed5.setTextColor(getResources().getColor(R.color.handle3_tx));
            speed5.setBackgroundResource(R.drawable.shape_grey_bg);
            myView.setTextColor(getResources().getColor(R.color.white));
            myView.setBackgroundResource(R.drawable.shape_red_bg);
        }
    }

    /************************************************聊天功能*******************************/

    private boolean isClickChat = false;
    /**
     * Reset to 0 on every accepted send.
     */
    private int isClickChatTime = 0;//默认开始可以发送

    private void sendInformation(String text) {//发送信息
        // Only one send is allowed while isClickChat is true. Nothing in this method clears it, so
        // later calls only show the onceEverySeconds toast.
        if (!isClickChat) {
            isClickChatTime = 0;
            //在这里进行Eventbus通信，进行发送操作，并把它添加到聊天列表中
            HashMap<String,String> map = new HashMap<>();
            map.put("tag","chat");
            map.put("contextText",text);
            // The message goes out on the event bus under tag "game", with "chat" as the map tag.
            // It is added to the local list straight away, without waiting for any reply.
            EventBus.getDefault().post(map, "game");
            isClickChat = true;//判断已经点击按钮显示发送中
            chatList.add(Name+"："+text);
            chatAdapter.notifyDataSetChanged();
            isChatTime = true;//是否可以再次发送聊天
            // Sending also collapses the chat panel and resets its button icon.
            isShowChat = false;//聊天框不展开
            btChat.setBackgroundResource(R.mipmap.ic_liaotian);
            llChat.setVisibility(View.GONE);
        }else{
            showToast(onceEverySeconds);
        }
    }
    private String Name = "";
    private ChatAdapter chatAdapter;
    private List<String> chatList = new ArrayList<>();


    void showToast(String message) {
        // The previous toast is cancelled so that quick repeated messages replace each other
        // instead of queuing.
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }


    /************************************************设置功能*******************************/
    private ConstraintLayout seting;
    private Group seting_g1;//画面设置
    private Group seting_g2;//控制配置
    private Group seting_g3;//帮助与反馈

    private TextView set_control, set_frame, set_help;
    private ConstraintLayout custom_button;
    private TextView custom_button_close, custom_button_default;
    TextView custom_button_yg;

    private String Right_rocker_on;/*右摇杆(开)*/
    private String Right_rocker_off;/*右摇杆(关)*/

    private void initSetView() {
        seting_g1 = findViewById(R.id.seting_g1);
        seting_g2 = findViewById(R.id.seting_g2);
        seting_g3 = findViewById(R.id.seting_g3);

        set_control = findViewById(R.id.set_control);
        set_frame = findViewById(R.id.set_frame);
        set_help = findViewById(R.id.set_help);

        custom_button = findViewById(R.id.custom_button);
        set_control.setOnClickListener(v -> {
            selectSet(0);
        });
        set_help.setOnClickListener(v -> {
            selectSet(1);
        });
        set_frame.setOnClickListener(v -> {
            selectSet(2);

        });

        custom_button_close.setOnClickListener(v -> {
            custom_button.setVisibility(View.GONE);
            seting.setVisibility(View.VISIBLE);
            menu_set.setVisibility(View.VISIBLE);
            // The flag is cleared before CustomButton is called with it, so the call sees the edit
            // mode as off.
            Config.s_keyboard = false;
            CustomButton(Config.s_keyboard);
        });
        custom_button_default.setOnClickListener(v -> {
            // The order matters: defaults must be written into CustomButtonMap before
            // initButtonPosition reads it. Otherwise the buttons would only be moved back to the
            // positions already in the map.
            initDefault();
            initButtonPosition();
        });

        custom_button_yg.setOnClickListener(v -> {
            // The label text itself holds the toggle state, so Right_rocker_on and
            // Right_rocker_off must be different strings. Each branch switches the label, the
            // visible right stick, the icon and btn_right_close together, so they stay in step.
            if (custom_button_yg.getText().equals(Right_rocker_on)) {//当前右摇杆开着的
                custom_button_yg.setText(Right_rocker_off);
                yaogan_right2.setVisibility(View.VISIBLE);
                yaogan_right.setVisibility(View.GONE);
                imgRightRocker.setImageResource(R.mipmap.kai);
                btn_right_close = true;
            } else {
                custom_button_yg.setText(Right_rocker_on);
                yaogan_right2.setVisibility(View.GONE);
                yaogan_right.setVisibility(View.VISIBLE);
                imgRightRocker.setImageResource(R.mipmap.guan);
                btn_right_close = false;
            }
        });
    }

    /**
     * 0 shows the control group (seting_g2), 1 shows help (seting_g3), and any other value shows
     * the picture group (seting_g1). The tab background follows the group. The null checks let
     * this run even if a view was not found.
     */
    private void selectSet(int i) {
        if (i == 0) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.VISIBLE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);

            if (set_control != null) set_control.setBackgroundResource(R.mipmap.set_item);
            if (set_frame != null) set_frame.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
            return;
        } else if (i == 1) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.VISIBLE);

            if (set_help != null) set_help.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_frame != null) set_frame.setBackgroundResource(0);
            return;
        } else {
            if (seting_g1 != null) seting_g1.setVisibility(View.VISIBLE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);

            if (set_frame != null) set_frame.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
            return;
        }
    }





    /**
     * Picks the surface that matches the engine's view mode. Layout params are used only when both
     * are positive. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so such a view falls
     * back to SCREEN_WIDTH x SCREEN_HEIGHT, which is 0,0,1920,1080 unless those fields change.
     */
    private void setGameRect()
    {
        if (WhaleCloud.getInstance().isLegcyView()) {
            if (mVideoViewLegacy.getLayoutParams().width > 0 && mVideoViewLegacy.getLayoutParams().height > 0) {
                WhaleCloud.getInstance().setGameRect(0, 0, mVideoViewLegacy.getLayoutParams().width, mVideoViewLegacy.getLayoutParams().height);
            } else {
                WhaleCloud.getInstance().setGameRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
        } else {
            if (mVideoView.getLayoutParams().width > 0 && mVideoView.getLayoutParams().height > 0) {
                WhaleCloud.getInstance().setGameRect(0, 0, mVideoView.getLayoutParams().width, mVideoView.getLayoutParams().height);
            } else {
                WhaleCloud.getInstance().setGameRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
        }
    }
    MoveButton yaogan_left;//摇杆
    MoveButton yaogan_right;//摇杆
    MoveButton fangxiang;//方向盘

    MoveButton Move_a;//a
    MoveButton Move_b;//b
    MoveButton Move_x;//x
    MoveButton Move_y;//y
    MoveButton Move_rs;//摇杆按钮
    MoveButton Move_rt;//rt扳机
    MoveButton Move_rb;//右前键
    MoveButton Move_ls;//左遥杆控件的按钮
    MoveButton Move_lt;//扳机
    MoveButton Move_lb;//左前键
    MoveButton Move_back;//返回
    MoveButton Move_start;//菜单


    /**
     * The keys match the button field names. Each value is an "x@y" position string written by
     * initDefault.
     */
    Map CustomButtonMap = new HashMap();

    /**
     * 默认配置
     */
    public void initDefault() {
        try {
            // Positions are design coordinates multiplied by the landscape scale factors and
            // stored as "x@y" strings for initButtonPosition. For example, with both scales at
            // 0.5, Move_a becomes x 760 and y 408.5. Any exception stops the remaining puts, and
            // the earlier entries stay in the map.
            CustomButtonMap.put("yaogan_left", 106 * Globe.landscapeScaleWidht + "@" + 653.5 * Globe.landscapeScaleHeight);//摇杆
            CustomButtonMap.put("fangxiang", 565 * Globe.landscapeScaleWidht + "@" + 730.0 * Globe.landscapeScaleHeight);//方向盘
            CustomButtonMap.put("yaogan_right", 1088.0 * Globe.landscapeScaleWidht + "@" + 742 * Globe.landscapeScaleHeight);//摇杆

            CustomButtonMap.put("Move_a", 1520 * Globe.landscapeScaleWidht + "@" + 817 * Globe.landscapeScaleHeight);//a
            CustomButtonMap.put("Move_b", 1688 * Globe.landscapeScaleWidht + "@" + 690 * Globe.landscapeScaleHeight);//b
            CustomButtonMap.put("Move_x", 1360 * Globe.landscapeScaleWidht + "@" + 699 * Globe.landscapeScaleHeight);//x
            CustomButtonMap.put("Move_y", 1520 * Globe.landscapeScaleWidht + "@" + 572 * Globe.landscapeScaleHeight);//y
            CustomButtonMap.put("Move_rs", 1712 * Globe.landscapeScaleWidht + "@" + 493 * Globe.landscapeScaleHeight);//摇杆按钮
            CustomButtonMap.put("Move_rt", 1496 * Globe.landscapeScaleWidht + "@" + 352 * Globe.landscapeScaleHeight);//rt扳机
            CustomButtonMap.put("Move_rb", 1307 * Globe.landscapeScaleWidht + "@" + 462 * Globe.landscapeScaleHeight);//右前键

            CustomButtonMap.put("Move_ls", 134 * Globe.landscapeScaleWidht + "@" + 303 * Globe.landscapeScaleHeight);//左遥杆控件的按钮
            CustomButtonMap.put("Move_lt", 44 * Globe.landscapeScaleWidht + "@" + 480 * Globe.landscapeScaleHeight);//扳机
            CustomButtonMap.put("Move_lb", 261 * Globe.landscapeScaleWidht + "@" + 404 * Globe.landscapeScaleHeight);//左前键

            CustomButtonMap.put("Move_back", 580 * Globe.landscapeScaleWidht + "@" + 149 * Globe.landscapeScaleHeight);//back
            CustomButtonMap.put("Move_start", 1180 * Globe.landscapeScaleWidht + "@" + 149 * Globe.landscapeScaleHeight);//start 菜单

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按保存的位置摆放各按钮
     */
    public void initButtonPosition() {
        // Each map value must have the form "x@y": the part before @ is x and the part after is y.
        // A key that is missing or empty leaves that button where it is. Only
        // NumberFormatException is caught, and it ends the method, so one bad number leaves every
        // later button in this list unplaced.
        try {
            if (CustomButtonMap.get("yaogan_left") != null && !TextUtils.isEmpty(CustomButtonMap.get("yaogan_left").toString())) {
                String value = CustomButtonMap.get("yaogan_left").toString();
                String[] values = value.split("@");
                yaogan_left.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("fangxiang") != null && !TextUtils.isEmpty(CustomButtonMap.get("fangxiang").toString())) {
                String value = CustomButtonMap.get("fangxiang").toString();
                String[] values = value.split("@");
                fangxiang.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("yaogan_right") != null && !TextUtils.isEmpty(CustomButtonMap.get("yaogan_right").toString())) {
                String value = CustomButtonMap.get("yaogan_right").toString();
                String[] values = value.split("@");
                yaogan_right.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }

            if (CustomButtonMap.get("Move_a") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_a").toString())) {
                String value = CustomButtonMap.get("Move_a").toString();
                String[] values = value.split("@");
                Move_a.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_b") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_b").toString())) {
                String value = CustomButtonMap.get("Move_b").toString();
                String[] values = value.split("@");
                Move_b.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_x") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_x").toString())) {
                String value = CustomButtonMap.get("Move_x").toString();
                String[] values = value.split("@");
                Move_x.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_y") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_y").toString())) {
                String value = CustomButtonMap.get("Move_y").toString();
                String[] values = value.split("@");
                Move_y.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }

            if (CustomButtonMap.get("Move_rs") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rs").toString())) {
                String value = CustomButtonMap.get("Move_rs").toString();
                String[] values = value.split("@");
                Move_rs.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_rt") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rt").toString())) {
                String value = CustomButtonMap.get("Move_rt").toString();
                String[] values = value.split("@");
                Move_rt.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_rb") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_rb").toString())) {
                String value = CustomButtonMap.get("Move_rb").toString();
                String[] values = value.split("@");
                Move_rb.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_lt") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_lt").toString())) {
                String value = CustomButtonMap.get("Move_lt").toString();
                String[] values = value.split("@");
                Move_lt.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_lb") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_lb").toString())) {
                String value = CustomButtonMap.get("Move_lb").toString();
                String[] values = value.split("@");
                Move_lb.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_ls") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_ls").toString())) {
                String value = CustomButtonMap.get("Move_ls").toString();
                String[] values = value.split("@");
                Move_ls.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }

            if (CustomButtonMap.get("Move_start") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_start").toString())) {
                String value = CustomButtonMap.get("Move_start").toString();
                String[] values = value.split("@");
                Move_start.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }
            if (CustomButtonMap.get("Move_back") != null && !TextUtils.isEmpty(CustomButtonMap.get("Move_back").toString())) {
                String value = CustomButtonMap.get("Move_back").toString();
                String[] values = value.split("@");
                Move_back.setPosition(Float.parseFloat(values[0]), Float.parseFloat(values[1]));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private JoystickView3 yaogan_right2;//摇杆
    private ImageView imgRightRocker;
    private TextView tvDiamondNum;

    private MyButton menu_set;
    private LinearLayout llChat;
    private MyButton btChat;

    private TextView speed1;
    private TextView speed2;
    private TextView speed3;
    private TextView speed4;
    private TextView speed5;
}
