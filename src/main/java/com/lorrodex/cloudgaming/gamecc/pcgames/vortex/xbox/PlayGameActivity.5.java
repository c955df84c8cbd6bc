package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.GameBuyDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView3;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyboardUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MoveButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.OnlineHelpDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Full-screen cloud game screen. It hosts the streamed video, the on-screen controls, the settings
 * and menu panels, chat, and in-game recharge.
 */
public class PlayGameActivity extends Activity {

    private boolean showKeyboard = false;
    /**
     * Height-to-width ratio of a 16:9 frame (9/16). It is compared against h/w ratios and divided
     * into heights to get a 16:9 width.
     */
    private static final double DESIGN_FACTOR = 0.5625;

    private double multiple=1.0;
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    /**
     * ZOOM_WIDTH/ZOOM_HEIGHT hold the size chosen at startup. ZOOM_W/ZOOM_H hold the size picked
     * later from the aspect setting. The two pairs are updated independently.
     */
    int ZOOM_WIDTH = 1920;
    int ZOOM_HEIGHT = 1080;
    int ZOOM_W = 1920;
    int ZOOM_H = 1080;

    JySurfaceView mVideoView;
    SurfaceView mVideoViewLegacy;
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;
    public boolean btn_right_close = false;
    FrameLayout NetworkKeyboard;
    MyButton mImageCursor;
    FrameLayout NetworkCursor;
    private JoystickView3 yaogan_right2;
    MoveButton yaogan_right;
    /**
     * Takes 1 when MNKeyboard (virtual keys) is the active panel and 3 when NetworkKeyboard is. No
     * other value is assigned here.
     */
    public int virtual_mode = 1;
    /**
     * Per the handle3/handle4 handlers, 1 is mouse mode and 2 is touch mode. Touch mode is the
     * default.
     */
    public int shubiao_mode = 2;
    FrameLayout MNKeyboard;
    boolean IsKeyBoard;
    boolean IsGameInput;
    boolean IsToggleKeyboard = false;
    /**
     * Set to 1 when the handle panel (HandleCL) is the one hidden and shown by menu_yincanganjian,
     * and 2 when NetworkKeyboard is.
     */
    public int Ismode = 1;
    private ConstraintLayout menu, seting, custom_button;
    private MyButton Move_show_hide;
    private Button select;
    private TextView wifi;
    private ImageView close_set;
    TextView handle1, handle2, handle3, handle4;
    private TextView proportion1, proportion2;
    TextView custom_button_yg;
    private TextView custom_button_default;
    private TextView custom_button_close, speed1, speed2, speed3, speed4, speed5, fadenum;

    private ProgressBar progressbar1;
    private String Key_show, Key_hide, Right_rocker_off, Right_rocker_on, Exit_the_game, quit_the_game;
    private String OK_to_exit, return_app;
    private MyButton menu_set;
    private ImageView menu_setting, menu_exit, menu_yincanganjian, menu_huamianshezhi, menu_keyboard, menu_return;
    private ConstraintLayout HandleCL;
    private ImageView loading;
    private ConstraintLayout loadingCL;
    private SeekBar skDpi;
    private TextView tvDpi;
    private ConstraintLayout content;
    private GameFrameLayOut gameLayout;
    private RelativeLayout qosLayout;
    private TextView qosTextView;

    private ConstraintLayout conDiamond;
    private TextView tvCountDown;
    private Button btRecharge;
    private ImageView imgShowHide;
    private Button btOnlineStatus;
    private TextView tvOnlineTip;
    private MyButton btSwitchKeyHandle;
    private MyButton btChat;
    private LinearLayout llChat;
    private TextView tvPleaseStart, tvPleaseWait, tvGg, tvUnstableNetwork, tvSorry, tvLeavingBye;
    private RecyclerView reChatList;
    private ImageView imgKeyVibration;
    private ImageView imgRightRocker;
    private ImageView imgVirtualShowHide;
    private ImageView imgKeySetting;
    private ImageView imgTextInput;
    private TextView tvCloseGame, tvDiamondNum, tvReturnApp;
    private RelativeLayout reBuy;

    private String PleaseStart, PleaseWait, GG, UnstableNetwork, Sorry, leavingBye;

    private Boolean isShow = false;//默认显示钻石个数
    //按键震动
    private boolean isShock = false;
    private boolean isKeyHandle = true;  //默认true-手柄
    private boolean isShowChat = false;  //聊天默认false-不显示
    private boolean textInput;

    private GameBuyDialog dialog;
    private String rechargeId,orderId,QuickPaymentId,payMoney,productId;
    private OnlineHelpDialog onlineHelpDialog;
    private KeyboardUtil keyboardUtil;

    /**
     * Must run after the content view is set, since every view is looked up by id. Views are bound
     * first, then listeners, then sizing is posted so it runs after the display size is read.
     */
    private void initUI() {
        qosLayout = (RelativeLayout) findViewById(R.id.qosLayout);
        // The QoS overlay is only made visible in debug builds. Otherwise it keeps its layout
        // visibility.
        if (NetHander.isDebug) {
            qosLayout.setVisibility(View.VISIBLE);
        }
        qosTextView = (TextView) findViewById(R.id.qosTextView);
        content = (ConstraintLayout) findViewById(R.id.content);
        gameLayout = (GameFrameLayOut) findViewById(R.id.video_renderer_layout);
        NetworkKeyboard = (FrameLayout) findViewById(R.id.NetworkKeyboard);
        MNKeyboard = (FrameLayout) findViewById(R.id.MNKeyboard);
        NetworkCursor = (FrameLayout) findViewById(R.id.NetworkCursor);
        menu_set = (MyButton) findViewById(R.id.menu_set);
        Move_show_hide = (MyButton) findViewById(R.id.Move_show_hide);
        wifi = (TextView) findViewById(R.id.wifi);
        seting = (ConstraintLayout) findViewById(R.id.seting);
        close_set = (ImageView) findViewById(R.id.close_set);
        custom_button_close = (TextView) findViewById(R.id.custom_button_close);
        custom_button_yg = (TextView) findViewById(R.id.custom_button_yg);
        custom_button_default = (TextView) findViewById(R.id.custom_button_default);
        custom_button = (ConstraintLayout) findViewById(R.id.custom_button);
        menu = (ConstraintLayout) findViewById(R.id.menu);
        menu_setting = (ImageView) findViewById(R.id.menu_setting);
        menu_exit = (ImageView) findViewById(R.id.menu_exit);
        menu_yincanganjian = (ImageView) findViewById(R.id.menu_yincanganjian);
        menu_huamianshezhi = (ImageView) findViewById(R.id.menu_huamianshezhi);
        menu_keyboard = (ImageView) findViewById(R.id.menu_keyboard);
        menu_return = (ImageView) findViewById(R.id.menu_return);
        loadingCL = (ConstraintLayout) findViewById(R.id.loadingCL);
        loading = (ImageView) findViewById(R.id.loading);
        progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
        fadenum = (TextView) findViewById(R.id.fadenum);
        speed1 = (TextView) findViewById(R.id.speed1);
        speed2 = (TextView) findViewById(R.id.speed2);
        speed3 = (TextView) findViewById(R.id.speed3);
        speed4 = (TextView) findViewById(R.id.speed4);
        speed5 = (TextView) findViewById(R.id.speed5);
        handle1 = (TextView) findViewById(R.id.handle1);
        handle2 = (TextView) findViewById(R.id.handle2);
        proportion1 = (TextView) findViewById(R.id.proportion1);
        proportion2 = (TextView) findViewById(R.id.proportion2);
        handle3 = (TextView) findViewById(R.id.handle3);
        handle4 = (TextView) findViewById(R.id.handle4);
        skDpi = (SeekBar) findViewById(R.id.sk_dpi);
        tvDpi = (TextView) findViewById(R.id.tv_dpi);
        conDiamond = (ConstraintLayout) findViewById(R.id.con_diamonds);
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        btRecharge = (Button) findViewById(R.id.bt_recharge);
        imgShowHide = (ImageView) findViewById(R.id.img_show_hide);
        btOnlineStatus = (Button) findViewById(R.id.bt_online_status);
        tvOnlineTip = (TextView) findViewById(R.id.tv_online_tip);
        btSwitchKeyHandle = (MyButton) findViewById(R.id.bt_switch_key_handle);
        btChat = (MyButton) findViewById(R.id.bt_chat);
        llChat = (LinearLayout) findViewById(R.id.ll_chat);
        tvPleaseStart = (TextView) findViewById(R.id.tv_please_start);
        tvPleaseWait = (TextView) findViewById(R.id.tv_please_wait);
        tvGg = (TextView) findViewById(R.id.tv_gg);
        tvUnstableNetwork = (TextView) findViewById(R.id.tv_unstable_network);
        tvSorry = (TextView) findViewById(R.id.tv_sorry);
        tvLeavingBye = (TextView) findViewById(R.id.tv_leaving_bye);
        reChatList = (RecyclerView) findViewById(R.id.re_chat_list);
        imgKeyVibration = (ImageView) findViewById(R.id.img_key_vibration);
        imgRightRocker = (ImageView) findViewById(R.id.img_right_rocker);
        imgVirtualShowHide = (ImageView) findViewById(R.id.img_virtual_show_hide);
        imgKeySetting = (ImageView) findViewById(R.id.img_key_setting);
        imgTextInput = (ImageView) findViewById(R.id.img_text_input);
        tvCloseGame = (TextView) findViewById(R.id.tv_close_game);
        tvDiamondNum = (TextView) findViewById(R.id.tv_diamond_num);
        tvReturnApp = (TextView) findViewById(R.id.tv_return_app);
        reBuy = (RelativeLayout) findViewById(R.id.re_buy);

        // 根据Vip等级显示和隐藏钻石数量
        setVip();

        // dialog is created later in this method; the null check covers a tap before then.
        reBuy.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.show();
            }
        });

        tvReturnApp.setOnClickListener(view -> {
            returnMain();
        });

        imgTextInput.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // textInput is toggled here but also overwritten by the keyboard callback, so it
            // reflects the last shown or hidden state.
            textInput = !textInput;
            showKeyboard = true;
            //切换文字输入键盘
            if (textInput) {
                imgTextInput.setImageResource(R.mipmap.kai);
                keyboardUtil.showKeyboard();
            } else {
                imgTextInput.setImageResource(R.mipmap.guan);
                keyboardUtil.hideKeyboard();
            }

        });

        imgKeyVibration.setOnClickListener(view -> {
            // The vibration choice is persisted under the key "isShock", with "1" stored when on.
            isShock = !isShock;
            if (isShock) {
                imgKeyVibration.setImageResource(R.mipmap.kai);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "1");
            } else {
                imgKeyVibration.setImageResource(R.mipmap.guan);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "");

            }
        });

        tvCloseGame.setOnClickListener(view -> {
            showDialog(Exit_the_game,quit_the_game,OK_to_exit,return_app, new IDialogTwoView(){

                @Override
                public void lisenterTrue() {
                    getExitGame();
                }

                @Override
                public void lisenterFalse() {

                }
            });
        });

        imgKeySetting.setOnClickListener(view -> {
            seting.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
            // Config.s_keyboard is set before CustomButton so the editor opens in key-edit mode.
            Config.s_keyboard = true;
            CustomButton(Config.s_keyboard);
        });

        imgVirtualShowHide.setOnClickListener(view -> {
            Config.keyEvent_time = 0;
            // is_immersion is flipped only after the UI update. True on entry means the controls
            // are currently hidden and are shown now. Move_show_hide and menu_yincanganjian apply
            // the same rule, so all three stay consistent.
            if (Config.is_immersion) {
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.VISIBLE);
                }
                imgVirtualShowHide.setImageResource(R.mipmap.kai);
                Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                Move_show_hide.setText(Key_hide);
            } else {
                if (HandleCL != null) {
                    HandleCL.setVisibility(View.GONE);
                }
                imgVirtualShowHide.setImageResource(R.mipmap.guan);
                Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                Move_show_hide.setText(Key_show);
            }
            Config.is_immersion = (!Config.is_immersion);

        });

        imgRightRocker.setOnClickListener(view -> {
            // The two right sticks are mutually exclusive: btn_right_close true shows
            // yaogan_right2 and hides yaogan_right. The label then shows Right_rocker_off, the
            // action that would undo it.
            if (btn_right_close) {
                btn_right_close = false;
                custom_button_yg.setText(Right_rocker_on);
                yaogan_right2.setVisibility(View.GONE);
                yaogan_right.setVisibility(View.VISIBLE);
                imgRightRocker.setImageResource(R.mipmap.guan);
            } else {
                btn_right_close = true;
                custom_button_yg.setText(Right_rocker_off);
                yaogan_right2.setVisibility(View.VISIBLE);
                yaogan_right.setVisibility(View.GONE);
                imgRightRocker.setImageResource(R.mipmap.kai);
            }

        });

        //多语言
        if (!Config.languageToLoad.equals("zh")){
            //虚拟按键
            btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
        }

        // The quick-chat buttons send the text they display. PleaseStart and the other phrase
        // strings must be loaded before initUI, or the buttons show and send nothing.
        tvPleaseStart.setText(PleaseStart);
        tvPleaseStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvPleaseStart.getText().toString();
                sendInformation(text);
            }
        });
        tvPleaseWait.setText(PleaseWait);
        tvPleaseWait.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                String text = tvPleaseWait.getText().toString();
                sendInformation(text);
            }
        });
        tvGg.setText(GG);
        tvGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvGg.getText().toString();
                sendInformation(text);
            }
        });
        tvUnstableNetwork.setText(UnstableNetwork);
        tvUnstableNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvUnstableNetwork.getText().toString();
                sendInformation(text);
            }
        });
        tvSorry.setText(Sorry);
        tvSorry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvSorry.getText().toString();
                sendInformation(text);
            }
        });
        tvLeavingBye.setText(leavingBye);
        tvLeavingBye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = tvLeavingBye.getText().toString();
                sendInformation(text);
            }
        });

        btChat.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                isShowChat = !isShowChat;
                if (isShowChat) {
                    btChat.setBackgroundResource(R.mipmap.btn_cuo);
                    llChat.setVisibility(View.VISIBLE);
                } else {
                    btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                    llChat.setVisibility(View.GONE);
                }
            }

            @Override
            public void onActionMove(float x,float y) {

            }


        });

        btSwitchKeyHandle.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                // The flag flips first, so true here means the user just switched to the handle
                // layout (mode 1). False means the NetworkKeyboard layout (mode 3). The settings
                // buttons are updated only for modes the session enables (IsGameInput /
                // IsKeyBoard).
                isKeyHandle = !isKeyHandle;
                if (isKeyHandle){
                    //1. 切换背景样式
                    //键盘手柄
                    //手柄背景
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.VISIBLE);
                    }
                    //键盘背景
                    if (NetworkKeyboard != null) {
                        NetworkKeyboard.setVisibility(View.GONE);
                    }
                    //2. 切换Icon样式
                    if (!Config.languageToLoad.equals("zh")){
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
                    }else {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing);
                    }
                    Move_show_hide.setVisibility(View.VISIBLE);
                    //3.更新虚拟模式
                    virtual_mode = 1;

                    //4.更新设置里面的样式
                    if (IsGameInput) {
                        // Mirrors the handle1 click handler so the settings page agrees with the
                        // floating switch.
                        handle1.setEnabled(false);
                        handle1.setTextColor(getResources().getColor(R.color.white));
                        handle1.setBackgroundResource(R.drawable.shape_red_bg2);
                        if (MNKeyboard != null) {
                            MNKeyboard.setVisibility(View.VISIBLE);
                        }
                        if (IsKeyBoard) {
                            NetworkKeyboard.setVisibility(View.GONE);
                            Ismode = 1;
                            handle2.setEnabled(true);
                            handle2.setTextColor(getResources().getColor(R.color.handle3_tx));
                            handle2.setBackgroundResource(R.drawable.shape_grey_bg);
                            custom_button_yg.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    //键盘手柄
                    //手柄背景
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.GONE);
                    }
                    //键盘背景
                    if (NetworkKeyboard != null) {
                        NetworkKeyboard.setVisibility(View.VISIBLE);
                    }
                    //切换Icon样式
                    if (!Config.languageToLoad.equals("zh")){
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu_e);
                    }else {
                        btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu);
                    }
                    Move_show_hide.setVisibility(View.GONE);
                    //3.更新虚拟模式
                    virtual_mode = 3;

                    //4.更新设置里面的样式
                    if (IsKeyBoard) {
                        // Mirrors the handle2 click handler.
                        handle2.setEnabled(false);
                        handle2.setTextColor(getResources().getColor(R.color.white));
                        handle2.setBackgroundResource(R.drawable.shape_red_bg);
                        NetworkKeyboard.setVisibility(View.VISIBLE);
                        if (IsGameInput) {
                            handle1.setTextColor(getResources().getColor(R.color.white));
                            handle1.setBackgroundResource(R.drawable.shape_grey_bg3);
                            handle1.setEnabled(true);
                            Ismode = 2;
                            if (MNKeyboard != null) {
                                MNKeyboard.setVisibility(View.GONE);
                            }
                            custom_button_yg.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onActionMove(float x,float y) {

            }
        });
        dialog = new GameBuyDialog(this, Config.gamePara.my_GameId);
        // Argument order is o, p, q, m, r, mapping to orderId, productId, QuickPaymentId, payMoney
        // and rechargeId. The names do not follow the parameter letters, so keep this mapping if
        // the callback changes.
        dialog.setPay(new GameBuyDialog.QuickPay() {
            @Override
            public void getPay(String o, String p, String q, String m, String r) {
                orderId = o;
                QuickPaymentId = q;
                payMoney = m;
                rechargeId = r;
                productId = p;
                //游戏内充值调用谷歌充值
                Log.d("PlayGameActivity", "getPay: 1");
                HashMap<String, String> map = new HashMap<>();
                map.put("tag","googlePay_start");
                map.put("orderId",orderId);
                map.put("productId",productId);
                map.put("QuickPaymentId",QuickPaymentId);
                map.put("type","1");
                // The payment is started by whatever subscribes to the "game" EventBus tag with
                // tag googlePay_start. This activity does not start it directly.
                EventBus.getDefault().post(map,"game");
                Log.d("PlayGameActivity", "Ev: googlePay_start=111=122323");
                Log.d("PlayGameActivity", "getPay: 2");

                //神策统计
                try {
                    // Analytics runs after the payment event is posted. A JSONException is only
                    // printed, so a tracking failure never blocks the purchase.
                    JSONObject properties = new JSONObject();
                    properties.put("item_id", productId);
                    properties.put("item_price", payMoney);
                    properties.put("order_id", orderId);
                    properties.put("recharge_id", rechargeId);
                    properties.put("recharge_mode", "谷歌支付");
                    properties.put("recharge_type", "游戏内支付");
                    SensorsDataAPI.sharedInstance().track("SendRechargeOrderFE", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Dialogs bring back the system bars, so closing one re-hides them.
            @Override
            public void close() {
                //隐藏虚拟滑块
                hideBottomUIMenu();
            }
        });

        onlineHelpDialog = new OnlineHelpDialog(this,R.style.MyDialog);
        onlineHelpDialog.getCloseHelp(() -> {
            //隐藏虚拟滑块
            hideBottomUIMenu();
        });
        //充值模块
        imgShowHide.setImageResource(R.mipmap.btn_shang);
        imgShowHide.setOnClickListener(view -> {
            // isShow true means the diamond panel is hidden. The default, false, keeps it visible
            // with the up arrow.
            isShow = !isShow;
            if (isShow){
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setImageResource(R.mipmap.btn_xia);
            } else {
                conDiamond.setVisibility(View.VISIBLE);
                imgShowHide.setImageResource(R.mipmap.btn_shang);
            }
        });

        btRecharge.setOnClickListener(view -> {
            // Guards against calling show() on an already open dialog from repeated taps.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width is always the longer side, so the values describe the landscape frame even if the
        // activity is measured while still in portrait. For example, 1080x2340 becomes 2340x1080.
        if (dm.widthPixels > dm.heightPixels) {
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
        } else {
            SCREEN_WIDTH = dm.heightPixels;
            SCREEN_HEIGHT = dm.widthPixels;
        }
        //适配比例
        Globe.landscapeScaleWidht = (float) SCREEN_WIDTH / Globe.landscapeSW;
        // Both factors scale the layout by the measured landscape size relative to
        // Globe.landscapeSW and Globe.landscapeSH. They must be set after the swap above so width
        // pairs with the longer side.
        Globe.landscapeScaleHeight = (float) SCREEN_HEIGHT / Globe.landscapeSH;

        //游戏界面灵敏度
        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvDpi.setText(progress+"");
                // Sensitivity grows linearly from 0.7: progress 0 gives 0.7, 3 gives 1.0 (the
                // default of multiple), 10 gives 1.7.
                multiple = 0.7+0.1*progress;
                Log.d("PlayGameActivity", "onProgressChanged: multiple=="+multiple);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //画面显示比例
        proportion1.setOnClickListener(v -> {
            //自适应屏幕
            proportion1.setTextColor(getResources().getColor(R.color.white));
            proportion1.setBackgroundResource(R.drawable.shape_red_bg);
            proportion2.setTextColor(getResources().getColor(R.color.handle3_tx));
            proportion2.setBackgroundResource(R.drawable.shape_grey_bg);
            //修改UI尺寸
            gameLayout.post(new Runnable() {
                @Override
                public void run() {
                    FrameLayout.LayoutParams layoutParams = null;
                    int w = SCREEN_WIDTH, h = SCREEN_HEIGHT;
                    // Ratio is height over width, so it is compared against DESIGN_FACTOR (9/16)
                    // rather than 16/9.
                    double scale = (double) h / w;
                    // Screens wider than 16:9 (height/width at most 0.5625) fill the whole
                    // display. Narrower screens get a video view larger than the display, so the
                    // picture is cropped rather than letterboxed.
                    if (scale <= DESIGN_FACTOR) {
                        // 全屏
                        ZOOM_W = SCREEN_WIDTH;
                        ZOOM_H = SCREEN_HEIGHT;
                    } else {
                        // 以高为准,然后计算出宽，然后处理
                        double zoomWid = (double) SCREEN_HEIGHT / 9 * 16;
                        // Worked example for a 1920x1200 screen: zoomWid = 1200/9*16 = 2133.3, dW
                        // = 213.3, dH = 213.3/2133.3*1200 = 120, so the view becomes 2133x1320.
                        // For 2048x1536 it becomes 2730x1920. The (int) casts below truncate the
                        // fractions.
                        double dW = zoomWid - SCREEN_WIDTH;
                        double dH = (dW / zoomWid) * SCREEN_HEIGHT;
                        ZOOM_W = (int) zoomWid;
                        ZOOM_H = (int) (SCREEN_HEIGHT + dH);
                    }
                    if (WhaleCloud.getInstance().isLegcyView()) {
                        layoutParams = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                        layoutParams.width = ZOOM_W;
                        layoutParams.height = ZOOM_H;
                        mVideoViewLegacy.setLayoutParams(layoutParams);
                        mVideoViewLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);
                    } else {
                        layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                        layoutParams.width = ZOOM_W;
                        layoutParams.height = ZOOM_H;
                        mVideoView.setLayoutParams(layoutParams);
                        mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);

                    }
                    layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                    layoutParams.width = ZOOM_W;
                    layoutParams.height = ZOOM_H;
                    NetworkCursor.setLayoutParams(layoutParams);


                }
            });
        });
        proportion2.setOnClickListener(v -> {
            //原比例带黑边
            proportion1.setTextColor(getResources().getColor(R.color.handle3_tx));
            proportion1.setBackgroundResource(R.drawable.shape_grey_bg);
            proportion2.setTextColor(getResources().getColor(R.color.white));
            proportion2.setBackgroundResource(R.drawable.shape_red_bg);
            gameLayout.post(() -> {
                // Both ZOOM_W and ZOOM_H end equal to the screen size, so "original ratio" means
                // the video view exactly covers the measured display.
                ZOOM_W = 0;
                FrameLayout.LayoutParams layoutParams = null;
                if (WhaleCloud.getInstance().isLegcyView()) {
                    layoutParams = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    layoutParams.width = SCREEN_WIDTH;
                    layoutParams.height = SCREEN_HEIGHT;
                    mVideoViewLegacy.setLayoutParams(layoutParams);
                } else {
                    layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    layoutParams.width = SCREEN_WIDTH;
                    layoutParams.height = SCREEN_HEIGHT;
                    mVideoView.setLayoutParams(layoutParams);
                }
                layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
                layoutParams.width = SCREEN_WIDTH;
                layoutParams.height = SCREEN_HEIGHT;
                NetworkCursor.setLayoutParams(layoutParams);
                ZOOM_W = SCREEN_WIDTH;
                ZOOM_H = SCREEN_HEIGHT;
            });
        });

        //画质
        speed1.setOnClickListener(view -> {
            // speed1 to speed5 pass quality levels 6 to 10 in ascending order.
            setPictureQuality(6, speed1);
        });
        speed2.setOnClickListener(view -> {
            setPictureQuality(7, speed2);
        });
        speed3.setOnClickListener(view -> {
            setPictureQuality(8, speed3);
        });
        speed4.setOnClickListener(view -> {
            setPictureQuality(9, speed4);
        });
        speed5.setOnClickListener(view -> {
            setPictureQuality(10, speed5);
        });

        //虚拟按键和手柄
        handle1.setOnClickListener(view -> {
            //虚拟按键
            if (IsGameInput) {
                // Only acts when the session enables game input. Ismode moves to 1 only when
                // keyboard input is also enabled, because otherwise there is no second mode to
                // leave.
                handle1.setEnabled(false);                  //虚拟按键
                imgKeySetting.setEnabled(true);         //虚拟按键设置按钮
                handle1.setTextColor(getResources().getColor(R.color.white));
                handle1.setBackgroundResource(R.drawable.shape_red_bg2);
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.VISIBLE);
                }
                if (IsKeyBoard) {
                    NetworkKeyboard.setVisibility(View.GONE);
                    Ismode = 1;
                    handle2.setEnabled(true);
                    handle2.setTextColor(getResources().getColor(R.color.handle3_tx));
                    handle2.setBackgroundResource(R.drawable.shape_grey_bg);
                    custom_button_yg.setVisibility(View.VISIBLE);
                }
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.VISIBLE);
                }
                if (NetworkKeyboard != null) {
                    NetworkKeyboard.setVisibility(View.GONE);
                }
                //切换Icon样式
                if (!Config.languageToLoad.equals("zh")){
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing_e);
                }else {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_shoubing);
                }
                Move_show_hide.setVisibility(View.VISIBLE);
            }
        });

        handle2.setOnClickListener(view -> {
            //陀螺仪
            if (IsKeyBoard) {
                // Only acts when keyboard input is enabled. imgKeySetting is disabled because key
                // customisation applies only to the virtual-key panel.
                handle2.setEnabled(false);
                imgKeySetting.setEnabled(false);
                handle2.setTextColor(getResources().getColor(R.color.white));
                handle2.setBackgroundResource(R.drawable.shape_red_bg);
                NetworkKeyboard.setVisibility(View.VISIBLE);
                if (IsGameInput) {
                    handle1.setEnabled(true);
                    handle1.setTextColor(getResources().getColor(R.color.handle3_tx));
                    handle1.setBackgroundResource(R.drawable.shape_grey_bg3);
                    Ismode = 2;
                    if (MNKeyboard != null) {
                        MNKeyboard.setVisibility(View.GONE);
                    }
                    custom_button_yg.setVisibility(View.GONE);
                }
                if (MNKeyboard != null) {
                    MNKeyboard.setVisibility(View.GONE);
                }
                if (NetworkKeyboard != null) {
                    NetworkKeyboard.setVisibility(View.VISIBLE);
                }
                //切换Icon样式
                if (!Config.languageToLoad.equals("zh")){
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu_e);
                }else {
                    btSwitchKeyHandle.setBackgroundResource(R.mipmap.ic_jianshu);
                }
                Move_show_hide.setVisibility(View.GONE);
                virtual_mode = 3;
            }
        });

        //鼠标和触屏
        handle3.setOnClickListener(view -> {
            //鼠标
            if (shubiao_mode == 2) {
                // The guard makes repeat taps no-ops. Mouse and touch stay mutually exclusive,
                // with exactly one option disabled as the current choice.
                shubiao_mode = 1;
                handle3.setEnabled(false);
                handle3.setTextColor(getResources().getColor(R.color.white));
                handle3.setBackgroundResource(R.drawable.shape_red_bg);
                handle4.setEnabled(true);
                handle4.setTextColor(getResources().getColor(R.color.handle3_tx));
                handle4.setBackgroundResource(R.drawable.shape_grey_bg);

            }
        });

        handle4.setOnClickListener(view -> {
            //触屏
            if (shubiao_mode == 1) {
                shubiao_mode = 2;
                handle4.setEnabled(false);
                handle4.setTextColor(getResources().getColor(R.color.white));
                handle4.setBackgroundResource(R.drawable.shape_red_bg);
                handle3.setEnabled(true);
                handle3.setTextColor(getResources().getColor(R.color.handle3_tx));
                handle3.setBackgroundResource(R.drawable.shape_grey_bg);
            }
        });

        menu_set.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                // Re-syncs the text-input switch icon with textInput each time settings open,
                // since the keyboard may have been closed elsewhere.
                seting.setVisibility(View.VISIBLE);
                selectSet(0);
                if (keyboardUtil != null){
                    if (textInput){
                        imgTextInput.setImageResource(R.mipmap.kai);
                    }else {
                        imgTextInput.setImageResource(R.mipmap.guan);
                    }
                }
            }

            @Override
            public void onActionMove(float x, float y) {

            }

        });
        Move_show_hide.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                Config.keyEvent_time = 0;
                // Same toggle as imgVirtualShowHide, also resetting Config.keyEvent_time before
                // the flip.
                if (Config.is_immersion) {
                    if (HandleCL != null) {
                        HandleCL.setVisibility(View.VISIBLE);
                    }
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText(Key_hide);
                    imgVirtualShowHide.setImageResource(R.mipmap.kai);
                    if (menu_yincanganjian != null) {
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
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText(Key_show);
                    imgVirtualShowHide.setImageResource(R.mipmap.guan);
                    if (menu_yincanganjian != null) {
                        if (!Config.languageToLoad.equals("zh")){
                            menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                        }else {
                            menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                        }
                    }
                }
                Config.is_immersion = (!Config.is_immersion);

            }

            @Override
            public void onActionMove(float x, float y) {

            }
        });
        close_set.setOnClickListener(view -> {
            seting.setVisibility(View.GONE);
        });
        menu_exit.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }

            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
                @Override
                public void lisenterTrue() {
                    getExitGame();
                }

                @Override
                public void lisenterFalse() {

                }
            });
        });
        menu_setting.setOnClickListener(view -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            selectSet(0);
        });
        menu_huamianshezhi.setOnClickListener(view -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // Opens the settings panel on page 3 instead of page 0.
            selectSet(3);
        });
        menu_yincanganjian.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            // Unlike the other two toggles, this one picks the panel by Ismode: HandleCL in mode
            // 1, NetworkKeyboard in mode 2.
            if (Config.is_immersion) {
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.xianshi);
                    Move_show_hide.setText(Key_hide);
                }
                if (Ismode == 1) {
                    if (HandleCL != null) {
                        HandleCL.setVisibility(View.VISIBLE);
                    }
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.VISIBLE);
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")){
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
                    }else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian);
                    }
                }

            } else {
                if (Ismode == 1) {
                    if (HandleCL != null && select != null) {
                        HandleCL.setVisibility(View.GONE);
                    }
                } else if (Ismode == 2) {
                    NetworkKeyboard.setVisibility(View.GONE);
                }
                if (Move_show_hide != null) {
                    Move_show_hide.setBackgroundResource(R.mipmap.yingcang);
                    Move_show_hide.setText(Key_show);
                }
                if (menu_yincanganjian != null) {
                    if (!Config.languageToLoad.equals("zh")){
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi_e);
                    }else {
                        menu_yincanganjian.setImageResource(R.mipmap.btn_anjianxinashi);
                    }
                }

            }
            Config.is_immersion = (!Config.is_immersion);

        });
        menu_keyboard.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            showKeyboard = true;
            keyboardUtil.showKeyboard();
        });
        menu_return.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            LogUtil.i("游戏挂起中0");
            returnMain();
        });

        // Exactly one of the two video views is used, chosen by the engine's legacy flag. Only
        // that field is assigned here; the other stays null and is never touched by the resize
        // handlers.
        if (WhaleCloud.getInstance().isLegcyView()) {
            mVideoViewLegacy = findViewById(R.id.video_render_legacy);
            mVideoViewLegacy.bringToFront();
        } else {
            mVideoView = findViewById(R.id.video_render);
            // 默认使用ASPECT_FULL_SCREEN 模式
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
        }

        gameLayout.post(new Runnable() {
            @Override
            public void run() {

                // Initial sizing runs in a posted runnable so it happens on the UI thread after
                // the current setup work, once SCREEN_WIDTH and SCREEN_HEIGHT have been measured
                // below. quota is the 16:9 width for the screen height, e.g. 1080/0.5625 = 1920. A
                // 2340x1080 screen is wider, so the video is capped at 1920 wide. A screen no
                // wider than 16:9 keeps its full width, and both aspect choices are disabled
                // because they would make no difference.
                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 16-9 = 0.5625 = 9/16.;
                int quota = (int) (1.0 * (ZOOM_HEIGHT) / DESIGN_FACTOR);//定义16-9 时的最大宽度
                if (ZOOM_WIDTH > quota) {
                    // 超出屏幕范围
                    ZOOM_WIDTH = quota;
                } else {
                    // 按 16-9 模式
                    proportion1.setEnabled(false);
                    proportion2.setEnabled(false);
                    proportion2.setBackgroundResource(R.drawable.bg_border_performance2);
                }
                if (WhaleCloud.getInstance().isLegcyView()) {
                    // Fallback in case the view was not looked up above. The unused renderer is
                    // hidden so the two surfaces do not stack.
                    if (mVideoViewLegacy == null){
                        mVideoViewLegacy = findViewById(R.id.video_render_legacy);
                        mVideoViewLegacy.bringToFront();
                        if (mVideoView!=null){
                            mVideoView.setVisibility(View.GONE);
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoViewLegacy.getLayoutParams();
                    layoutParams.width = ZOOM_WIDTH;
                    layoutParams.height = ZOOM_HEIGHT;
                    mVideoViewLegacy.bringToFront();
                    mVideoViewLegacy.setLayoutParams(layoutParams);
                    mVideoViewLegacy.addOnLayoutChangeListener(OnVideoViewLayoutChange);
                    // The engine gets the view only after its size and layout listener are set, so
                    // the first layout pass already uses the chosen size.
                    WhaleCloud.getInstance().initVideoViewLegacy(mVideoViewLegacy);
                } else {
                    if (mVideoView == null){
                        mVideoView = findViewById(R.id.video_render);
                        mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
                        if (mVideoViewLegacy!=null){
                            mVideoViewLegacy.setVisibility(View.GONE);
                        }
                    }
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
                    layoutParams.width = ZOOM_WIDTH;
                    layoutParams.height = ZOOM_HEIGHT;
                    mVideoView.jySetScaleType(mScalingType);
                    mVideoView.setLayoutParams(layoutParams);
                    mVideoView.addOnLayoutChangeListener(OnVideoViewLayoutChange);

                    WhaleCloud.getInstance().initVideoView(mVideoView);
                }

            }
        });
        //鼠标模式的NetworkCursor的大小和x,y
        NetworkKeyboard.post(() -> {
            // Sizes the cursor layer from ZOOM_WIDTH/ZOOM_HEIGHT, which only the gameLayout
            // runnable above sets. Until that runs they still hold 1920x1080. The touch listener
            // is attached here, after the cursor layer has been sized.
            FrameLayout.LayoutParams layoutParams = null;
            layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            layoutParams.width = ZOOM_WIDTH;
            layoutParams.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(layoutParams);
            NetworkCursor.setOnTouchListener(touchListener);
        });

        mImageCursor = findViewById(R.id.imageCursor);

        initHandle();
        initSetView();
        //多语言适配
        if (!Config.languageToLoad.equals("zh")){
            // Any language other than "zh" uses the _e image set.
            menu_setting.setImageResource(R.mipmap.btn_menu_setting_e);
            menu_exit.setImageResource(R.mipmap.btn_menu_exit_e);
            menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
            menu_huamianshezhi.setImageResource(R.mipmap.btn_huamianshezhi_e);
            menu_return.setImageResource(R.mipmap.btn_menu_return_e);
            menu_keyboard.setImageResource(R.mipmap.btn_menu_keyboard_e);
        }

        btOnlineStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help image is loaded before show() so the dialog opens with content. The
                // isShowing check drops repeat taps.
                if (onlineHelpDialog != null && !onlineHelpDialog.isShowing()) {
                    onlineHelpDialog.showHelpImage();
                    onlineHelpDialog.show();
                }
            }
        });

        //虚拟按键切换键盘
        keyboardUtil = new KeyboardUtil(this,this);
        // keyboardUtil is created at the end of initUI. Earlier click handlers can still call it
        // because clicks are only delivered after initUI returns.
        keyboardUtil.setKeyboardView(new KeyboardUtil.IsKeyboardShow() {
            @Override
            public void isShow(boolean b) {
                // This callback is the only place the keyboard's real state is copied back into
                // textInput. The settings icon at menu_set reads it to stay in sync when the
                // keyboard closes by other means. While typing, the active control panel
                // (MNKeyboard in mode 1, NetworkKeyboard in mode 3) is hidden. It is restored when
                // the keyboard closes.
                textInput = b;
                if (b) {
                    if (virtual_mode == 1) {
                        if (MNKeyboard != null) {
                            MNKeyboard.setVisibility(View.GONE);                                //虚拟按键
                        }
                    } else if (virtual_mode == 3) {
                        if (NetworkKeyboard != null) {
                            NetworkKeyboard.setVisibility(View.GONE);                           //陀螺仪
                        }
                    }
                    Move_show_hide.setVisibility(View.GONE);
                    btSwitchKeyHandle.setVisibility(View.GONE);
                } else {
                    // On close, Move_show_hide returns only in mode 1 because mode 3 keeps it
                    // hidden, matching btSwitchKeyHandle's mode 3 branch.
                    if (virtual_mode == 1) {
                        if (MNKeyboard != null) {
                            MNKeyboard.setVisibility(View.VISIBLE);                                //虚拟按键
                        }
                        Move_show_hide.setVisibility(View.VISIBLE);
                    } else if (virtual_mode == 3) {
                        if (NetworkKeyboard != null) {
                            NetworkKeyboard.setVisibility(View.VISIBLE);                           //陀螺仪
                        }
                    }
                }
            }
        });
    }
}
