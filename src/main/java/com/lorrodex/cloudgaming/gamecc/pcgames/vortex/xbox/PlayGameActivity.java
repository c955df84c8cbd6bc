/*
 * Runs one streamed game session in a full-screen Android screen. onCreate checks the GameData
 * extra, builds every view, starts the WhaleCloud session with mListener, and registers both a
 * one-second tick and EventBus. Input leaves through WhaleCloud along three paths: touches on
 * NetworkCursor become mouse events in touchListener, the inflated gamepad writes button flags and
 * stick axes into one shared controller object, and VirtualKey turns a server key list into key,
 * mouse and joystick controls. mListener drives the loading bar, the latency badge, play-time
 * reports and the running stats. closeGame and onGameStop report the exit and post an ExitGame map
 * on the "game" EventBus tag, and Ev handles maps posted on the "main" tag.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.CountDownTimerUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.GameBuyDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView3;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyboardUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MoveButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.OnlineHelpDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.PeterTimeCountRefresh;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.SubscribeTimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter.ChatAdapter;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.tController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import com.zjrx.jyengine.WhaleCloud;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import android.view.KeyEvent;
import com.bumptech.glide.Glide;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.GsonJsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JoystickView2;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.glide.GlideImageLoader;
import com.zjrx.jyengine.input.handle.GameHandle;
import org.json.JSONArray;
import android.content.Context;
import android.provider.Settings;
import android.view.ViewConfiguration;
import com.blankj.utilcode.util.RomUtils;
import com.google.gson.Gson;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.BaseAlertDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.TipsDialog;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.ExitGameBean;
import java.lang.reflect.Method;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.VirtualKeyListBean;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppFileUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.threadPool.ThreadPoolProxyFactory;
import org.simple.eventbus.Subscriber;

/**
 * Activity that runs one cloud game session. It needs a non-empty "GameData" extra, registers
 * itself with ActivityCollector and EventBus, and finishes when the session stops.
 * Full-screen cloud game screen. It hosts the streamed video, the on-screen controls, the settings
 * and menu panels, chat, and in-game recharge.
 * Hosts the touch gamepad, where every button and stick writes into player1 and sends it through
 * WhaleCloud.
 * 游戏页面入口
 * Activity for the game screen. It turns on-screen virtual keys, a joystick and touch drags into
 * key and mouse events sent through WhaleCloud.
 */
public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";
    /**
     * Drag state of the current touch. It is 0 until the finger moves more than 10 units from the
     * press point, 1 when that movement starts within 500 ms of touch-down, and 2 when it starts
     * later, in which case a left-button press has already been sent. The delayed release posted
     * on lift resets it to 0. Being static, one value is shared by every instance of this
     * activity.
     */
    public static int longPress; //长按 单击

    /**
     * Most text fields from here to the end of this group are filled from string resources by
     * internationalization(). onCreate calls it after applying Config.languageToLoad and before
     * initUI, so listeners wired in initUI see texts in the chosen language.
     */
    private String Archive_acquisition_failed;
    private String Exit_the_game;
    private String GG;
    private String ImageUrl;
    private String Key_hide;
    private String Key_show;
    private String Modified_successfully;
    private String None;
    private String OK_to_exit;
    private String OnlineMode;
    private String PleaseStart;
    private String PleaseWait;
    private String QuickPaymentId;
    private String Right_rocker_off;/*右摇杆(关)*/
    private String Right_rocker_on;/*右摇杆(开)*/
    private String Sorry;
    private String Subscription;
    private String UnstableNetwork;
    /** 非VIP切换高清晰度时的提示 */
    private String beVIP;
    private String because;
    private String disconnected;
    private String game_tip;
    private String leavingBye;
    private String newUsersJoin;
    private String onceEverySeconds; //发送过于频繁时的提示文字
    private String online;
    /**
     * orderId, QuickPaymentId, payMoney, rechargeId and productId are written by the GameBuyDialog
     * pay callback in initUI. They are then forwarded in the googlePay_start EventBus map and in
     * the SendRechargeOrderFE analytics event.
     */
    private String orderId;
    private String payChannel;
    private String payMoney;
    private String productId;
    private String productId1;
    private String quit_the_game;
    private String rechargeId;
    private String return_app;
    private String theOtherPlayer;
    private String time;

    // Move_rt: rt扳机
    // Move_rb: 右前键
    // Move_lt: 扳机
    // Move_lb: 左前键
    // Move_back: 返回
    // Move_start: 菜单
    MoveButton Move_lt, Move_lb, Move_rt, Move_rb, Move_back, Move_start;
    // Move_a: a
    // Move_b: b
    // Move_x: x
    // Move_y: y
    MoveButton Move_y, Move_b, Move_a, Move_x;
    /**
     * Touch targets inside the inflated gamepad. initHandle gives each one a CustomOnTouchListener
     * that carries its own button flag, and CustomButton switches their clickability and drawables
     * when the layout editor opens or closes.
     */
    TextView lt, lb, ls, rt, rb, rs, back, start;
    TextView button_y, button_b, button_a, button_x;
    /**
     * Choice buttons in the settings panel. handle1 and handle2 switch between the gamepad overlay
     * (MNKeyboard) and the server key layer (NetworkKeyboard). handle3 and handle4 switch
     * shubiao_mode between 1 and 2, and the chosen button is disabled so that tapping it again
     * does nothing.
     */
    TextView handle1, handle2, handle3, handle4;
    /**
     * Root view inflated from layout_handle in initHandle. Every gamepad control and HandleCL are
     * looked up from this view, not from the activity content.
     */
    View handleView;
    private JoystickView3 yaogan_right2; //摇杆
    // yaogan_left: 摇杆
    // yaogan_right: 摇杆
    // fangxiang: 方向盘
    /** 自定义摇杆控件*/
    MoveButton yaogan_left, yaogan_right, fangxiang;

    /**
     * Cross pad. The four straight pads send the single flags 1, 2, 4 and 8. The four diagonal
     * pads in the next line send the sum of two of those flags and also forward the touch to both
     * neighbours.
     */
    ImageView dpad_up, dpad_down, dpad_left, dpad_right;
    ImageView dpad_up_right, dpad_down_right, dpad_up_left, dpad_down_left;


    /**
     * Scales finger coordinates in relative mode only; absolute mode sends raw view coordinates.
     * Factor applied to raw touch coordinates before drag offsets are computed.
     */
    private double multiple = 1.0;
    private ImageView imgTextInput;
    /**
     * Background image of the loading overlay. GameLoading fills it from the LoadBgImage URL
     * returned for the current game id.
     */
    private ImageView loading;
    /**
     * Loading overlay. It is hidden when the progress animation reaches 100, or one second after
     * session event 54000, whichever comes first.
     */
    private ConstraintLayout loadingCL;
    /**
     * Container of the gamepad controls, found in handleView. Move_show_hide, imgVirtualShowHide,
     * select and menu_yincanganjian show or hide it according to Config.is_immersion.
     */
    private ConstraintLayout HandleCL;

    private TextView tvGg;
    /**
     * Toggle for haptic feedback. It flips isShock and saves "1" or empty text under the isShock
     * parameter, and the gamepad listeners vibrate only while isShock is true.
     */
    private ImageView imgKeyVibration;

    public boolean bGameStart = false;   // game should inited
    int mFrameWidth = 1920;
    int mFrameHeight = 1080;
    /**
     * Clamp bounds for the relative-mode cursor; absolute mode clamps only at 0.
     * Fallback size for the game rect when the video view has no positive layout size.
     * Cursor positions from drags are clamped to this width and height.
     */
    // SCREEN_WIDTH: x轴;
    // SCREEN_HEIGHT: y轴;
    private int SCREEN_WIDTH = 1920, SCREEN_HEIGHT = 1080;
    /**
     * Video size computed once in the layout step that initUI posts. It starts as the screen size,
     * and the width is capped at height divided by DESIGN_FACTOR. The same size is given to the
     * NetworkCursor touch layer.
     */
    int ZOOM_WIDTH = 1920, ZOOM_HEIGHT = 1080;
    /**
     * Video size chosen by the proportion buttons. proportion1 computes a 16:9 fill size, and
     * proportion2 sets both values back to the screen size.
     */
    int ZOOM_W = 1920, ZOOM_H = 1080;
    /**
     * 当前横竖屏
     */
    int orientation_now = Configuration.ORIENTATION_LANDSCAPE;
    /**
     * 上一次横竖屏
     */
    int orientation_last = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Scale type applied to the non-legacy video view in the posted layout step of initUI.
     */
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;


    /**
     * Raw session descriptor from the GameData extra. startGame passes it unchanged to
     * WhaleCloud.start or reconPlayGame, and an empty or missing value makes onCreate finish at
     * once.
     */
    private String gameData = "";

    /**
     * false means the right stick is on. Other code flips this flag to turn the stick off.
     * True while the alternate right stick (yaogan_right2) is shown in place of yaogan_right.
     */
    public boolean btn_right_close = false;
    //画面模式 虚拟
    public int virtual_mode = 1;
    /**
     * 2 selects relative mode; any other value takes the absolute-mode branch.
     * Per the handle3/handle4 handlers, 1 is mouse mode and 2 is touch mode. Touch mode is the
     * default.
     */
    public int shubiao_mode = 2; //相对模式

    /*--------------------------手柄UI---------------------------*/
    tController player1 = new tController((byte) 0);

    // Move_rs: 摇杆按钮
    // Move_ls: 左遥杆控件的按钮
    MoveButton Move_ls, Move_rs;

    /**
     * Only one of mVideoView and mVideoViewLegacy is used, chosen by WhaleCloud.isLegcyView().
     * Each code path that touches the video calls that check again and picks the matching field,
     * so the unused field may stay null.
     */
    JySurfaceView mVideoView; //视频层布局

    SurfaceView mVideoViewLegacy; //视频层布局

    /**
     * Cursor image on the touch layer. updateCursorPosition moves it through translation and
     * updateCursorIcon restyles it. Virtual mouse keys read its x and y back as the click
     * position.
     */
    MyButton mImageCursor;
    /**
     * Layer of the touch gamepad. It is shown while virtual_mode is 1, and the keyboard callback
     * hides it while the text keyboard is open.
     */
    FrameLayout MNKeyboard;
    /**
     * Flags that gate the mode switches. handle1 and the gamepad branch of btSwitchKeyHandle act
     * only when IsGameInput is true, and handle2 and the key-layer branch act only when IsKeyBoard
     * is true. updateCursorIcon uses IsGameMouse to choose between the default cursor and no
     * cursor.
     */
    boolean IsKeyBoard, IsGameInput, IsGameMouse;

    /**
     * popupPraise value from the exit reply. Both onGameStop and closeGame store it before handing
     * the reply to GameEndSen.
     */
    int popupPraise;


    /**
     * Last toast shown by showToast. It is cancelled before the next one is made, so quick
     * repeated messages replace each other instead of queueing.
     */
    Toast m_currentToast;


    /**
     * 存放游戏界面信息
     */
    private GameFrameLayOut gameLayout;
    /**
     * imgShowHide folds the diamond panel, imgRightRocker switches which right stick is shown, and
     * imgKeySetting opens the gamepad layout editor.
     */
    private ImageView imgShowHide, imgRightRocker, imgKeySetting;

    private ConstraintLayout content;
    /**
     * Shows the minutes and seconds left on the PeterTimeCountRefresh that controlGameFromTime
     * starts when playable time runs low.
     */
    private TextView tvCountDown;
    private CountDownTimerUtil countDownTimerUtil;

    /**
     * Floating toggle for the gamepad. It flips Config.is_immersion and shows or hides HandleCL,
     * and it is hidden while the server key layer is active or the text keyboard is open.
     */
    private MyButton Move_show_hide;

    /**
     * NetworkCursor is the touch surface sized like the video, and touchListener is attached to
     * it. NetworkKeyboard hosts the KeyButtons and the joystick built by VirtualKey, and
     * updateCursorPosition and updateCursorIcon act only when it is non-null.
     */
    FrameLayout NetworkCursor, NetworkKeyboard;


    /**
     * The same instance is mutated and resent for every state change, including from the timer
     * thread.
     */
    MouseEvent mouseEvent = new MouseEvent();

    /**
     * Idle watchdog created by startKeyEventSchedule. Its task adds one to Config.keyEvent_time
     * every second, the touch, key and stick handlers reset that counter to 0, and reaching the
     * configured limit closes the game.
     */
    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    boolean IsToggleKeyboard = false;
    /**
     * Which layer the settings last chose: 1 for the gamepad overlay and 2 for the server key
     * layer. menu_yincanganjian uses it to decide which of the two layers to show or hide.
     */
    public int Ismode = 1;
    /**
     * Whether the text keyboard is taken to be open. While it is true, relative-mode touch-downs
     * and moves are not turned into mouse events, and the next lift can close the keyboard instead
     * of clicking.
     */
    private boolean showKeyboard = false; //显示键盘
    /**
     * Created near the end of initUI. Every listener that calls it fires only on user or session
     * events, which come after onCreate has finished.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Mirror of the keyboard's visibility. The KeyboardUtil callback sets it, imgTextInput flips
     * it, and menu_set uses it to pick the on or off icon.
     */
    private boolean textInput;

    /**
     * Panel of the layout editor. Opening it sets Config.s_keyboard, which blocks gamepad presses,
     * and closing it saves CustomButtonMap.
     */
    private ConstraintLayout custom_button;
    /**
     * Gamepad button that hides or shows HandleCL. menu_yincanganjian also requires it to be
     * non-null before it hides HandleCL.
     */
    private Button select;
    private TextView set_frame;
    private TextView set_control;
    private TextView set_help;
    private TextView custom_button_default;
    private TextView custom_button_close;
    /************************************************设置功能*******************************/
    private ConstraintLayout seting;
    private Group seting_g1; //画面设置
    private Group seting_g2; //控制配置
    private Group seting_g3; //帮助与反馈
    private ImageView close_set;

    /**
     * Floating button that opens the settings panel on the control tab (selectSet(0)) and
     * refreshes the text-input icon from textInput.
     */
    private MyButton menu_set;
    private MyButton btChat;
    /**
     * Status button made visible by the first GameFigheart message. It reads online or
     * disconnected, and tapping it opens the online help dialog.
     */
    private Button btOnlineStatus;
    private Button btRecharge;
    /**
     * In-game menu. Every entry hides it, then performs its own action.
     */
    private ConstraintLayout menu;
    private ImageView menu_return;
    private ImageView menu_exit;
    private ImageView menu_setting;
    private ImageView menu_huamianshezhi;
    private ImageView menu_keyboard;
    private ImageView menu_yincanganjian;

    /**
     * Sensitivity slider. Each change sets multiple and shows the raw progress in tvDpi.
     */
    private SeekBar skDpi;
    private TextView tvDpi;
    private RecyclerView reChatList;

    /**
     * Purchase dialog created in initUI for the current game id. reBuy and btRecharge open it, and
     * a closeDialog message dismisses it.
     */
    private GameBuyDialog dialog;
    private RelativeLayout reBuy;
    /**
     * Panel with the diamond or play-minute count. controlGameFromTime forces it visible when
     * playable time drops to the countdown threshold.
     */
    private ConstraintLayout conDiamond;
    private TextView tvDiamondNum;
    private TextView fadenum;
    private ProgressBar progressbar1;
    /**
     * Countdown to a forced exit, started by controlGameFromTime. isInsufficientDialog keeps a
     * second one from starting until a closeDialog message clears that flag and cancels this
     * timer.
     */
    private PeterTimeCountRefresh refresh;
    /**
     * Progress animation of the loading screen from GameLoading. Event 54000 and onDestroy cancel
     * it.
     */
    private ValueAnimator valueAnimator;
    /**
     * Latency badge. Each QoS report changes its icon, colour and text, but only while it is
     * visible.
     */
    private TextView wifi;

    /**
     * Editor toggle for the right stick. Its current text, compared with Right_rocker_on, is the
     * state the toggle reads, and both toggles keep it in step with btn_right_close.
     */
    TextView custom_button_yg;


    private OnlineHelpDialog onlineHelpDialog;
    /**
     * QoS text overlay. Its layout is shown only when NetHander.isDebug is true, although
     * onGameQos fills the text in that mode only.
     */
    private TextView qosTextView;
    private RelativeLayout qosLayout;

    /**
     * Quick phrases for chat. Tapping one sends its own text through sendInformation.
     */
    private TextView tvCloseGame;
    private TextView tvLeavingBye;
    private TextView tvOnlineTip;
    private TextView tvPleaseStart;
    private TextView tvPleaseWait;
    private TextView tvReturnApp;
    private TextView tvSorry;
    private TextView tvUnstableNetwork;

    /**
     * Last cursor position given to updateCursorPosition, truncated to int.
     */
    int mDstx = 0;
    int mDsty = 0;
    private int sX;
    private int sY;
    /**
     * Touch-down point of a relative gesture, scaled by multiple, from which drag offsets are
     * measured. In absolute mode it holds the raw press point for the tap test on lift.
     */
    private float downX = 0;
    private float downY = 0;
    /**
     * Last point of an absolute-mode touch. The next down or move measures x_rel and y_rel from
     * it, even across separate gestures.
     */
    private float downX2 = 0;
    private float downY2 = 0;
    /**
     * Previous scaled move point of the current relative or key drag. A value of 0 means there was
     * no previous move, so the first move sends a zero delta instead of a jump.
     */
    private float lastMoveX = 0;
    private float lastMoveY = 0;
    private float lastMoveX2 = 0;
    private float lastMoveY2 = 0;
    /**
     * Cursor position where the previous relative or key drag ended. The next drag adds its offset
     * to this point.
     */
    private float lastMouseX;
    private float lastMouseY;
    /**
     * Latest clamped cursor position from a relative drag or a key drag. Lifts copy it into
     * lastMouseX and lastMouseY.
     */
    private float mouseEventX;
    private float mouseEventY;
    /**
     * Latest scaled finger position. It is reset to 0 on touch-down, so a lift that finds both
     * values still 0 treats the touch as a tap.
     */
    private float moveX;
    private float moveY;

    NetHander netHander = new NetHander();
    private int tickCount = 0;
    /**
     * Seconds the online tip has been on screen. The tick hides the tip and resets this counter
     * when it reaches 5.
     */
    private int onlineTime = 0;
    private boolean isOnlineExit = false; // 是否处于掉线状态，进入游戏初始是false
    private boolean isOnlineJoin = false; // 是否进入过群游状态，进入游戏初始是false
    private boolean startTimer = false; // 是否开启计时
    private Boolean isDiamondHidden = false; //默认显示钻石个数
    //按键震动
    private boolean isShock = false; // 手机是否震动
    /**
     * Set once the low-play-time countdown has started, so later play-time replies do not start
     * another one.
     */
    private boolean isInsufficientDialog = false;
    private boolean isSub;

    private ImageView imgVirtualShowHide;

    /**
     * Group-play details from the last GameFigheart message. An empty isHost lets returnMain leave
     * this screen, while any other value, null included, only shows the OnlineMode toast.
     */
    private String tUserId = "";
    private String isHost = "";
    private String TName = "";
    private String Name = "";
    private String contentText = "";

    /**
     * proportion1 and proportion2 choose fill or letterbox video. speed1 to speed5 request quality
     * rates 6 to 10 through setPictureQuality.
     */
    private TextView proportion1, proportion2, speed1, speed2, speed3, speed4, speed5;
    /**
     * True until the first GameFigheart message that names a partner. It keeps the "new user
     * joined" tip from showing for the partner who was already there at the start.
     */
    private boolean isFirstIn = true;
    private boolean isAu = true;
    private boolean isKeyHandle = true; //默认true-手柄
    private MyButton btSwitchKeyHandle;

    private ChatAdapter chatAdapter;
    private boolean isShowChat = false; //聊天默认false-不显示 是否展示聊天列表
    private LinearLayout llChat;
    /**
     * Chat lines in arrival order, shared with chatAdapter. sendInformation and Ev append lines,
     * and the tick removes the oldest line every third tick while isChatTime is set.
     */
    private List<String> chatList = new ArrayList<>();
    /**
     * Ticks since the last chat line was removed. It wraps back to 0 at 3.
     */
    private int chatTime = 0;
    private boolean isChatTime = false; //判断是否可以点击发送
    private int clickChatTime = 0; //默认开始可以发送
    /************************************************聊天功能*******************************/
    private boolean isClickChat = false;

    /**
     * Tick listener registered with SubscribeTimeManage by startTime and removed by stopTime in
     * onDestroy. Each oneSecond call advances three independent counters: the online-tip timeout,
     * chat line expiry and the chat send throttle.
     */
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            // tickCount grows on every tick and is never reset here, so it holds the number of
            // ticks this listener has received.
            tickCount++;
            // The online-tip countdown runs only while startTimer is false. Ev clears startTimer
            // when it shows a tip, and the fifth tick sets it again and hides the tip, so each tip
            // stays up for about five ticks.
            if (!startTimer) {
                if (isOnlineExit) {
                    onlineTime++;
                    if (onlineTime == 5) {
                        //退出
                        startTimer = true;
                        onlineTime = 0;
                        tvOnlineTip.setVisibility(View.GONE);
                    }
                }
                if (isOnlineJoin) {
                    onlineTime++;
                    if (onlineTime == 5) {
                        //加入
                        startTimer = true;
                        onlineTime = 0;
                        tvOnlineTip.setVisibility(View.GONE);
                    }
                }
            }
            // Chat expiry. Every third tick drops the oldest line, and once the list is empty the
            // next third tick clears isChatTime. Example: with two lines added at tick 0, they are
            // removed at ticks 3 and 6, and the flag clears at tick 9.
            if (isChatTime) {
                chatTime++;
                if (chatTime == 3) {
                    if (chatList.size() > 0) {
                        chatList.remove(0);
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isChatTime = false;
                    }
                    chatTime = 0;
                }
            }
            // isClickChat stays set until clickChatTime reaches 3. The count starts from the
            // counter's current value, which this listener never resets.
            if (isClickChat) {
                clickChatTime++;
                if (clickChatTime == 3) {
                    isClickChat = false;
                }
            }

        }
    };


    /**
     * Sends the game rectangle again on every layout of a video view it is attached to, so the
     * area WhaleCloud maps input to follows size changes from the proportion buttons and from the
     * first layout.
     */
    private View.OnLayoutChangeListener OnVideoViewLayoutChange = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            LogUtil.i("onLayoutChange 游戏区域 videoView " + left + "," + top + "," + right + "," + bottom);
            setGameRect();
        }
    };

    /**
     * CustomButtonMap is a raw Map, so the compiler does not check the types of its keys or
     * values.
     * The keys match the button field names. Each value is an "x@y" position string written by
     * initDefault.
     * Keys are the control names used below, such as "Move_a" or "fangxiang", and values are "x@y"
     * position strings.
     */
    Map CustomButtonMap = new HashMap<>();
    /**
     * One-shot timer for multi-finger gestures. Each task cancels its own timer on its first run,
     * so the 100 ms period never repeats. doubleSameTime stays true only during the roughly 20 ms
     * before that first run, which is the window for extra fingers to count.
     */
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    public boolean doubleSameTime = true;
    /**
     * Time of the last relative-mode touch-down. It tells a quick drag (under 500 ms) apart from a
     * press-and-drag.
     */
    private long lastClickTime = 0L;
    /**
     * Fingers currently down, counted by down, pointer-down and pointer-up events. The gesture
     * timer reads it when it fires: 2 gives a right-button press and 3 toggles the text keyboard.
     */
    private int point_num = 0;
    /**
     * Whether the text keyboard was open when the current relative-mode gesture began. Only such a
     * gesture closes it on lift, so the three-finger tap that opened it leaves it open.
     */
    private boolean keyboardOpenAtDown;
    /*监听触摸，转换为鼠标事件*/
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Only finger input is handled; dispatchTouchEvent has already offered other tool types to
        // WhaleCloud. Mode 2 is relative: drags move the cursor on from where it last stopped, a
        // tap clicks, and a slow press-and-drag holds the left button. Any other mode is absolute:
        // the cursor jumps to the finger. In both modes a second or third finger landing before
        // the pending 20 ms task runs becomes a right click or a keyboard toggle. The listener
        // returns true unless an exception occurs.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                Log.w("onTouch", "2" + v);
                // Any touch on this surface resets the idle counter advanced by the watchdog from
                // startKeyEventSchedule.
                Config.keyEvent_time = 0;
                // Input from a stylus or mouse that reaches this listener is still consumed, but
                // it produces no mouse event.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (shubiao_mode == 2) {//相对模式
                        switch (event.getActionMasked()) {
                            // When the keyboard is open at touch-down, no start point or timer is
                            // recorded, so the matching lift can close the keyboard instead of
                            // clicking.
                            case MotionEvent.ACTION_DOWN:
                                point_num = 1;
                                keyboardOpenAtDown = showKeyboard;
                                if (!showKeyboard) {
                                    downX = event.getX(0) * (float) multiple;
                                    downY = event.getY(0) * (float) multiple;
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;

                                    // Opens the 20 ms gesture window. If no second finger arrives,
                                    // the task sends mouseEvent as it stands and closes the window
                                    // by clearing doubleSameTime.
                                    lastClickTime = System.currentTimeMillis();
                                    doubleSameTime = true;
                                    if (sameTimer == null) {
                                        sameTimer = new Timer();
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        sameTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (sameTimer != null) {
                                                    sameTimer.cancel();
                                                    sameTimer = null;
                                                }
                                                if (sameTimerTask != null) {
                                                    sameTimerTask.cancel();
                                                    sameTimerTask = null;
                                                }
                                                doubleSameTime = false;
                                                System.out.println("LQQQQQ event.getAction() = mouseEvent");
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            }
                                        };
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }

                                }
                                break;
                            // Each extra finger cancels the pending task and, while the window is
                            // still open, starts a new 20 ms task. After the window has closed, a
                            // late finger only raises point_num.
                            case MotionEvent.ACTION_POINTER_DOWN:
                                point_num += 1;
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                if (doubleSameTime) {
                                    if (sameTimer == null) {
                                        sameTimer = new Timer();
                                        sameTimerTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (sameTimer != null) {
                                                    sameTimer.cancel();
                                                    sameTimer = null;
                                                }
                                                if (sameTimerTask != null) {
                                                    sameTimerTask.cancel();
                                                    sameTimerTask = null;
                                                }
                                                doubleSameTime = false;
                                                // The right-button press is sent from the timer
                                                // thread. The lift sends all buttons false later,
                                                // except that relative mode skips this when
                                                // longPress is 1.
                                                if (point_num == 2) {//双指点按 右键
                                                    mouseEvent.set_leftButton(false);
                                                    mouseEvent.set_RightButton(true);
                                                    mouseEvent.set_ScrollButton(false);
                                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                    System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                                } else if (point_num == 3) {//三指点按切换键盘
                                                    // The keyboard is toggled through runOnUiThread
                                                    // because this code runs on the Timer thread.
                                                    if (showKeyboard) {
                                                        showKeyboard = false;
                                                        runOnUiThread(() -> {
                                                            keyboardUtil.hideKeyboard();
                                                        });
                                                    } else {
                                                        showKeyboard = true;
                                                        runOnUiThread(() -> {
                                                            keyboardUtil.showKeyboard();
                                                        });
                                                    }
                                                    System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                                }
                                            }
                                        };
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_POINTER_UP:// 多点触控的离开
                                point_num -= 1;
                                break;
                            // Moves are ignored while the keyboard is open, so typing gestures do
                            // not move the cursor.
                            case MotionEvent.ACTION_MOVE://移动
                                if (!showKeyboard) {
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float offsetX = moveX - downX;
                                    float offsetY = moveY - downY;
                                    // Movement of more than 10 units from the press point counts
                                    // as a drag. Example: passing 10 units 300 ms after touch-down
                                    // sets longPress to 1, a plain cursor move. The same movement
                                    // at 700 ms sets longPress to 2 and sends the left button
                                    // down, so the rest of the drag holds it.
                                    if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {//单位长度
                                        long timeDiff = System.currentTimeMillis() - lastClickTime;
                                        if (longPress == 0 && timeDiff < 500) {
                                            longPress = 1;
                                        } else if (longPress == 0 && timeDiff >= 500) {//拖动时按鼠标左键
                                            longPress = 2;
                                            mouseEvent.set_leftButton(true);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }

                                    }
                                    // The cursor is the previous gesture's end point plus the
                                    // total offset since touch-down, clamped to the screen.
                                    // Example: lastMouseX 1850 with offsetX 150 gives 2000, which is
                                    // clamped to 1920.
                                    mouseEventX = offsetX + lastMouseX;
                                    mouseEventX = mouseEventX <= 0 ? 0 : (mouseEventX >= SCREEN_WIDTH ? SCREEN_WIDTH : mouseEventX);
                                    mouseEventY = offsetY + lastMouseY;
                                    mouseEventY = mouseEventY <= 0 ? 0 : (mouseEventY >= SCREEN_HEIGHT ? SCREEN_HEIGHT : mouseEventY);
                                    // lastMoveX of 0 marks the first move of a gesture, which
                                    // sends a zero relative delta instead of a jump from the
                                    // previous gesture's last point.
                                    if (lastMoveX != 0) {
                                        mouseEvent.x_rel = moveX - lastMoveX;
                                        mouseEvent.y_rel = moveY - lastMoveY;
                                    } else {
                                        mouseEvent.x_rel = 0;
                                        mouseEvent.y_rel = 0;
                                    }
                                    mouseEvent.x = mouseEventX;
                                    mouseEvent.y = mouseEventY;

                                    lastMoveX = moveX;
                                    lastMoveY = moveY;
                                    // The cursor image moves first, then the same state goes to
                                    // the stream, so both show the same clamped point.
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                point_num = 0;
                                // If the keyboard was opened during this same gesture, for example
                                // by a three-finger tap, neither branch runs. The lift then sends
                                // no click and keeps the cursor base unchanged.
                                if (showKeyboard && keyboardOpenAtDown) {
                                    showKeyboard = false;
                                    runOnUiThread(() -> {
                                        keyboardUtil.hideKeyboard();
                                    });
                                } else if (!showKeyboard) {
                                    if (sameTimer != null) {
                                        sameTimer.cancel();
                                        sameTimer = null;
                                    }
                                    if (sameTimerTask != null) {
                                        sameTimerTask.cancel();
                                        sameTimerTask = null;
                                    }
                                    float upX = event.getX(0);
                                    float upY = event.getY(0);
                                    // A tap is a lift with no recorded move, or a lift within 10
                                    // units of the press point. Only when no drag state was set
                                    // (longPress 0) does it send the left button down here.
                                    if ((moveX == 0 && moveY == 0) || (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10)) {
                                        if (longPress == 0) {
                                            mouseEvent.set_leftButton(true);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                    }

                                    // The release is posted 10 ms later, so the press and the
                                    // release reach WhaleCloud as two separate sends. After a
                                    // quick drag (longPress 1) no button was pressed, so no
                                    // release is sent, and longPress is reset in every case.
                                    new Handler().postDelayed(() -> {
                                        if (longPress != 1) {
                                            mouseEvent.set_leftButton(false);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                        longPress = 0;
                                    }, 10);

                                    // The end point becomes the base for the next drag, and the
                                    // delta state is cleared so the next gesture starts with a
                                    // zero relative move.
                                    lastMouseX = mouseEventX;
                                    lastMouseY = mouseEventY;
                                    lastMoveX = 0;
                                    lastMoveY = 0;
                                    mouseEvent.x_rel = 0;
                                    mouseEvent.y_rel = 0;
                                }
                                break;
                        }
                    } else {//绝对模式
                        // Absolute mode uses raw view coordinates without multiple and clamps only
                        // negative values, so the cursor lands under the finger.
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {//手指按压松开
                            point_num = 0;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            float upX = event.getX(0);
                            float upY = event.getY(0);
                            // Compared with the press position, so a drag ends without a click.
                            if (Math.abs(upX - downX) < 10 && Math.abs(upY - downY) < 10) {//单位长度
                                if (longPress == 0) {
                                    mouseEvent.set_leftButton(true);
                                    mouseEvent.set_RightButton(false);
                                    mouseEvent.set_ScrollButton(false);
                                    System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                            }

                            // The release is always sent 10 ms after the lift, even after a drag,
                            // so any button set during the gesture ends up false.
                            new Handler().postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }, 10);

                            // These copy the mouseEventX and mouseEventY fields, which were last
                            // set by a relative drag or a key drag, because the absolute branches
                            // below only write local variables of the same name.
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = 0;
                            mouseEvent.y_rel = 0;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {//手指按压屏幕，鼠标位置移动
                            // A touch-down in absolute mode first closes the keyboard if it is
                            // open, then moves the cursor straight to the finger.
                            if (showKeyboard) {
                                showKeyboard = false;
                                runOnUiThread(() -> {
                                    keyboardUtil.hideKeyboard();
                                });
                            }
                            point_num = 1;
                            float mouseEventX = event.getX(0);
                            if (mouseEventX < 0) {
                                mouseEventX = 0;
                            }
                            float mouseEventY = event.getY(0);
                            if (mouseEventY < 0) {
                                mouseEventY = 0;
                            }
                            mouseEvent.x = mouseEventX;
                            mouseEvent.y = mouseEventY;
                            // The delta is measured from the last point of the previous touch.
                            // Example: a previous lift at (100,100) and a new press at (400,250)
                            // give x_rel 300 and y_rel 150.
                            lastMoveX2 = mouseEventX - downX2;
                            lastMoveY2 = mouseEventY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            } else {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            }
                            downX2 = mouseEventX;
                            downY2 = mouseEventY;
                            downX = mouseEventX;
                            downY = mouseEventY;
                            // downX2/downY2 now hold the current point and serve as the base for
                            // the next delta; downX/downY keep the press for the tap test on lift.
                            updateCursorPosition(downX2, downY2);
                            // The touch-down is not sent here. The 20 ms task sends the new
                            // position if no second finger arrives in time.
                            doubleSameTime = true;
                            if (sameTimer == null) {
                                sameTimer = new Timer();
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                sameTimerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (sameTimer != null) {
                                            sameTimer.cancel();
                                            sameTimer = null;
                                        }
                                        if (sameTimerTask != null) {
                                            sameTimerTask.cancel();
                                            sameTimerTask = null;
                                        }
                                        doubleSameTime = false;
                                        System.out.println("LQQQQQ event.getAction() = sameTimer");
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    }
                                };
                                sameTimer.schedule(sameTimerTask, 20, 100);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {//手指按下屏幕移动
                            // Each move sends the new absolute point with its delta from the
                            // previous point. No button is held during the drag.
                            float mouseEventX = event.getX(0);
                            if (mouseEventX < 0) {
                                mouseEventX = 0;
                            }
                            float mouseEventY = event.getY(0);
                            if (mouseEventY < 0) {
                                mouseEventY = 0;
                            }

                            mouseEvent.x = mouseEventX;
                            mouseEvent.y = mouseEventY;
                            lastMoveX2 = mouseEventX - downX2;
                            lastMoveY2 = mouseEventY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = 0;
                                mouseEvent.y_rel = 0;
                            } else {
                                mouseEvent.x_rel = lastMoveX2;
                                mouseEvent.y_rel = lastMoveY2;
                            }
                            downX2 = mouseEventX;
                            downY2 = mouseEventY;
                            updateCursorPosition(downX2, downY2);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {//手指按下屏幕第2个手指按下
                            // Same extra-finger handling as in relative mode: it restarts the 20
                            // ms wait only while the first window is still open.
                            point_num += 1;
                            if (sameTimer != null) {
                                sameTimer.cancel();
                                sameTimer = null;
                            }
                            if (sameTimerTask != null) {
                                sameTimerTask.cancel();
                                sameTimerTask = null;
                            }
                            if (doubleSameTime) {
                                if (sameTimer == null) {
                                    sameTimer = new Timer();
                                    sameTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            if (sameTimer != null) {
                                                sameTimer.cancel();
                                                sameTimer = null;
                                            }
                                            if (sameTimerTask != null) {
                                                sameTimerTask.cancel();
                                                sameTimerTask = null;
                                            }
                                            doubleSameTime = false;
                                            if (point_num == 2) {//双指点按 右键
                                                mouseEvent.set_leftButton(false);
                                                mouseEvent.set_RightButton(true);
                                                mouseEvent.set_ScrollButton(false);
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                                System.out.println("LQQQQQ event.getAction() = 2同时按下");
                                            } else if (point_num == 3) {//三指点按切换键盘
                                                if (showKeyboard) {
                                                    showKeyboard = false;
                                                    runOnUiThread(() -> {
                                                        keyboardUtil.hideKeyboard();
                                                    });
                                                } else {
                                                    showKeyboard = true;
                                                    runOnUiThread(() -> {
                                                        keyboardUtil.showKeyboard();
                                                    });
                                                }
                                                System.out.println("LQQQQQ event.getAction() = 3同时按下");
                                            }
                                        }
                                    };
                                    sameTimer.schedule(sameTimerTask, 20, 100);
                                }
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) { // 多点触控的离开
                            point_num -= 1;
                        }
                    }
                }

            } catch (Exception e) {
                // Any exception makes the listener return false for this event, so the view's
                // default handling runs instead.
                e.printStackTrace();
                return false;
            }
            return true;
        }
    };
    private String gameConfig = "";
    /**
     * URL of the loading background, taken from the LoadBgImage object in the GameLoading reply.
     */
    String s_FloatingIcon = "";
    /**
     * GameLoadTime from the server plus 2 seconds. The progress animation lasts that many seconds,
     * so GameLoadTime 8 gives a 10-second bar.
     */
    int loadingTime = 0;

    /**
     * Session callbacks passed to WhaleCloud.start or reconPlayGame. Callbacks that change views
     * do so inside runOnUiThread, so they may be called from any thread.
     */
    JyGameStatusListener mListener = new JyGameStatusListener() {
        @Override
        public void onGameFeedBack(JyFeedBackEvent event) {
            // Event 6 passes its cursorIcon bytes and offsets to updateCursorIcon. Event 8 opens
            // the text keyboard on the UI thread and marks showKeyboard so touches stop driving
            // the mouse.
            if (event.eventID == 6) {
                updateCursorIcon(event.cursorIcon, event.x_offset, event.y_offset);
            } else if (event.eventID == 8) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard = true;
                        keyboardUtil.showKeyboard();
                    }
                });
            }
        }

        @Override
        public void onForwardMsgFromGs(String msg) {
        }

        @Override
        public void onGameStarting() {
            Log.i("PlayGameActivity", "onGameStarting: ");
        }

        @Override
        public void onGameBegin() {
            Log.i("PlayGameActivity", "onGameBegin: ");
        }

        // Reports the exit only while ActivityCollector still lists at least one activity. It then
        // removes this one, reads the controller state, reports the exit through NetHander, stops
        // the session and posts ExitGame. finish() runs in every case.
        @Override
        public void onGameStop() {
            Log.i("PlayGameActivity", "onGameStop: ");
            if (null != ActivityCollector.activities && ActivityCollector.activities.size() > 0) {
                ActivityCollector.removeActivity(PlayGameActivity.this);
                Config.is_SolidHandle = String.valueOf(isHandelEnter());
                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao responseDao) {
                        // The reply data is cast to String. A missing popupPraise is only logged,
                        // and GameEndSen still gets the full JSON.
                        String json = (String) responseDao.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + responseDao.getData());
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            popupPraise = jsonObject.getInt("popupPraise");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameEndSen(json);
                    }

                    @Override
                    public void onResponseFail(String e) {
                    }
                });
                netHander.stopSession(Config.gamePara.sc_id);
                HashMap<String, String> exitEvent = new HashMap<>();
                exitEvent.put("tag", "ExitGame");
                EventBus.getDefault().post(exitEvent, "game");
            }
            finish();
        }

        // Each QoS report updates Config.gamePing from Rtt, refreshes the badge, may trigger a
        // play-time report and feeds the averages. A missing or non-numeric Rtt throws before
        // controlGameFromTime, and the catch below skips the rest for this report.
        @Override
        public void onGameQos(Map<String, String> newParam) {
            try {
                if (NetHander.isDebug) {
                    StringBuffer result = new StringBuffer();
                    result.append("会话ID: " + newParam.get("sc_id") + "\n");
                    result.append("GS: " + newParam.get("GS") + "\n");
                    result.append("GS IP: " + newParam.get("GS IP") + "\n");
                    result.append("解码器: " + newParam.get("decoder") + "\n");
                    result.append("解码: " + newParam.get("DecodeMs") + "ms  " + newParam.get("FrameWidthReceived") + "x" + newParam.get("FrameHeightReceived") + " " + newParam.get("FrameRateOutput") + "fps\n");
                    result.append("网络延迟: " + newParam.get("Rtt") + "ms\n");
                    result.append("网络丢包: " + newParam.get("packetsLost") + "包 " + newParam.get("percent") + "\n");
                    result.append("实时网速: " + newParam.get("RBW_kBps") + "\n");
                    result.append("设备型号:" + Build.MODEL + "\n");
                    result.append("设备厂家:" + Build.MANUFACTURER + "\n");
                    result.append("云游戏版本:" + WhaleCloud.getInstance().getVersionName() + "\n");
                    result.append("网络类型:" + newParam.get("networkType") + "\n");
                    result.append("账号:" + CocosMethods.userId + "\n");
                    result.append("会员等级:" + Config.vipType + "\n");
                    if (JyConfig.getInstance().localIP != null) {
                        result.append("设备地址: " + newParam.get("localIP") + " " + newParam.get("location") + "\n");
                    }
                    result.append("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    Config.gamePing = Integer.parseInt(newParam.get("Rtt"));
                    String ping = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {
                            // Badge bands: up to 61 ms uses wifi_1, 62 to 130 ms uses wifi_2, and
                            // above 130 ms uses wifi_3, each with its own text colour. Example: an
                            // Rtt of 95 selects wifi_2.
                            if (Config.gamePing>61&&Config.gamePing<=130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(ping);
                            } else if (Config.gamePing > 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(ping);
                            } else {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(ping);
                            }
                        }
                        qosTextView.setText(result);
                    });
                } else {
                    Config.gamePing = Integer.parseInt(newParam.get("Rtt"));
                    String ping = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {
                            if (Config.gamePing > 61 && Config.gamePing <= 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_2, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF9431"));
                                wifi.setText(ping);
                            } else if (Config.gamePing > 130) {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_3, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#FF2020"));
                                wifi.setText(ping);
                            } else {
                                wifi.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.wifi_1, 0, 0, 0);
                                wifi.setTextColor(Color.parseColor("#90FF7E"));
                                wifi.setText(ping);
                            }
                        }
                    });
                }
                // controlGameFromTime limits itself to one report a minute, so calling it on every
                // QoS report is cheap.
                controlGameFromTime();
                updateGameInfo(newParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int errorCode, String errorReason) {
            Log.i("PlayGameActivity", "startGame onError: " + errorCode + "| " + errorReason);
            onGameError(errorCode, errorReason);
        }

        @Override
        public void onEvent(int code, String msg) {
            // Only the codes listed below have an effect. 52000, 53000, 53100 and 54001 are
            // accepted silently, and any other code is logged.
            switch (code) {
                case 52000:
                    break;
                case 53000:
                    break;
                case 53100:
                    break;
                case 54000:
                    // Code 54000 ends the loading phase. It restarts the idle watchdog, stops the
                    // animation, shows 100 percent, and one second later shows the game_tip toast
                    // and hides the overlay.
                    startKeyEventSchedule();
                    runOnUiThread(() -> {
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        fadenum.setText("100");
                        if (progressbar1 != null) {
                            progressbar1.setProgress(100);
                        }
                        new Handler().postDelayed(() -> {
                            showUItoast(game_tip);
                            loadingCL.setVisibility(View.GONE);
                        }, 1000);
                    });
                    break;
                case 54001:
                    break;
                case 54101:
                    showUItoast(Modified_successfully);
                    break;
                case 30002:
                    // A 30002 message that contains NoSuchKey is not shown to the player.
                    if (!msg.contains("NoSuchKey")) {
                        showUItoast(Archive_acquisition_failed);
                    }
                    break;
                case 30003:
                    showUItoast("该游戏存档修改失败，如有疑问请反馈给客服，代码30003。");
                    break;
                case 30004:
                    showUItoast("该游戏没有新的游戏进度哦，存档未更新。");
                    break;
                case 44101:
                    showUItoast("服务等级切换失败");
                    break;
                default:
                    Log.i("PlayGameActivity", "startGame onEvent default: " + code + "| " + msg);
                    break;
            }
        }
    };
    /**
     * cur_Time is the time of the latest play-time check and last_Time that of the last report
     * sent. last_Time starts at 0, so the first QoS report always sends one.
     */
    long cur_Time = 0;
    long last_Time = 0;
    /**
     * Tolerance for unusable play-time replies. A null reply lowers it, and a valid reply or a
     * failed request resets it to 2. The game closes once a parse failure finds it at 0 or below,
     * so it takes two null replies in a row.
     */
    int UpdatePlayTimeOverTimeCount = 2;

    /**
     * Ticks reach onTimeListener only between this call in onCreate and stopTime in onDestroy.
     */
    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    /**
     * Order matters here. The locale is applied before setContentView so layouts load in the
     * chosen language, and requestWindowFeature must come before setContentView.
     * internationalization runs before initUI, whose listeners read the texts. The game starts
     * only after the views it renders into exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale myLocale = new Locale(Config.languageToLoad);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        hideBottomUIMenu();
        setContentView(R.layout.activity_game);
        EventBus.getDefault().register(this);
        gameData = getIntent().getStringExtra("GameData");
        Log.i("PlayGameActivity", "onCreate: gameData==" + gameData);
        // Without GameData the activity finishes before it joins ActivityCollector or starts
        // anything. onDestroy still runs and unregisters the EventBus subscription made just
        // above.
        if (gameData == null || gameData.equals("")) {
            finish();
            return;
        }
        ActivityCollector.addActivity(this);
        internationalization();
        initUI();
        GameLoading();
        // A missing start_game_mode extra falls back to a normal start. The reconnect mode calls
        // reconPlayGame instead.
        JyConfig.START_GAME_MODE gameModel = (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        if (gameModel == null) {
            gameModel = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        bGameStart = true;
        startGame(gameModel);
        //设置画面大小
        updateLayoutSize();
        startTime();
        listAdapter();
    }

    /**
     * Binds chatList to reChatList in a vertical list. Other code appends to or removes from
     * chatList and then calls notifyDataSetChanged on this adapter.
     */
    private void listAdapter() {
        chatAdapter = new ChatAdapter(PlayGameActivity.this, chatList);
        reChatList.setAdapter(chatAdapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        reChatList.setLayoutManager(mLayoutManager);
        chatAdapter.notifyDataSetChanged();
    }

    //国际化处理
    private void internationalization() {
        // Every text is read after onCreate has replaced the configuration locale, so these
        // strings follow Config.languageToLoad and not the system language.
        Exit_the_game = getResources().getString(R.string.Exit_the_game);
        quit_the_game = getResources().getString(R.string.quit_the_game);
        OK_to_exit = getResources().getString(R.string.OK_to_exit);
        return_app = getResources().getString(R.string.return_app);
        because = getResources().getString(R.string.because);
        Right_rocker_on = getResources().getString(R.string.Right_rocker_on);
        Right_rocker_off = getResources().getString(R.string.Right_rocker_off);
        Key_hide = getResources().getString(R.string.Key_hide);
        Key_show = getResources().getString(R.string.Key_show);
        game_tip = getResources().getString(R.string.game_tip);
        Modified_successfully = getResources().getString(R.string.Modified_successfully);
        Archive_acquisition_failed = getResources().getString(R.string.Archive_acquisition_failed);
        online = getResources().getString(R.string.online);
        disconnected = getResources().getString(R.string.disconnected);
        beVIP = getResources().getString(R.string.be_a_VIP2);
        theOtherPlayer = getResources().getString(R.string.the_other_player);
        newUsersJoin = getResources().getString(R.string.New_users_join);
        OnlineMode = getResources().getString(R.string.Online_mode);
        PleaseStart = getResources().getString(R.string.Please_start);
        PleaseWait = getResources().getString(R.string.Please_wait);
        UnstableNetwork = getResources().getString(R.string.Unstable_network);
        GG = getResources().getString(R.string.GG);
        Sorry = getResources().getString(R.string.Sorry);
        leavingBye = getResources().getString(R.string.leaving_bye);
        onceEverySeconds = getResources().getString(R.string.once_every_seconds);
        None = getResources().getString(R.string.None);
        Subscription = getResources().getString(R.string.Subscription);
    }

    /**
     * Number of QoS reports seen by updateGameInfo. The first 10 are skipped, and count - 10 is
     * the sample count for the averages.
     */
    public long count = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Restarts the watchdog only if one existed before. onPause cancels the timer and task but
     * keeps the references, so this check passes after a pause. The watchdog clears them itself
     * when Config.is_Playing is false. Sound is unmuted each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (keyEventTimerTask != null && keyEventTimer != null) {
            startKeyEventSchedule();
        }
        WhaleCloud.getInstance().mute(false);
    }

    /**
     * Stops the idle countdown while the screen is paused, so time in the background does not
     * count toward the idle limit.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
        }
    }

    /**
     * 是否锁定
     */
    List<String> VirtualkeyList = new ArrayList<>();
    /**
     * Tracks latched lock keys by keyIndex: the first press of a press-lock key adds its index,
     * the next press removes it, and a release sends key-up only when the index is absent.
     */
    private int[] diamondNum = new int[0];

	/**
	 * Cancels the watchdog, the gesture timer, the loading animation and the low-time countdown,
	 * releases the video view, stops the tick and pauses Glide requests before the superclass
	 * call.
	 */
	@Override
	protected void onDestroy() {
        if(keyEventTimer != null) {
            keyEventTimer.cancel();
            keyEventTimer = null;
        }
        if(keyEventTimerTask != null) {
			keyEventTimerTask.cancel();
			keyEventTimerTask = null;
		}
		if (sameTimer != null){
			sameTimer.cancel();
			sameTimer = null;
		}
		if (sameTimerTask != null){
			sameTimerTask.cancel();
			sameTimerTask = null;
		}
		if(valueAnimator != null){
			valueAnimator.cancel();
		}
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
		if (refresh != null){
			refresh.cancel();
		}
		stopTime();
		Glide.with(getApplicationContext()).pauseRequests();
        EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean moveTaskToBack(boolean nonRoot) {
		return super.moveTaskToBack(nonRoot);
	}
	/**
	 * Records the new orientation and lets updateLayoutSize log the change and post
	 * ZoomLayoutRunnable.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LogUtil.i("onLayoutChange SCREEN_WIDTH: " + SCREEN_WIDTH + " SCREEN_HEIGHT:" + SCREEN_HEIGHT);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			orientation_now = Configuration.ORIENTATION_PORTRAIT;
		} else {
			orientation_now = Configuration.ORIENTATION_LANDSCAPE;
		}
		updateLayoutSize();
	}

		/**
		 * Every key down resets the idle counter. Back is consumed here and opens the exit dialog,
		 * where confirm closes the game, cancel re-hides the system bars and the third choice
		 * returns to the app. Every other key goes to WhaleCloud.
		 */
		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		onKeyEvent(keyCode, true);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new IDialogTwoView() {
				@Override
				public void onSure() {
					closeGame();
				}

				@Override
				public void cancel() {
					hideBottomUIMenu();
				}

				@Override
				public void returnApp() {
					returnMain();
				}
			});
			return true;
		}
		return WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
	}

	/**
	 * Leaves the session running and brings MainActivity forward; FLAG_ACTIVITY_REORDER_TO_FRONT
	 * reuses an existing instance instead of creating a new one. It also posts returnApp on the
	 * game tag.
	 */
	final void returnMain(){
		if ("".equals(isHost)){
			WhaleCloud.getInstance().mute(false);
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			HashMap<String,String> map = new HashMap<>();
			map.put("tag","returnApp");
			EventBus.getDefault().post(map,"game");
		}else{
			Toast.makeText(this, OnlineMode, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts the toast through runOnUiThread, so timer threads and network callbacks can call it
	 * directly.
	 */
	final  void showUItoast(final String  message){
		try {
			runOnUiThread(()->Toast.makeText(this,message,Toast.LENGTH_SHORT).show());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * WhaleCloud gets the first chance at every key release. An unclaimed Back only re-hides the
	 * system bars, because onKeyDown already opened the dialog.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)){
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
			hideBottomUIMenu();
			return true;
		}
        return false;
	}

	/**
	 * All generic motion events go to WhaleCloud, and its return value decides whether they count
	 * as handled. Views never receive them.
	 */
	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		LogUtil.d("...dispatchGenericMotionEvent:" + ev);
		return WhaleCloud.getInstance().dispatchGenericMotionEvent(ev);
	}

	/**
	 * Non-finger touches that WhaleCloud accepts stop here. Finger touches and any it declines
	 * reach the views, including touchListener on NetworkCursor.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER && WhaleCloud.getInstance().dispatchGenericMotionEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Replaces any earlier watchdog. Each second the task adds one to Config.keyEvent_time.
	 * Reaching Config.time_out_prealarm shows the "because" warning once, and reaching
	 * Config.time_out_max_second stops the timer and closes the game.
	 */
	public void startKeyEventSchedule() {
		if(keyEventTimer != null) {
			keyEventTimer.cancel();
			keyEventTimer = null;
		}
		if(keyEventTimerTask != null) {
			keyEventTimerTask.cancel();
			keyEventTimerTask = null;
		}
		keyEventTimer = new Timer();
		keyEventTimerTask = new TimerTask() {
			@Override
			public void run() {
                Config.keyEvent_time++;
                // When Config.is_Playing is false the timer is cancelled, but this run still
                // finishes the checks below.
                if(!Config.is_Playing) {
                    if(keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if(keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                }

                if(Config.keyEvent_time == Config.time_out_prealarm) {
					showUItoast(because);
				}
                else if(Config.keyEvent_time >= Config.time_out_max_second) {
                    if(keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if(keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }

					closeGame();
                }
			}
		};
		keyEventTimer.schedule(keyEventTimerTask, 0, 1000);
	}

	/**
	 * Only key-down events reset the idle counter.
	 */
	public void onKeyEvent(final int keyCode, final boolean isDown) {
        if (isDown) {
            Config.keyEvent_time = 0;
        }
	}
    /**
     * Height-to-width ratio of a 16:9 frame (9/16). A screen whose ratio is at or below it is at
     * least as wide as 16:9.
     */
    private static final double DESIGN_FACTOR = 0.5625;

    /**
     * Finds the views, wires every panel listener, measures the screen, and posts the video and
     * touch-layer layout. It then builds the gamepad with initHandle, the settings tabs and the
     * keyboard helper. The listeners set here only fire after onCreate returns, by which time
     * keyboardUtil exists.
     */
    private void initUI() {
        qosLayout = findViewById(R.id.qosLayout);
        if (NetHander.isDebug) {
            qosLayout.setVisibility(View.VISIBLE);
        }
        qosTextView = findViewById(R.id.qosTextView);
        content = findViewById(R.id.content);
        gameLayout = findViewById(R.id.video_renderer_layout);
        NetworkKeyboard = findViewById(R.id.NetworkKeyboard);
        MNKeyboard = findViewById(R.id.MNKeyboard);
        NetworkCursor = findViewById(R.id.NetworkCursor);
        menu_set = findViewById(R.id.menu_set);
        Move_show_hide = findViewById(R.id.Move_show_hide);
        wifi = findViewById(R.id.wifi);
        seting = findViewById(R.id.seting);
        close_set = findViewById(R.id.close_set);
        custom_button_close = findViewById(R.id.custom_button_close);
        custom_button_yg = findViewById(R.id.custom_button_yg);
        custom_button_default = findViewById(R.id.custom_button_default);
        custom_button = findViewById(R.id.custom_button);
        menu = findViewById(R.id.menu);
        menu_setting = findViewById(R.id.menu_setting);
        menu_exit = findViewById(R.id.menu_exit);
        menu_yincanganjian = findViewById(R.id.menu_yincanganjian);
        menu_huamianshezhi = findViewById(R.id.menu_huamianshezhi);
        menu_keyboard = findViewById(R.id.menu_keyboard);
        menu_return = findViewById(R.id.menu_return);
        loadingCL = findViewById(R.id.loadingCL);
        loading = findViewById(R.id.loading);
        progressbar1 = findViewById(R.id.progressbar1);
        fadenum = findViewById(R.id.fadenum);
        speed1 = findViewById(R.id.speed1);
        speed2 = findViewById(R.id.speed2);
        speed3 = findViewById(R.id.speed3);
        speed4 = findViewById(R.id.speed4);
        speed5 = findViewById(R.id.speed5);
        handle1 = findViewById(R.id.handle1);
        handle2 = findViewById(R.id.handle2);
        proportion1 = findViewById(R.id.proportion1);
        proportion2 = findViewById(R.id.proportion2);
        handle3 = findViewById(R.id.handle3);
        handle4 = findViewById(R.id.handle4);
        skDpi = findViewById(R.id.sk_dpi);
        tvDpi = findViewById(R.id.tv_dpi);
        conDiamond = findViewById(R.id.con_diamonds);
        tvCountDown = findViewById(R.id.tv_count_down);
        btRecharge = findViewById(R.id.bt_recharge);
        imgShowHide = findViewById(R.id.img_show_hide);
        btOnlineStatus = findViewById(R.id.bt_online_status);
        tvOnlineTip = findViewById(R.id.tv_online_tip);
        btSwitchKeyHandle = findViewById(R.id.bt_switch_key_handle);
        btChat = findViewById(R.id.bt_chat);
        llChat = findViewById(R.id.ll_chat);
        tvPleaseStart = findViewById(R.id.tv_please_start);
        tvPleaseWait = findViewById(R.id.tv_please_wait);
        tvGg = findViewById(R.id.tv_gg);
        tvUnstableNetwork = findViewById(R.id.tv_unstable_network);
        tvSorry = findViewById(R.id.tv_sorry);
        tvLeavingBye = findViewById(R.id.tv_leaving_bye);
        reChatList = findViewById(R.id.re_chat_list);
        imgKeyVibration = findViewById(R.id.img_key_vibration);
        imgRightRocker = findViewById(R.id.img_right_rocker);
        imgVirtualShowHide = findViewById(R.id.img_virtual_show_hide);
        imgKeySetting = findViewById(R.id.img_key_setting);
        imgTextInput = findViewById(R.id.img_text_input);
        tvCloseGame = findViewById(R.id.tv_close_game);
        tvDiamondNum = findViewById(R.id.tv_diamond_num);
        tvReturnApp = findViewById(R.id.tv_return_app);
        reBuy = findViewById(R.id.re_buy);

        // 根据Vip等级显示和隐藏钻石数量
        setVip();

        // Tapping the buy row opens the same purchase dialog as btRecharge, without checking
        // whether it is already showing.
        reBuy.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.show();
            }
        });

        tvReturnApp.setOnClickListener(view -> {
            returnMain();
        });

        // Hides the menu and toggles the text keyboard. The KeyboardUtil callback then syncs
        // textInput and hides or restores the control layers.
        imgTextInput.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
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

        // The choice is saved as "1" or empty text under the isShock parameter, so it persists
        // between sessions.
        imgKeyVibration.setOnClickListener(view -> {
            isShock = !isShock;
            if (isShock) {
                imgKeyVibration.setImageResource(R.mipmap.kai);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "1");
            } else {
                imgKeyVibration.setImageResource(R.mipmap.guan);
                AppConfigFileImpl.saveParams(getApplicationContext(), "isShock", "");

            }
        });

        // Same exit dialog as Back, with PlayGameDialogListener handling the three choices.
        tvCloseGame.setOnClickListener(view -> {
            showDialog(Exit_the_game,quit_the_game,OK_to_exit,return_app, new PlayGameDialogListener(this));
        });

        // Opens the layout editor. Config.s_keyboard set to true makes every CustomOnTouchListener
        // ignore presses while controls are being dragged.
        imgKeySetting.setOnClickListener(view -> {
            seting.setVisibility(View.GONE);
            custom_button.setVisibility(View.VISIBLE);
            Config.s_keyboard = true;
            CustomButton(Config.s_keyboard);
        });

        // Config.is_immersion true means the gamepad is hidden. This handler shows it when the
        // flag is true and hides it otherwise, then flips the flag. Move_show_hide, select and
        // menu_yincanganjian run the same toggle, each updating its own icons.
        imgVirtualShowHide.setOnClickListener(view -> {
            Config.keyEvent_time = 0;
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
            Config.is_immersion = !Config.is_immersion;

        });

        // Swaps which right stick is visible and keeps btn_right_close and the editor toggle text
        // in step, so either toggle can be used next.
        imgRightRocker.setOnClickListener(view -> {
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

        // The six quick-chat texts are set from localized strings, and each click sends exactly
        // the text shown.
        tvPleaseStart.setText(PleaseStart);
        tvPleaseStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInformation(tvPleaseStart.getText().toString());
            }
        });
        tvPleaseWait.setText(PleaseWait);
        tvPleaseWait.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                sendInformation(tvPleaseWait.getText().toString());
            }
        });
        tvGg.setText(GG);
        tvGg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInformation(tvGg.getText().toString());
            }
        });
        tvUnstableNetwork.setText(UnstableNetwork);
        tvUnstableNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInformation(tvUnstableNetwork.getText().toString());
            }
        });
        tvSorry.setText(Sorry);
        tvSorry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInformation(tvSorry.getText().toString());
            }
        });
        tvLeavingBye.setText(leavingBye);
        tvLeavingBye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendInformation(tvLeavingBye.getText().toString());
            }
        });

        // Opening the chat list here only changes visibility. Gamepad and virtual key presses
        // close it again.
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

        // Flips between the gamepad overlay (virtual_mode 1) and the server key layer
        // (virtual_mode 3). It then mirrors the settings buttons and Ismode, but only where the
        // matching capability flags are set.
        btSwitchKeyHandle.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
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
                        handle2.setEnabled(false);
                        handle2.setTextColor(getResources().getColor(R.color.white));
                        handle2.setBackgroundResource(R.drawable.shape_red_bg);
                        NetworkKeyboard.setVisibility(View.VISIBLE);
                        if (IsGameInput) {
                            handle1.setTextColor(getResources().getColor(R.color.handle3_tx));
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
        // The order code becomes orderId, the price payMoney and the product name rechargeId.
        dialog.setPay(new GameBuyDialog.QuickPay() {
            // The order fields are stored first, then the payment request goes to another
            // component over EventBus on the game tag with type 1. This activity does not handle
            // the result.
            @Override
            public void getPay(String orderCode, String productId, String quickPaymentId, String price, String name) {
                orderId = orderCode;
                QuickPaymentId = quickPaymentId;
                payMoney = price;
                rechargeId = name;
                PlayGameActivity.this.productId = productId;
                //游戏内充值调用谷歌充值
                Log.d("PlayGameActivity", "getPay: 1");
                HashMap<String, String> map = new HashMap<>();
                map.put("tag","googlePay_start");
                map.put("orderId",orderId);
                map.put("productId",productId);
                map.put("QuickPaymentId",QuickPaymentId);
                map.put("type","1");
                EventBus.getDefault().post(map,"game");
                Log.d("PlayGameActivity", "Ev: googlePay_start=111=122323");
                Log.d("PlayGameActivity", "getPay: 2");

                //神策统计
                try {
                    // The analytics event is sent right after the request is posted, before any
                    // payment result. A JSON error only skips the event.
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

            @Override
            public void close() {
                //隐藏虚拟滑块
                hideBottomUIMenu();
            }
        });

        // Closing the help dialog re-hides the system bars the dialog had let appear.
        onlineHelpDialog = new OnlineHelpDialog(this,R.style.MyDialog);
        onlineHelpDialog.getCloseHelp(() -> {
            //隐藏虚拟滑块
            hideBottomUIMenu();
        });
        //充值模块
        imgShowHide.setImageResource(R.mipmap.btn_shang);
        imgShowHide.setOnClickListener(view -> {
            // The default, false, keeps the diamond panel visible with the up arrow.
            isDiamondHidden = !isDiamondHidden;
            if (isDiamondHidden){
                conDiamond.setVisibility(View.GONE);
                imgShowHide.setImageResource(R.mipmap.btn_xia);
            } else {
                conDiamond.setVisibility(View.VISIBLE);
                imgShowHide.setImageResource(R.mipmap.btn_shang);
            }
        });

        // The purchase dialog opens only if it is not already showing.
        btRecharge.setOnClickListener(view -> {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The longer side is always taken as the width. Example: a 1080 × 2400 portrait display
        // gives SCREEN_WIDTH 2400 and SCREEN_HEIGHT 1080, so cursor clamping and the video size
        // assume landscape.
        if (dm.widthPixels > dm.heightPixels) {
            SCREEN_WIDTH = dm.widthPixels;
            SCREEN_HEIGHT = dm.heightPixels;
        } else {
            SCREEN_WIDTH = dm.heightPixels;
            SCREEN_HEIGHT = dm.widthPixels;
        }
        //适配比例
        Globe.landscapeScaleWidht = (float) SCREEN_WIDTH / Globe.landscapeSW;
        // These two factors map design coordinates to this screen. initDefault and VirtualKey
        // multiply stored positions by them.
        Globe.landscapeScaleHeight = (float) SCREEN_HEIGHT / Globe.landscapeSH;

        //游戏界面灵敏度
        skDpi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // multiple becomes 0.7 + 0.1 × progress. Progress 0 gives 0.7, progress 3 gives
                // 1.0, and progress 8 gives 1.5, so touch movement is scaled down or up before
                // drag offsets are computed.
                tvDpi.setText(progress+"");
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
                    // Fill mode. Screens at 16:9 or wider use the full screen. Narrower screens
                    // widen the view to a 16:9 width derived from the height and grow the height
                    // by the same share, so the view overflows. Example: 1600 × 1200 gives zoomWid
                    // 2133, dW 533 and dH 300, so 2133 × 1500.
                    FrameLayout.LayoutParams layoutParams = null;
                    int w = SCREEN_WIDTH, h = SCREEN_HEIGHT;
                    double scale = (double) h / w;
                    if (scale <= DESIGN_FACTOR) {
                        // 全屏
                        ZOOM_W = SCREEN_WIDTH;
                        ZOOM_H = SCREEN_HEIGHT;
                    } else {
                        // 以高为准,然后计算出宽，然后处理
                        double zoomWid = (double) SCREEN_HEIGHT / 9 * 16;
                        double dW = zoomWid - SCREEN_WIDTH;
                        double dH = (dW / zoomWid) * SCREEN_HEIGHT;
                        ZOOM_W = (int) zoomWid;
                        ZOOM_H = (int) (SCREEN_HEIGHT + dH);
                    }
                    // The layout listener is attached again on each click; setGameRect then
                    // reports the new size to WhaleCloud.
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
            // Letterbox mode. The video and the touch layer are set to the exact screen size, and
            // ZOOM_W and ZOOM_H end as that size.
            gameLayout.post(() -> {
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
            // Rates 8 to 10 need Config.vipType above 1. setCodeRate refuses them otherwise, and
            // the highlight stays on the previous choice.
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
                // Selects the gamepad overlay. The button disables itself, the key editor is
                // enabled, MNKeyboard shows and NetworkKeyboard hides. Ismode becomes 1 only when
                // the key layer is also available.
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
                // Selects the server key layer. The key editor is disabled because it edits only
                // the gamepad, the gamepad layer hides, and virtual_mode becomes 3.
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
                // Switches touch input to absolute mode (1). The selected button is disabled so
                // that tapping it again does nothing.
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
                // Switches touch input back to relative mode (2), the default.
                shubiao_mode = 2;
                handle4.setEnabled(false);
                handle4.setTextColor(getResources().getColor(R.color.white));
                handle4.setBackgroundResource(R.drawable.shape_red_bg);
                handle3.setEnabled(true);
                handle3.setTextColor(getResources().getColor(R.color.handle3_tx));
                handle3.setBackgroundResource(R.drawable.shape_grey_bg);
            }
        });

        // Opens settings on the control tab and refreshes the text-input icon from textInput.
        menu_set.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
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
        // Resets the idle counter, then shows or hides the gamepad by Config.is_immersion and
        // updates this button, imgVirtualShowHide and the menu icon to match.
        Move_show_hide.setOnClickCallBackListener(new MyButton.OnClickCallBackListener() {
            @Override
            public void onActionDown() {
                Config.keyEvent_time = 0;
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
                Config.is_immersion = !Config.is_immersion;

            }

            @Override
            public void onActionMove(float x, float y) {

            }
        });
        // Closing the panel only hides it. Choices made in it have already been applied.
        close_set.setOnClickListener(view -> {
            seting.setVisibility(View.GONE);
        });
        // Same exit dialog as Back, opened after the menu is hidden.
        menu_exit.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }

            showDialog(Exit_the_game, quit_the_game, OK_to_exit, return_app, new PlayGameDialogListener(this));
        });
        menu_setting.setOnClickListener(view -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            selectSet(0);
        });
        // selectSet treats 3 like 2, so this entry opens the frame tab.
        menu_huamianshezhi.setOnClickListener(view -> {
            seting.setVisibility(View.VISIBLE);
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            selectSet(3);
        });
        // Uses Ismode to choose the layer. With 1 the toggle shows or hides HandleCL, and with 2
        // it shows or hides NetworkKeyboard. It then updates Move_show_hide and its own icon and
        // flips Config.is_immersion.
        menu_yincanganjian.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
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
            Config.is_immersion = !Config.is_immersion;

        });
        // Opens the text keyboard and sets showKeyboard, so touches stop driving the mouse until
        // the keyboard closes.
        menu_keyboard.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            showKeyboard = true;
            keyboardUtil.showKeyboard();
        });
        // Hides the menu and leaves for the main screen, with the same group-play check as Back's
        // third choice.
        menu_return.setOnClickListener(view -> {
            if (menu != null) {
                menu.setVisibility(View.GONE);
            }
            LogUtil.i("游戏挂起中0");
            returnMain();
        });

        // Only one video view is found here, according to isLegcyView. The posted step below looks
        // it up again if it is still null and hides the other view.
        if (WhaleCloud.getInstance().isLegcyView()) {
            mVideoViewLegacy = findViewById(R.id.video_render_legacy);
            mVideoViewLegacy.bringToFront();
        } else {
            mVideoView = findViewById(R.id.video_render);
            // 默认使用ASPECT_FULL_SCREEN 模式
            mVideoView.jySetScaleType(JySurfaceView.ScaleType.ASPECT_FULL_SCREEN);
        }

        // Runs after layout. It caps the video width at height / 0.5625 and hands the view to
        // WhaleCloud. Example: 2400 × 1080 gives a quota of 1920, so the video is 1920 wide. On
        // 1920 × 1200 the quota of 2133 is not exceeded and both proportion buttons are disabled.
        gameLayout.post(new Runnable() {
            @Override
            public void run() {

                ZOOM_WIDTH = SCREEN_WIDTH;
                ZOOM_HEIGHT = SCREEN_HEIGHT;
                // 16-9 = 0.5625 = 9/16.;
                int quota = (int) (ZOOM_HEIGHT / DESIGN_FACTOR);//定义16-9 时的最大宽度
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
            // The touch layer is sized to ZOOM_WIDTH × ZOOM_HEIGHT, and touchListener is attached
            // only when this posted step runs, so touches before then are not turned into mouse
            // input.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) NetworkCursor.getLayoutParams();
            layoutParams.width = ZOOM_WIDTH;
            layoutParams.height = ZOOM_HEIGHT;
            NetworkCursor.setLayoutParams(layoutParams);
            NetworkCursor.setOnTouchListener(touchListener);
        });

        // The cursor view is looked up after the touch layer is set up and before the gamepad is
        // built.
        mImageCursor = findViewById(R.id.imageCursor);

        // Builds the gamepad and restores saved positions. This happens before the keyboard helper
        // exists.
        initHandle();
        initSetView();
        //多语言适配
        if (!Config.languageToLoad.equals("zh")){
            menu_setting.setImageResource(R.mipmap.btn_menu_setting_e);
            menu_exit.setImageResource(R.mipmap.btn_menu_exit_e);
            menu_yincanganjian.setImageResource(R.mipmap.btn_yincanganjian_e);
            menu_huamianshezhi.setImageResource(R.mipmap.btn_huamianshezhi_e);
            menu_return.setImageResource(R.mipmap.btn_menu_return_e);
            menu_keyboard.setImageResource(R.mipmap.btn_menu_keyboard_e);
        }

        // The help image is loaded only when the dialog is not already showing.
        btOnlineStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onlineHelpDialog != null && !onlineHelpDialog.isShowing()) {
                    onlineHelpDialog.showHelpImage();
                    onlineHelpDialog.show();
                }
            }
        });

        //虚拟按键切换键盘
        keyboardUtil = new KeyboardUtil(this,this);
        // Keeps the control layers clear of the keyboard. When it opens, the layer for
        // virtual_mode and both floating toggles hide. When it closes, the layer returns, and
        // Move_show_hide returns only in mode 1.
        keyboardUtil.setKeyboardView(new KeyboardUtil.IsKeyboardShow() {
            @Override
            public void isShow(boolean shown) {
                textInput = shown;
                if (shown) {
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


    /**
     * Shows NetHander.userDiamondsNum. It runs at start and on userDataRefresh, while play-time
     * replies later write UserPlayMinute into the same view.
     */
    private void setVip(){
        tvDiamondNum.setText(NetHander.userDiamondsNum);
    }


    /**
     * The chosen button is highlighted only if setCodeRate accepted the rate. Acceptance means the
     * request was sent, not that the server applied it.
     */
    private void setPictureQuality(int rate,TextView myView){
        if(setCodeRate(rate)){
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

    private void sendInformation(String text) {//发送信息
        // Only one send is allowed while isClickChat is true. The one-second tick clears it after 3
        // seconds; until then calls only show the onceEverySeconds toast.
        if (!isClickChat) {
            // Resets the throttle count, so the tick clears isClickChat three ticks after this
            // send.
            clickChatTime = 0;
            //在这里进行Eventbus通信，进行发送操作，并把它添加到聊天列表中
            HashMap<String,String> map = new HashMap<>();
            map.put("tag","chat");
            map.put("contextText",text);
            EventBus.getDefault().post(map, "game");
            isClickChat = true;//判断已经点击按钮显示发送中
            // The local echo uses the full-width colon, the same form Ev uses for the partner's
            // lines. isChatTime then lets the tick expire the line.
            chatList.add(Name+"："+text);
            chatAdapter.notifyDataSetChanged();
            isChatTime = true;//是否可以再次发送聊天
            isShowChat = false;//聊天框不展开
            btChat.setBackgroundResource(R.mipmap.ic_liaotian);
            llChat.setVisibility(View.GONE);
        }else{
            showToast(onceEverySeconds);
        }
    }


    /**
     * Cancels the previous toast from this method before showing the next one.
     */
    void showToast(String message) {
        if (m_currentToast != null) {
            m_currentToast.cancel();
        }
        m_currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        m_currentToast.show();
    }

    /**
     * Tab indexes: set_control is 0, set_help is 1 and set_frame is 2. selectSet treats any other
     * value like 2.
     */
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

        // Leaves the layout editor. CustomButton(false) saves CustomButtonMap under CustomButton
        // and restores the drawables and clicks.
        custom_button_close.setOnClickListener(v -> {
            custom_button.setVisibility(View.GONE);
            seting.setVisibility(View.VISIBLE);
            menu_set.setVisibility(View.VISIBLE);
            Config.s_keyboard = false;
            CustomButton(Config.s_keyboard);
        });
        // Rewrites the map with the defaults and moves the controls at once. The defaults are
        // saved only when the editor closes.
        custom_button_default.setOnClickListener(v -> {
            initDefault();
            initButtonPosition();
        });

        // The current text decides the direction: Right_rocker_on shows yaogan_right2, and
        // anything else shows yaogan_right. It also updates imgRightRocker and btn_right_close.
        custom_button_yg.setOnClickListener(v -> {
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
     * 0 shows the control group, 1 the help group, and any other value the frame group. The
     * matching tab gets the set_item background and the others get none.
     */
    private void selectSet(int tab) {
        if (tab == 0) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.VISIBLE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);

            if (set_control != null) set_control.setBackgroundResource(R.mipmap.set_item);
            if (set_frame != null) set_frame.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
        } else if (tab == 1) {
            if (seting_g1 != null) seting_g1.setVisibility(View.GONE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.VISIBLE);

            if (set_help != null) set_help.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_frame != null) set_frame.setBackgroundResource(0);
        } else {
            if (seting_g1 != null) seting_g1.setVisibility(View.VISIBLE);
            if (seting_g2 != null) seting_g2.setVisibility(View.GONE);
            if (seting_g3 != null) seting_g3.setVisibility(View.GONE);

            if (set_frame != null) set_frame.setBackgroundResource(R.mipmap.set_item);
            if (set_control != null) set_control.setBackgroundResource(0);
            if (set_help != null) set_help.setBackgroundResource(0);
        }
    }





    /**
     * Reports the video area from the layout params. It falls back to the screen size when they
     * are not positive, for example MATCH_PARENT (-1) or WRAP_CONTENT (-2).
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

    /**
     * 默认配置
     */
    public void initDefault() {
        // Positions are design coordinates multiplied by the Globe factors and stored as "x@y".
        // Example: with a width factor of 1.25, Move_a's x of 1520 becomes 1900.0.
        try {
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
        // Missing or empty entries leave that control where the layout put it. A number that does
        // not parse ends the try, so the controls after that entry keep their layout positions.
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

    // Builds the on-screen gamepad: restores or defaults button positions and wires all controls.
    public void initHandle(){
        // The gamepad layout is inflated without a parent, and all controls below are found inside
        // it.
        handleView = LayoutInflater.from(this).inflate(R.layout.layout_handle,null);
        HandleCL = handleView.findViewById(R.id.HandleCL);

        // Saved positions replace the whole map. A key missing from the saved JSON leaves that
        // control at its layout position.
        String customButtonJson = AppConfigFileImpl.getStringParams(getApplicationContext(),"CustomButton");
        if(!TextUtils.isEmpty(customButtonJson)){
            Log.d("PlayGameActivity", "CustomButton   "+customButtonJson);
            CustomButtonMap = GsonJsonUtil.stringToMap(customButtonJson);
        }else {
            initDefault();
        }

        yaogan_left = handleView.findViewById(R.id.yaogan_left);
        // Each MoveButton reports its new position while it is dragged in the editor. The listener
        // stores it under the control's own key, so CustomButton(false) saves it.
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

        // Placement runs after every MoveButton has been found, because it calls setPosition on
        // each one.
        initButtonPosition();
        button_a =handleView.findViewById(R.id.button_a);
        // Each face control writes its flag into player1, the single controller state object, and
        // the whole state is sent on every change, so held buttons stay set while another control
        // sends. Flags: a 4096, b 8192, x 16384, y -32768; start 16, back 32, ls 64, rs 128, lb
        // 256, rb 512. lt 1024 and rt 2048 are treated as triggers.
        button_a.setOnTouchListener(new CustomOnTouchListener((short) 4096, false));
        button_b =handleView.findViewById(R.id.button_b);
        button_b.setOnTouchListener(new CustomOnTouchListener((short) 8192, false));
        button_x =handleView.findViewById(R.id.button_x);
        button_x.setOnTouchListener(new CustomOnTouchListener((short) 16384, false));
        button_y =handleView.findViewById(R.id.button_y);
        button_y.setOnTouchListener(new CustomOnTouchListener((short) -32768, false));

        dpad_up = handleView.findViewById(R.id.dpad_up);
        dpad_up.setOnTouchListener(new CustomOnTouchListener((short) 1, false));
        dpad_down = handleView.findViewById(R.id.dpad_down);
        dpad_down.setOnTouchListener(new CustomOnTouchListener((short) 2, false));
        dpad_left = handleView.findViewById(R.id.dpad_left);
        dpad_left.setOnTouchListener(new CustomOnTouchListener((short) 4, false));
        dpad_right = handleView.findViewById(R.id.dpad_right);
        dpad_right.setOnTouchListener(new CustomOnTouchListener((short) 8, false));

        // Diagonal pads combine the flags of both directions and also press the two adjacent pads
        dpad_up_left = handleView.findViewById(R.id.dpad_up_left);

        // A diagonal's flag is the sum of its two straight flags (5 = 1 + 4). Calling onTouchEvent
        // on the neighbours skips their own listeners, so only their pressed look changes.
        // isConsume true keeps the gesture on the diagonal.
        dpad_up_left.setOnTouchListener(new CustomOnTouchListener((short) 5, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_up.onTouchEvent(motionEvent);
                dpad_left.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_up_right = handleView.findViewById(R.id.dpad_up_right);
        dpad_up_right.setOnTouchListener(new CustomOnTouchListener((short) 9, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_up.onTouchEvent(motionEvent);
                dpad_right.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_down_left = handleView.findViewById(R.id.dpad_down_left);
        dpad_down_left.setOnTouchListener(new CustomOnTouchListener((short) 6, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_down.onTouchEvent(motionEvent);
                dpad_left.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });
        dpad_down_right = handleView.findViewById(R.id.dpad_down_right);
        dpad_down_right.setOnTouchListener(new CustomOnTouchListener((short) 10, true){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dpad_down.onTouchEvent(motionEvent);
                dpad_right.onTouchEvent(motionEvent);
                return super.onTouch(view, motionEvent);
            }
        });

        // The left stick writes its axes with the true flag, and the right sticks use false. Each
        // position change resets the idle counter and sends the whole controller state at once.
        JoystickView2 joystick_left = handleView.findViewById(R.id.joystick_left);
        joystick_left.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;
                player1.setXY(x, y, true);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock){
                    joystick_left.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });
        JoystickView2 joystick_right = handleView.findViewById(R.id.joystick_right);
        joystick_right.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;
                player1.setXY(x, y, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
                if (isShock){
                    joystick_right.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
            }
        });

        // Alternative right stick shown in place of yaogan_right when btn_right_close is true. It
        // writes the same axes but never vibrates.
        yaogan_right2 = handleView.findViewById(R.id.yaogan_right2);
        yaogan_right2.setOnJoystickListener(new JoystickView3.OnJoystickListener() {
            @Override
            public void onPosition(float x, float y) {
                Config.keyEvent_time = 0;

                player1.setXY(x, y, false);
                WhaleCloud.getInstance().sendGamepadStatus(player1);
            }

            @Override
            public void onVibrator() {
            }
        });

        // Like back, start uses a straight flag through CustomOnTouchListener and returns false,
        // so its own touch handling keeps the pressed look.
        start =handleView.findViewById(R.id.start);
        start.setOnTouchListener(new CustomOnTouchListener((short) 16, false));
        select = handleView.findViewById(R.id.select);
        if (!Config.languageToLoad.equals("zh")){
            select.setBackgroundResource(R.mipmap.conceal_e);
        }
        // Toggles between showing and hiding the on-screen gamepad
        select.setOnClickListener(view -> {
            // Shows or hides HandleCL by Config.is_immersion, swaps its own image between the
            // conceal and display variants, and updates the menu icon.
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

        // Explicit clickability lets the views take part in touch handling. CustomButton switches
        // it off and back on.
        button_a.setClickable(true);
        button_b.setClickable(true);
        button_x.setClickable(true);
        button_y.setClickable(true);

        start.setClickable(true);
        back.setClickable(true);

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

    /**
     * Edit mode (true) makes the face controls unclickable and blanks the pad backgrounds so they
     * can be placed. Leaving edit mode saves CustomButtonMap as JSON under CustomButton and
     * restores every drawable. Presses are blocked by Config.s_keyboard in CustomOnTouchListener,
     * not by clickability.
     */
    public void CustomButton(boolean isEditMode) {
        if (isEditMode) {
            button_a.setClickable(false);
            button_b.setClickable(false);
            button_x.setClickable(false);
            button_y.setClickable(false);
            start.setClickable(false);
            back.setClickable(false);
            dpad_up.setClickable(false);

            dpad_left.setClickable(false);
            dpad_right.setClickable(false);
            dpad_down.setClickable(false);
            rs.setClickable(false);
            rt.setClickable(false);
            rb.setClickable(false);
            lt.setClickable(false);
            lb.setClickable(false);
            ls.setClickable(false);
            start.setBackgroundResource(R.mipmap.back);
            back.setBackgroundResource(R.mipmap.back); //返回键

            dpad_up.setBackgroundResource(0);
            dpad_left.setBackgroundResource(0);
            dpad_right.setBackgroundResource(0);
            dpad_down.setBackgroundResource(0);



        } else {

            // Positions are saved only on leaving the editor, so the defaults button alone does
            // not persist.
            final String customButtonJson = GsonJsonUtil.stringToJsonString(CustomButtonMap);
            Log.d("PlayGameActivity", "yaogan_left   " + customButtonJson);
            AppConfigFileImpl.saveParams(getApplicationContext(), "CustomButton", customButtonJson);
            button_a.setBackgroundResource(R.drawable.handle_button_a);
            button_b.setBackgroundResource(R.drawable.handle_button_b);
            button_x.setBackgroundResource(R.drawable.handle_button_x);
            button_y.setBackgroundResource(R.drawable.handle_button_y);
            start.setBackgroundResource(R.drawable.button_play_start);
            back.setBackgroundResource(R.drawable.button_back); //返回键

            dpad_up.setBackgroundResource(R.drawable.button_up);
            dpad_left.setBackgroundResource(R.drawable.button_left);
            dpad_right.setBackgroundResource(R.drawable.button_right);
            dpad_down.setBackgroundResource(R.drawable.button_down);
            rs.setBackgroundResource(R.drawable.handle_button_rs);
            rt.setBackgroundResource(R.drawable.handle_button_rt);
            rb.setBackgroundResource(R.drawable.handle_button_rb);
            lt.setBackgroundResource(R.drawable.handle_button_lt);
            lb.setBackgroundResource(R.drawable.handle_button_lb);
            ls.setBackgroundResource(R.drawable.handle_button_ls);


            button_a.setClickable(true);
            button_b.setClickable(true);
            button_x.setClickable(true);
            button_y.setClickable(true);
            start.setClickable(true);
            back.setClickable(true);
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

    /**
     * Stores the truncated position and moves the cursor on the UI thread, so timer threads can
     * call it. Example: 100.9 becomes 100. Nothing moves when NetworkKeyboard is null.
     */
    public void updateCursorPosition(float x, float y) {
        int cursorX = mDstx = (int) x;
        int cursorY = mDsty = (int) y;
        if (NetworkKeyboard != null) {
            runOnUiThread(() -> {
                mImageCursor.setTranslationX(cursorX);
                mImageCursor.setTranslationY(cursorY);
            });
        }
    }

    /**
     * Decodes on the calling thread. A decodable image becomes the cursor background. Otherwise
     * the default cursor is shown, or no cursor when IsGameMouse is true. Null bytes throw, and
     * the catch leaves the cursor unchanged.
     */
    public void updateCursorIcon(byte[] bytes, byte xOffset, byte yOffset) {
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            runOnUiThread(() -> {
                if (NetworkKeyboard != null) {
                    if (bitmap != null) {
                        mImageCursor.setBackground(new BitmapDrawable(getResources(), bitmap));
                    } else if (!IsGameMouse) {
                        mImageCursor.setBackgroundResource(R.drawable.cursor);
                    } else {
                        mImageCursor.setBackground(null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the layout size only when the orientation has changed. It starts as 2 against a
     * previous 1, so the first call always logs, and 1 is logged as portrait. The size is then
     * applied by posting ZoomLayoutRunnable.
     */
    private void updateLayoutSize() {
        // The legacy branch logs the video view size and the other branch the gameLayout size, and
        // each does so only when the orientation has changed.
        if (WhaleCloud.getInstance().isLegcyView()) {
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x "
                            + mVideoViewLegacy.getLayoutParams().height);
                } else {
                    LogUtil.i("updateLayoutSize gameLayout : " + mVideoViewLegacy.getLayoutParams().width + " x "
                            + mVideoViewLegacy.getLayoutParams().height);
                }
            }
        } else if (orientation_now != orientation_last) {
            LogUtil.i("updateLayoutSize orientation: " + orientation_last + "-->" + orientation_now);
            orientation_last = orientation_now;
            if (orientation_last == Configuration.ORIENTATION_PORTRAIT) {
                LogUtil.i("ORIENTATION_PORTRAIT updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width
                        + " x " + gameLayout.getLayoutParams().height);
            } else {
                LogUtil.i("ORIENTATION_LAND updateLayoutSize gameLayout: " + gameLayout.getLayoutParams().width + " x "
                        + gameLayout.getLayoutParams().height);
            }
        }
        try {
            if (!Config.controllMode.equals("0")) {
                Config.controllMode.equals("1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ZoomLayoutRunnable is queued on gameLayout, so it runs after pending layout work, on
        // every call including those without an orientation change.
        gameLayout.post(new ZoomLayoutRunnable(this));
    }

    /**
     * Requests the game settings first, then starts the session in the given mode. An exception
     * while starting finishes the activity, and any other mode does nothing.
     */
    private void startGame(JyConfig.START_GAME_MODE mode) {
        getGameSetting();
        try {
            switch (mode) {
                case GAME_MODE_NORMAL:
                    WhaleCloud.getInstance().start(gameData, mListener);
                    break;
                case GAME_MODE_RECONNECT:
                    WhaleCloud.getInstance().reconPlayGame(gameData, mListener);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The reply is used only if the activity is not finishing. A JSON error leaves the overlay in
     * place until event 54000 hides it.
     */
    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {
                try {
                    if (!PlayGameActivity.this.isFinishing()) {
                        JSONObject object = new JSONObject(dao.getData().toString());
                        JSONObject loadBgImage = new JSONObject(object.getString("LoadBgImage"));
                        new JSONObject(object.getString("IconImage"));
                        PlayGameActivity.this.s_FloatingIcon = loadBgImage.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, PlayGameActivity.this.loading,
                                PlayGameActivity.this.s_FloatingIcon);
                        // Example: GameLoadTime 8 gives loadingTime 10, and the bar runs from 0 to
                        // 100 over 10 000 ms.
                        PlayGameActivity.this.loadingTime = object.getInt("GameLoadTime") + 2;
                        PlayGameActivity.this.valueAnimator = ValueAnimator.ofInt(0, 100)
                                .setDuration(PlayGameActivity.this.loadingTime * 1000);
                        PlayGameActivity.this.valueAnimator.addUpdateListener(animation -> {
                            int progress = (Integer) animation.getAnimatedValue();
                            PlayGameActivity.this.fadenum.setText("" + progress);
                            PlayGameActivity.this.progressbar1.setProgress(progress);
                            // At 100 the overlay hides and the Tip_If toast shows. Event 54000 may
                            // already have hidden the overlay and cancelled the animation.
                            if (progress == 100) {
                                PlayGameActivity.this.showUItoast(PlayGameActivity.this.getResources()
                                        .getString(R.string.Tip_If));
                                PlayGameActivity.this.loadingCL.setVisibility(View.GONE);
                            }
                        });
                        PlayGameActivity.this.valueAnimator.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFail(String errorMsg) {}
        });
    }

    /**
     * GameSettingCallback gets this activity, so the reply can act on it.
     */
    public void getGameSetting() {
        netHander.getGameSetting(new GameSettingCallback(this));
    }

    /**
     * 上报游戏时长，最多每分钟一次
     */
    public void controlGameFromTime() {
        // Skipped while closing. Otherwise it reports at most once every 60 000 ms. Example: with
        // reports at 0 s, a QoS report at 30 s returns early and one at 61 s reports again.
        if (!Config.is_CloseIng) {
            long currentTimeMillis = System.currentTimeMillis();
            cur_Time = currentTimeMillis;
            if (currentTimeMillis - last_Time < 60000L) {
                return;
            }
            last_Time = currentTimeMillis;
            netHander.updatePlayTime(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                @Override
                public void onResponseSuccess(ResponseDao dao) {
                    // A null reply only lowers the tolerance here. The NullPointerException from
                    // dao.getDescription below then reaches the outer catch, which decides whether
                    // to close.
                    if (dao != null) {
                        PlayGameActivity.this.UpdatePlayTimeOverTimeCount = 2;
                    } else {
                        PlayGameActivity.this.UpdatePlayTimeOverTimeCount--;
                    }
                    try {
                        String description = dao.getDescription().toString();
                        int result = dao.getResult();
                        int code = dao.getCode();
                        try {
                            JSONObject object = new JSONObject(dao.getData().toString());
                            try {
                                // A missing IsStopGameServer only skips that toast, and the tips
                                // and time checks still run.
                                if (object.getBoolean("IsStopGameServer")) {
                                    PlayGameActivity.this.showUItoast(object.getString("StopServerText"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONArray tips = new JSONArray(object.getString("Tips"));
                            for (int i = 0; i < tips.length(); i++) {
                                if (!tips.getString(i).equals("")) {
                                    PlayGameActivity.this.showUItoast(tips.getString(i));
                                }
                            }
                            // PlayableTime and CountDownTime are in minutes, since the countdown
                            // multiplies by 60000. When playable time is at or below the threshold
                            // and no countdown is running, a countdown of PlayableTime minutes
                            // starts and closes the game at zero.
                            int playableTime = object.getInt("PlayableTime");
                            int countDownTime = object.getInt("CountDownTime");
                            PlayGameActivity.this.tvDiamondNum.setText(object.getString("UserPlayMinute"));
                            PlayGameActivity.this.saveNetLog("Um_Event_OnGameACT");
                            if (playableTime <= countDownTime && !PlayGameActivity.this.isInsufficientDialog) {
                                PlayGameActivity.this.conDiamond.setVisibility(View.VISIBLE);
                                PlayGameActivity.this.imgShowHide.setVisibility(View.VISIBLE);
                                PlayGameActivity.this.refresh = new PeterTimeCountRefresh(playableTime * 60000L, 1000L);
                                PlayGameActivity.this.refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {
                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // Shows minutes and unpadded seconds. Example: 754 000 ms
                                        // left shows 12:34, and 65 000 ms shows 1:5.
                                        PlayGameActivity.this.tvCountDown.setText(timeLong % 3600000L / 60000L + ":"
                                                + timeLong % 60000L / 1000L);
                                    }
                                });
                                PlayGameActivity.this.refresh.setOnTimerFinishListener(new PeterTimeCountRefresh.OnTimerFinishListener() {
                                    @Override
                                    public void onTimerFinish() {
                                        Log.i("PlayGameActivity", "onTimerProgress \u5012\u8ba1\u65f6\u7ed3\u675f ");
                                        PlayGameActivity.this.closeGame();
                                    }
                                });
                                PlayGameActivity.this.refresh.start();
                                PlayGameActivity.this.isInsufficientDialog = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // code 0 with result 0 is success. code 1 ends the session with error 101
                        // and any other code with 999, both through closeGameNoTime after showing
                        // the description.
                        if (code == 0 && result == 0) {
                            JSONObject object = new JSONObject(dao.getData().toString());
                            object.getBoolean("IsFree");
                            object.getInt("MoguNum");
                        } else if (code == 1) {
                            PlayGameActivity.this.showUItoast(description);
                            PlayGameActivity.this.closeGameNoTime("101", "UpdatePlayTime.ashx:");
                        } else {
                            PlayGameActivity.this.showUItoast(description);
                            PlayGameActivity.this.closeGameNoTime("999", "UpdatePlayTime.ashx:");
                        }
                    } catch (JSONException | NullPointerException e) {
                        // A JSON error or a null reply closes the game only once the counter has
                        // dropped to 0 or below.
                        if (PlayGameActivity.this.UpdatePlayTimeOverTimeCount <= 0) {
                            PlayGameActivity.this.netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                            PlayGameActivity.this.closeGame();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponseFail(String errorMsg) {
                    PlayGameActivity.this.UpdatePlayTimeOverTimeCount = 2;
                }
            });
        }
    }

    /**
     * 等待心跳结束，每等待约60秒仍未结束则记录错误并关闭游戏
     */
    private void closeGameNoTime(String errMessage, String errCategory) {
        // Marks the session as closing so play-time reports stop, then waits on a new thread for
        // Config.is_CloseGameHeartbeat. Each 1000 waits of 60 ms, about 60 s, it logs the error
        // and calls closeGame. closeGame sets the flag, which ends the loop unless something else
        // set it first.
        new Thread() {
            @Override
            public void run() {
                Config.is_CloseIng = true;
                Config.is_CloseGameHeartbeat = false;
                int waitCount = 0;
                while (!Config.is_CloseGameHeartbeat) {
                    try {
                        Thread.sleep(60L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (++waitCount == 1000) {
                        PlayGameActivity.this.netHander.logErr(errMessage, errCategory, "sj");
                        PlayGameActivity.this.closeGame();
                        waitCount = 0;
                    }
                }
            }
        }.start();
    }

    /**
     * Removes this activity from ActivityCollector, reports the exit and hands the reply to
     * GameEndSen, stops the session on the server and in WhaleCloud, releases any closeGameNoTime
     * wait and posts ExitGame. It does not call finish(); onGameStop in mListener does.
     */
    public void closeGame() {
        ActivityCollector.removeActivity(this);
        Config.is_SolidHandle = String.valueOf(isHandelEnter());
        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + dao.getData());
                String data = (String) dao.getData();
                try {
                    JSONObject object = new JSONObject(data);
                    PlayGameActivity.this.popupPraise = object.getInt("popupPraise");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PlayGameActivity.this.GameEndSen(data);
            }

            @Override
            public void onResponseFail(String errorMsg) {}
        });
        netHander.stopSession(Config.gamePara.sc_id);
        // Config.is_CloseGameHeartbeat is set only after the session is stopped, so a
        // closeGameNoTime waiter ends after this point.
        WhaleCloud.getInstance().stopGame();
        Config.is_CloseGameHeartbeat = true;
        HashMap map = new HashMap();
        map.put("tag", "ExitGame");
        EventBus.getDefault().post(map, "game");
    }

    /**
     * Records the error code in Config.AbnormalGameExitReason, closes the game, then sets
     * Config.is_abnomal.
     */
    private void onGameError(int errorCode, String message) {
        Config.AbnormalGameExitReason = "" + errorCode;
        if (errorCode == 43001) {
            closeGame();
        } else {
            closeGame();
        }
        Config.is_abnomal = true;
    }

    /**
     * 前10次统计信息忽略，之后计算各项平均值
     */
    public void updateGameInfo(Map<String, String> map) {
        // The running mean uses count - 10 as the sample count. The 11th report gives 1, so the
        // average becomes that sample. Example: an old average of 40, a new value of 60 and a
        // count of 2 give 50. A missing or non-numeric field throws to onGameQos's catch, and
        // fields after it keep their old values.
        if (++count <= 10) {
            return;
        }
        Config.ConversationID = map.get("sc_id");
        Config.GS_ID = map.get("GS");
        Config.GS_IP = map.get("GS IP");
        Config.GameDecoder = map.get("decoder");
        Config.SDK_Version = map.get("sdkVer");
        Config.PictureResolution = "Width: " + map.get("FrameWidthReceived") + ",Height: "
                + map.get("FrameHeightReceived");
        // Each field is updated in turn with the same sample count, so all the averages cover the
        // same reports.
        Config.AverageDecodSpeed = getNewAverage(Config.AverageDecodSpeed, Integer.parseInt(map.get("DecodeMs")),
                count - 10L);
        Config.FPS_Average = getNewAverage(Config.FPS_Average, Integer.parseInt(map.get("FrameRateOutput")),
                count - 10L);
        Config.NetworkDelay_Average = getNewAverage(Config.NetworkDelay_Average, Integer.parseInt(map.get("Rtt")),
                count - 10L);
        // ESBW_kBps may be fractional, so it is parsed as float and truncated before averaging.
        // RBW_kBps keeps its fraction.
        int estimateBandwidth = (int) Float.parseFloat(map.get("ESBW_kBps"));
        Config.EstimateBandwidth_Average = getNewAverage(Config.EstimateBandwidth_Average, estimateBandwidth, count - 10L);
        Config.networkType = "" + map.get("networkType");
        String realTimeSpeed = map.get("RBW_kBps");
        Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average,
                Float.parseFloat(realTimeSpeed), count - 10L);
        Config.packetsLost = Long.parseLong(map.get("packetsLost"));
        Config.packetsReceived = Long.parseLong(map.get("packetsReceived"));
    }

    /**
     * Checks only the first four slots of WhaleCloud's handle list. Any handle whose device id is
     * not -999 counts, and the result is saved in Config.is_SolidHandle on exit.
     */
    public boolean isHandelEnter() {
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
        for (int i = 0; i < 4; i++) {
            GameHandle handle = handleList[i];
            if (handle != null) {
                System.out.println(i + "device id=" + handle.getDevicedId());
                System.out.println(i + "getName id=" + handle.getName());
                System.out.println(i + "getProductId id=" + handle.getProductId());
                if (handle.getDevicedId() != -999) {
                    return true;
                }
            }
        }
        System.out.println("isHandelEnter:" + false);
        return false;
    }

    /**
     * 游戏中切换清晰度
     *
     * @return 是否可以切换
     */
    public boolean setCodeRate(int rate) {
        // Rates 8 and above need Config.vipType above 1. Otherwise the beVIP toast shows and no
        // request is sent.
        if (rate >= 8 && Config.vipType <= 1) {
            showUItoast(beVIP);
            return false;
        }
        // Returns true as soon as the request is sent. A failed request, or a level WhaleCloud
        // rejects, only shows "Failed to switch" later.
        netHander.displayGrade(Config.sc_id, rate,
                new DataResponseCallback<ResponseDao>(){
                    @Override
                    public void onResponseSuccess(ResponseDao model) {
                        try{
                            JSONObject mainObject = new JSONObject(model.getData().toString());
                            JSONObject jyData = new JSONObject(mainObject.getString("JyData"));

                            if (!WhaleCloud.getInstance().setServiceLevel(jyData.getString("level_config"))) {
                                showUItoast("Failed to switch");
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onResponseFail(String errorMsg) {
                        showUItoast("Failed to switch");
                    }
                });
        return true;
    }

    /**
     * Exceptions from show() are ignored, so a dialog that cannot be shown fails silently.
     */
    public void showDialog(String title, String content, String confirmText, String cancelText, IDialogTwoView tw) {
        BaseAlertDialog alertDialog = new BaseAlertDialog.Builder(PlayGameActivity.this)
                .show(title, content, confirmText, cancelText, tw)
                .create();

        try {
            alertDialog.show();
        } catch (Exception ignore) {

        }
    }

    /**
     * Same pattern for the tips dialog: failures to show are ignored.
     */
    public void TipsDialog(IDialogTwoView tw) {
        TipsDialog tipsDialog = new TipsDialog.Builder(PlayGameActivity.this)
                .show(tw)
                .create();

        try {
            tipsDialog.show();
        } catch (Exception ignore) {
        }
    }

    /**
     * 获取底部virtual栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Reads the framework navigation_bar_height dimension. It returns 0 when the device has a
        // permanent menu key or the resource is missing.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0 && !hasMenuKey) {
            return context.getResources().getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * 设备是否有virtual栏
     */
    public static boolean hasNavigationBar(Context context) {
        // Starts from config_showNavigationBar, then lets the qemu.hw.mainkeys system property
        // override it through reflection: "1" means no bar and "0" means a bar. Reflection
        // failures keep the resource value.
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNav = id > 0 && rs.getBoolean(id);
        try {
            Class sysPro = Class.forName("android.os.SystemProperties");
            Method get = sysPro.getMethod("get", String.class);
            String result = (String) get.invoke(sysPro, "qemu.hw.mainkeys");
            if ("1".equals(result)) {
                hasNav = false;
            } else if ("0".equals(result)) {
                hasNav = true;
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return hasNav;
    }

    /**
     * 底部virtual栏是否显示。前提：设备含有virtual栏
     */
    public static boolean isNavigationBarShowing(Context context) {
        // Needs a bar to be present. On two ROM families detected through RomUtils a system
        // setting decides, and elsewhere a present bar counts as shown. Before API 17 a present
        // bar also counts as shown.
        boolean result = false;
        if(hasNavigationBar(context)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(RomUtils.isXiaomi()){
                    // 全面屏手势关闭时显示导航栏
                    result = Settings.Global.getInt(context.getContentResolver(),
                            "force_fsg_nav_bar", 0) == 0;
                } else if(RomUtils.isVivo()){

                    result = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0) != 0;
                } else{
                    result = true;
                }
            } else {
                result = true;
            }
        }
        return result;

    }

    private void GameEndSen(String exitGameJson) {
        // Flattens the exit reply into a string map for the exit dialog posted on the game tag.
        // The pay, achievement and website sections add keys only when present in the reply.
        Gson gson = new Gson();
        // exitGameJson must hold a JSON object. An empty string gives a null bean, and the calls
        // below would then throw.
        ExitGameBean exitGameBean = gson.fromJson(exitGameJson, ExitGameBean.class);
        // A reply without these sections gives null parts, which the null checks below skip, but
        // the achievement list is always serialized, even as "null".
        ExitGameBean.PayGuidePopupDTO payGuidePopup = exitGameBean.getPayGuidePopup();
        String jsonString = gson.toJson(exitGameBean.getAchievementList());
        ExitGameBean.AchievementDTO achievement = exitGameBean.getAchievement();
        ExitGameBean.WebsiteInfoDTO websiteInfo = exitGameBean.getWebsiteInfo();
        Log.d("PlayGameActivity", "GameEndSen: exitGameBean=="+exitGameBean);
        HashMap<String, String> map = new HashMap<>();
        map.put("tag", "ExitGameOnlineDialog");
        map.put("PopupType", exitGameBean.getOnlineShowPopupType() + "");
        map.put("GameId", Config.gamePara.my_GameId);
        map.put("GameName", Config.gamePara.game_name);
        map.put("ToUserId", PlayGameActivity.this.tUserId);
        map.put("achievementList", jsonString);//最近获得的成就
        // 付费弹窗
        if (payGuidePopup != null) {
            // The pay popup's time, product id, image URL and subscription flag go to the dialog,
            // not to the fields with similar names.
            map.put("time", payGuidePopup.getPlayTime());//时间
            map.put("productId1", payGuidePopup.getProductId());//产品id
            map.put("ImageUrl", payGuidePopup.getImageUrl());// 图片连接地址
            map.put("isSub", payGuidePopup.getIsSub() + "");// 是否是订阅
        }
        // 成就弹窗数据
        if (achievement != null) {
            map.put("achievementImageUrl", achievement.getImageUrl());
            map.put("achievementSpeed", achievement.getSpeed() + "");
            map.put("achievementSpeedCount", achievement.getSpeedCount() + "");
            map.put("achievementTitle", achievement.getTitle());
            map.put("achievementConditions", achievement.getConditions());
            map.put("achievementReward", achievement.getReward());
            map.put("achievementSuccessDateTime", achievement.getSuccessDateTime());
            map.put("achievementAchievementId", achievement.getAchievemenId());
        }
        //跳转网页
        if (websiteInfo != null) {
            map.put("isShowWebsite", websiteInfo.isShowWebsite() + "");
            map.put("webUrl", websiteInfo.getUrl());//跳转网址
        }
        EventBus.getDefault().post(map, "game");
    }

    /**
     * 虚拟按键
     */
    final void VirtualKey(final String json) {
        // Builds the NetworkKeyboard layer from a key list JSON. Keys with a gameIdentification
        // are gathered for one joystick, and every other key becomes a KeyButton at its scaled
        // position. A null or empty list adds nothing.
        try {
            VirtualKeyListBean virtualKeyListBean = GsonJsonUtil.stringToObject(json, VirtualKeyListBean.class);
            if (virtualKeyListBean == null || virtualKeyListBean.getList() == null || virtualKeyListBean.getList().size() <= 0) {
                return;
            }

            List<VirtualKeyListBean.ListBean> listBeans = new ArrayList<>();//摇杆键集合

            // Base key size is 60 dp converted to pixels. Each key's scale multiplies it.
            int keyWidth = AppUtil.dip2px(this, 60);
            for (int i = 0; i < virtualKeyListBean.getList().size(); i++) {
                VirtualKeyListBean.ListBean keyBean = virtualKeyListBean.getList().get(i);
                String gameIdentification = keyBean.getGameIdentification();
                final String keyName = keyBean.getKeyName();
                final String keyIndex = keyBean.getKeyIndex();
                final int x = keyBean.getX();
                final int y = keyBean.getY();
                final boolean isKeyDrag = keyBean.isKeyDrag();//按键是否可拖动
                final boolean isPressLock = keyBean.isPressLock();//按键是否有锁定功能
                // A scale of 0 counts as 1. Example: scale 1.5 makes a button 1.5 times the 60 dp
                // size with 18-point text.
                float scale = keyBean.getScale() != 0 ? keyBean.getScale() : 1f;//按键缩放
                final int buttonSize = (int) (keyWidth * scale);
                // A named key is kept for the joystick and gets no button of its own.
                if (!TextUtils.isEmpty(gameIdentification)) {
                    listBeans.add(keyBean);
                } else {
                    final KeyButton button;
                    if (keyBean.getImage() != null && !TextUtils.isEmpty(keyBean.getImage().getUrl())) {
                        String keyImage = keyBean.getImage().getUrl();
                        if (keyBean.getSelectedImage() != null && !TextUtils.isEmpty(keyBean.getSelectedImage().getUrl())) {
                            String keyImagePressed = keyBean.getSelectedImage().getUrl();
                            button = new KeyButton(this, keyIndex, keyName, x, y, keyBean.getW(), keyBean.getH(), keyImagePressed, keyImage, scale);
                        } else {
                            button = new KeyButton(this, keyIndex, keyName, x, y, keyBean.getW(), keyBean.getH(), "", keyImage, scale);
                        }
                    } else {
                        button = new KeyButton(this, keyIndex, keyName, x, y, 0, 0, "", "", scale);
                    }
                    // Server coordinates are in design units and are scaled like the gamepad
                    // defaults.
                    button.setX((int) (x * Globe.landscapeScaleWidht));
                    button.setY((int) (y * Globe.landscapeScaleHeight));
                    button.setTextSize((int) (12 * scale));
                    button.setText(keyName);
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    button.setGravity(Gravity.CENTER);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(buttonSize, buttonSize);
                    NetworkKeyboard.addView(button, lp);
                    // A key image that is empty or the text "null" means no image: lock keys get
                    // btn_suoding with bottom padding, and other keys get vkeyboard_bg. Otherwise
                    // the key image is loaded as the background, and the selected image is
                    // requested once with a target that ignores the result.
                    if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                        if (isPressLock) {
                            button.setBackgroundResource(R.mipmap.btn_suoding);
                            button.setPadding(0, 0, 0, 20);
                        } else {
                            button.setBackgroundResource(R.mipmap.vkeyboard_bg);
                        }
                    } else {
                        GlideImageLoader.display(this, button.getKeyImage(), new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                button.setBackground(resource);
                            }
                        }, buttonSize, buttonSize);
                        GlideImageLoader.display(this, button.getSelectedImage(), new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            }
                        }, buttonSize, buttonSize);
                    }
                    // Each press closes the chat list, resets the idle counter, shows the pressed
                    // look, then sends the key's input.
                    button.setOnClickCallBackListener(new KeyButton.OnClickCallBackListener() {
                        @Override
                        public void onActionDown(MotionEvent event) {
                            Config.keyEvent_time = 0;
                            if (isShowChat) {
                                isShowChat = false;
                                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                                llChat.setVisibility(View.GONE);
                            }
                            try {
                                // Drag keys also steer the cursor like the relative surface,
                                // starting from the shared lastMouseX and lastMouseY.
                                if (isKeyDrag) {
                                    downX = event.getX(0) * (float)multiple;
                                    downY = event.getY(0) * (float)multiple;
                                    moveX = 0;
                                    moveY = 0;

                                }
                                if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                                    if (isPressLock) {
                                        button.setBackgroundResource(R.mipmap.btn_suoding_w);
                                    } else {
                                        button.setBackgroundResource(R.mipmap.vkeyboard_bg_selected);
                                    }
                                } else {
                                    GlideImageLoader.display(PlayGameActivity.this, button.getSelectedImage(), new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            button.setBackground(resource);
                                        }
                                    }, buttonSize, buttonSize);
                                }
                                // keyIndex is a decimal code, a "0xA" form, or up to three such
                                // parts joined by "+". The "0xA" form takes the text after its
                                // first three characters plus 160, so "0xA5" gives 165. Text that
                                // does not parse throws, and the catch skips the rest of this
                                // press.
                                if (keyIndex.indexOf("+") == -1) {
                                    int keyInd;
                                    if (keyIndex.indexOf("0xA") != -1) {
                                        keyInd = Integer.valueOf(keyIndex.substring(3)) + 160;
                                        System.out.println("keyIndex = " + keyInd);
                                    } else {
                                        keyInd = Integer.valueOf(keyIndex);
                                    }
                                    // Codes -1 and -2 scroll by 1 and -1, and 1 and 2 press the
                                    // left and right mouse button at the cursor. 3333 opens the
                                    // text keyboard. Any other code is sent as a key-down with
                                    // that key code.
                                    if (keyInd == -1 || keyInd == -2 || keyInd == 1 || keyInd == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else if (keyInd == 3333) {
                                        showKeyboard = true;
                                        runOnUiThread(() -> {
                                            keyboardUtil.showKeyboard();
                                        });
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                } else {
                                    //组合键的业务
                                    int keyInd1 = 0;
                                    // Combination keys press each part in order with the same
                                    // rules. A missing third part stays 0 and is skipped, so "A+B"
                                    // presses two keys.
                                    String keyIndex1 = keyIndex.substring(0, keyIndex.indexOf("+"));
                                    if (keyIndex1.indexOf("0xA") != -1) {
                                        keyInd1 = Integer.valueOf(keyIndex1.substring(3)) + 160;
                                    } else {
                                        keyInd1 = Integer.valueOf(keyIndex1);
                                    }
                                    int keyInd2 = 0;
                                    int keyInd3 = 0;
                                    String keyStr = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                    String keyIndex2 = "0";
                                    if (keyStr.indexOf("+") == -1) {
                                        keyIndex2 = keyStr;
                                    } else {
                                        keyIndex2 = keyStr.substring(0, keyStr.indexOf("+"));
                                    }
                                    if (keyIndex2.indexOf("0xA") != -1) {
                                        keyInd2 = Integer.valueOf(keyIndex2.substring(3)) + 160;
                                    } else {
                                        keyInd2 = Integer.valueOf(keyIndex2);
                                    }
                                    if (keyStr.indexOf("+") != -1){
                                        String keyIndex3 = keyStr.substring(keyStr.indexOf("+") + 1);
                                        if (keyIndex3.indexOf("0xA") != -1) {
                                            keyInd3 = Integer.valueOf(keyIndex3.substring(3)) + 160;
                                        } else {
                                            keyInd3 = Integer.valueOf(keyIndex3);
                                        }
                                    }
                                    if (keyInd1 == -1 || keyInd1 == -2 || keyInd1 == 1 || keyInd1 == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd1 == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd1 == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd1 == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd1 == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd1, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                    if (keyInd2 == -1 || keyInd2 == -2 || keyInd2 == 1 || keyInd2 == 2) {
                                        mouseEvent.x = mImageCursor.getX();
                                        mouseEvent.y = mImageCursor.getY();
                                        if (keyInd2 == -1) {
                                            mouseEvent.set_scroll((byte) 1);
                                        } else if (keyInd2 == -2) {
                                            mouseEvent.set_scroll((byte) -1);
                                        } else if (keyInd2 == 1) {
                                            mouseEvent.set_leftButton(true);
                                        } else if (keyInd2 == 2) {
                                                mouseEvent.set_RightButton(true);
                                        }
                                        WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                    } else {
                                        long time = SystemClock.uptimeMillis();
                                        KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd2, 0);
                                        WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                    }
                                    if (keyInd3 != 0){
                                        if (keyInd3 == -1 || keyInd3 == -2 || keyInd3 == 1 || keyInd3 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd3 == -1) {
                                                mouseEvent.set_scroll((byte) 1);
                                            } else if (keyInd3 == -2) {
                                                mouseEvent.set_scroll((byte) -1);
                                            } else if (keyInd3 == 1) {
                                                mouseEvent.set_leftButton(true);
                                            } else if (keyInd3 == 2) {
                                                    mouseEvent.set_RightButton(true);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyInd3, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                    }
                                }
                                // A press-lock key toggles its index in VirtualkeyList on each
                                // press, and the release sends nothing while the index is listed.
                                // Example: the first press sends down and latches, and its release
                                // does nothing. The second press sends down again and unlatches,
                                // and its release sends up.
                                if (isPressLock) {
                                    if (!VirtualkeyList.contains(keyIndex)) {
                                        VirtualkeyList.add(keyIndex);
                                    } else {
                                        VirtualkeyList.remove(keyIndex);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onActionUp() {
                            // Ends a key drag like a relative lift. The drag end becomes the next
                            // cursor base and the delta is cleared.
                            try {
                                if (isKeyDrag) {
                                    lastMouseX = mouseEventX;
                                    lastMouseY = mouseEventY;
                                    lastMoveX = 0;
                                    lastMoveY = 0;
                                    mouseEvent.x_rel = 0;
                                    mouseEvent.y_rel = 0;
                                }
                                // Release mirrors the press, but only for keys not latched. The
                                // normal look comes back first, then the matching up events are
                                // sent.
                                if (!VirtualkeyList.contains(keyIndex)) {
                                    if (button.getKeyImage().isEmpty() || "null".equals(button.getKeyImage())) {
                                        if (isPressLock) {
                                            button.setBackgroundResource(R.mipmap.btn_suoding);
                                        } else {
                                            button.setBackgroundResource(R.mipmap.vkeyboard_bg);
                                        }
                                    } else {
                                        GlideImageLoader.display(PlayGameActivity.this, button.getKeyImage(), new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                button.setBackground(resource);
                                            }
                                        }, buttonSize, buttonSize);
                                    }
                                    if (keyIndex.indexOf("+") == -1) {
                                        int keyInd;
                                        if (keyIndex.indexOf("0xA") != -1) {
                                            keyInd = Integer.valueOf(keyIndex.substring(3)) + 160;
                                            System.out.println("keyIndex = " + keyInd);
                                        } else {
                                            keyInd = Integer.valueOf(keyIndex);
                                        }
                                        // Releasing 1 or 2 clears that mouse button, and -1 or -2
                                        // resets scroll to 0. 3333 sends nothing, because the
                                        // keyboard stays open.
                                        if (keyInd == -1 || keyInd == -2 || keyInd == 1 || keyInd == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else if (keyInd == 3333) {

                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                    } else {
                                        //组合键的业务
                                        int keyInd1 = 0;
                                        String keyIndex1 = keyIndex.substring(0, keyIndex.indexOf("+"));
                                        if (keyIndex1.indexOf("0xA") != -1) {
                                            keyInd1 = Integer.valueOf(keyIndex1.substring(3)) + 160;
                                        } else {
                                            keyInd1 = Integer.valueOf(keyIndex1);
                                        }
                                        int keyInd2 = 0;
                                        int keyInd3 = 0;
                                        String keyStr = keyIndex.substring(keyIndex.indexOf("+") + 1);
                                        String keyIndex2 = "0";
                                        if (keyStr.indexOf("+") == -1) {
                                            keyIndex2 = keyStr;
                                        } else {
                                            keyIndex2 = keyStr.substring(0, keyStr.indexOf("+"));
                                        }
                                        if (keyIndex2.indexOf("0xA") != -1) {
                                            keyInd2 = Integer.valueOf(keyIndex2.substring(3)) + 160;
                                        } else {
                                            keyInd2 = Integer.valueOf(keyIndex2);
                                        }
                                        if (keyStr.indexOf("+") != -1){
                                            String keyIndex3 = keyStr.substring(keyStr.indexOf("+") + 1);
                                            if (keyIndex3.indexOf("0xA") != -1) {
                                                keyInd3 = Integer.valueOf(keyIndex3.substring(3)) + 160;
                                            } else {
                                                keyInd3 = Integer.valueOf(keyIndex3);
                                            }
                                        }
                                        if (keyInd1 == -1 || keyInd1 == -2 || keyInd1 == 1 || keyInd1 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd1 == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd1 == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd1, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                        if (keyInd2 == -1 || keyInd2 == -2 || keyInd2 == 1 || keyInd2 == 2) {
                                            mouseEvent.x = mImageCursor.getX();
                                            mouseEvent.y = mImageCursor.getY();
                                            if (keyInd2 == 1) {
                                                mouseEvent.set_leftButton(false);
                                            } else if (keyInd2 == 2) {
                                                    mouseEvent.set_RightButton(false);
                                            } else {
                                                mouseEvent.set_scroll((byte) 0);
                                            }
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        } else {
                                            long time = SystemClock.uptimeMillis();
                                            KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd2, 0);
                                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                        }
                                        if (keyInd3 != 0){
                                            if (keyInd3 == -1 || keyInd3 == -2 || keyInd3 == 1 || keyInd3 == 2) {
                                                mouseEvent.x = mImageCursor.getX();
                                                mouseEvent.y = mImageCursor.getY();
                                                if (keyInd3 == 1) {
                                                    mouseEvent.set_leftButton(false);
                                                } else if (keyInd3 == 2) {
                                                        mouseEvent.set_RightButton(false);
                                                } else {
                                                    mouseEvent.set_scroll((byte) 0);
                                                }
                                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            } else {
                                                long time = SystemClock.uptimeMillis();
                                                KeyEvent keyEvent = new KeyEvent(time, time, KeyEvent.ACTION_UP, keyInd3, 0);
                                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onActionMove(MotionEvent event) {
                            // Drag keys move the cursor with the same clamped offset and delta
                            // rules as the relative touch surface.
                            if (isKeyDrag) {
                                Config.keyEvent_time = 0;
                                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                                    switch (event.getActionMasked()) {
                                        case MotionEvent.ACTION_MOVE:

                                            moveX = event.getX(0) * (float)multiple;
                                            moveY = event.getY(0) * (float)multiple;

                                            float offsetX = moveX - downX;
                                            float offsetY = moveY - downY;

                                            // Example: lastMouseX 1800 plus an offset of 200 gives
                                            // 2000, which is clamped to SCREEN_WIDTH.
                                            float newX = offsetX + lastMouseX;
                                            float newY = offsetY + lastMouseY;

                                            mouseEventX = (newX <= 0) ? 0 : ((newX >= SCREEN_WIDTH) ? SCREEN_WIDTH : newX);
                                            mouseEventY = (newY <= 0) ? 0 : ((newY >= SCREEN_HEIGHT) ? SCREEN_HEIGHT : newY);

                                            if (lastMoveX != 0) {
                                                mouseEvent.x_rel = moveX - lastMoveX;
                                                mouseEvent.y_rel = moveY - lastMoveY;
                                            } else {
                                                mouseEvent.x_rel = 0;
                                                mouseEvent.y_rel = 0;
                                            }

                                            mouseEvent.x = mouseEventX;
                                            mouseEvent.y = mouseEventY;

                                            lastMoveX = moveX;
                                            lastMoveY = moveY;

                                            updateCursorPosition(mouseEventX, mouseEventY);
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                            break;

                                    }
                                }
                            }
                        }
                    });
                }
            }
            // Direction keys become one joystick. Its x comes from DirectionLeft and its y from
            // DirectionUp, falling back to the first named key. These indexes must be plain
            // decimals; a "0xA" form throws and no joystick is added.
            if (listBeans.size() > 0) {
                final Map<String, Object> map = new HashMap<>();
                map.put("DirectionUp", 0);
                map.put("DirectionLeft", 0);
                map.put("DirectionRight", 0);
                map.put("DirectionDown", 0);

                int keyUp = 0;
                int keyDown = 0;
                int keyLeft = 0;
                int keyRight = 0;

                // The position starts at the first named key, so a list without Left or Up still
                // places the stick somewhere sensible on screen.
                int x = listBeans.get(0).getX();
                int y = listBeans.get(0).getY();

                for (int i = 0; i < listBeans.size(); i++) {
                    if (listBeans.get(i).getGameIdentification().equals("DirectionUp")) {
                        keyUp = Integer.parseInt(listBeans.get(i).getKeyIndex());
                        y = listBeans.get(i).getY();
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionDown")) {
                        keyDown = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionLeft")) {
                        x = listBeans.get(i).getX();
                        keyLeft = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    } else if (listBeans.get(i).getGameIdentification().equals("DirectionRight")) {
                        keyRight = Integer.parseInt(listBeans.get(i).getKeyIndex());
                    }
                }


                /**
                 * 摇杆键
                 */
                int joystickSize = AppUtil.dip2px(this, 135);
                // The stick is 135 dp square and is placed 60 px below the scaled Up position.
                final JoystickView2 joystick = new JoystickView2(this);
                final int finalKeyUp = keyUp;
                final int finalKeyDown = keyDown;
                final int finalKeyLeft = keyLeft;
                final int finalKeyRight = keyRight;
                joystick.setOnJoystickListener(new JoystickView2.OnJoystickListener() {
                    // Each axis presses at ±0.5 and releases when back inside it, and the map
                    // holds which directions are down so each edge is sent once. An axis of
                    // exactly 0 releases both of its directions. Example: y going -0.8, -0.3, 0
                    // sends Up down at -0.8 and Up up at -0.3.
                    @Override
                    public void onPosition(float xPercent, float yPercent) {
                        Log.w("PlayGameActivity", "stick x=" + xPercent + "  y=" + yPercent);
                        long currentTime;
                        KeyEvent keyEvent;
                        if (yPercent <= -0.5 && yPercent < 0 && (Integer)map.get("DirectionUp") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyUp, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionUp", 1);
                        }
                        if (yPercent > -0.5 && yPercent < 0 && (Integer)map.get("DirectionUp") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyUp, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionUp", 0);
                        }
                        if (yPercent >= 0.5 && yPercent > 0 && (Integer)map.get("DirectionDown") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyDown, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionDown", 1);
                        }
                        if (yPercent < 0.5 && yPercent > 0 && (Integer)map.get("DirectionDown") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyDown, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionDown", 0);
                        }
                        if (xPercent <= -0.5 && xPercent < 0 && (Integer)map.get("DirectionLeft") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyLeft, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionLeft", 1);
                        }
                        if (xPercent > -0.5 && xPercent < 0 && (Integer)map.get("DirectionLeft") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyLeft, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionLeft", 0);
                        }
                        if (xPercent >= 0.5 && xPercent > 0 && (Integer)map.get("DirectionRight") != 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_DOWN, finalKeyRight, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionRight", 1);
                        }
                        if (xPercent < 0.5 && xPercent > 0 && (Integer)map.get("DirectionRight") == 1) {
                            currentTime = SystemClock.uptimeMillis();
                            keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyRight, 0);
                            WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                            map.put("DirectionRight", 0);
                        }

                        if (yPercent == 0) {
                            if ((Integer)map.get("DirectionUp") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyUp, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionUp", 0);
                            }
                            if ((Integer)map.get("DirectionDown") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyDown, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionDown", 0);
                            }
                        }
                        if (xPercent == 0){
                            if ((Integer)map.get("DirectionRight") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyRight, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionRight", 0);
                            }
                            if ((Integer)map.get("DirectionLeft") == 1) {
                                currentTime = SystemClock.uptimeMillis();
                                keyEvent = new KeyEvent(currentTime, currentTime, KeyEvent.ACTION_UP, finalKeyLeft, 0);
                                WhaleCloud.getInstance().sendKeyBoardStatus(keyEvent);
                                map.put("DirectionLeft", 0);
                            }
                        }

                    }

                    @Override
                    public void onVibrator() {
                        if (isShock) {
                            joystick.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);// 按虚拟键震动一下
                        }
                    }
                });
                // Scaled like the buttons, with the 60 px offset applied to y only.
                joystick.setX((int) (x * Globe.landscapeScaleWidht));
                joystick.setY((int) (y * Globe.landscapeScaleHeight) + 60);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(joystickSize, joystickSize);
                NetworkKeyboard.addView(joystick, lp);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * When NetHander.isDebug is true, appends the message with a timestamp to txt/mogulLog.txt
     * under the app's external files directory on a pool thread. Otherwise it only logs a warning,
     * and failures are caught.
     */
    public void saveNetLog(final String message) {
        try {
            if (NetHander.isDebug) {
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(() -> AppFileUtil.writeTxtToFile(message + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), this.getExternalFilesDir(null) + "/txt/",
                        "mogulLog.txt"));

            } else {
                Log.w("PlayGameActivity", message);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Handles maps posted on the main tag. closeGame closes, and closeDialog hides the low-time
     * panel, cancels its countdown and clears isInsufficientDialog. GameFigheart updates group
     * play and chat, and userDataRefresh shows the diamond count again.
     */
    @Subscriber(tag="main")
    public void Ev(HashMap<String,String> map){
        String tag = map.get("tag");
        if (!TextUtils.isEmpty(tag)){
            if ("closeGame".equals(tag)){
                closeGame();
            }else if ("closeDialog".equals(tag)) {
                    conDiamond.setVisibility(View.GONE);
                    imgShowHide.setVisibility(View.GONE);
                    if (dialog != null)  dialog.dismiss();
                    isInsufficientDialog = false;
                    if (refresh!=null) refresh.cancel();
            }else if ("GameFigheart".equals(tag)) {
                    tUserId = map.get("TUserId");
                    isHost = map.get("IsHost");
                    TName = map.get("TName");
                    Name = map.get("Name");
                    contentText = map.get("contentText");

                    btOnlineStatus.setVisibility(View.VISIBLE);
                    btChat.setVisibility(View.VISIBLE);
                    // An empty or missing TUserId means no partner. The "other player" tip shows
                    // only on the change into this state, and the button then reads disconnected.
                    if (tUserId==null || tUserId.equals("")){
                        isOnlineJoin =false; // 群游状态
                        if (!isOnlineExit){
                            tvOnlineTip.setText(theOtherPlayer);
                            tvOnlineTip.setVisibility(View.VISIBLE);
                            startTimer = false;
                        }
                        isOnlineExit = true; // 掉线状态
                        btOnlineStatus.setText(disconnected);
                    }else {
                        // With a partner present, the "new user joined" tip shows only when this
                        // is not the first such message and the partner was absent before.
                        // Example: the first partner gives no tip, and a partner returning after
                        // leaving gives one.
                        btOnlineStatus.setText(online);
                        isOnlineExit =false; // 掉线状态
                        // 进入过群游状态，对方在线提示
                        if (!isFirstIn && !isOnlineJoin) {
                            tvOnlineTip.setText(newUsersJoin);
                            tvOnlineTip.setVisibility(View.VISIBLE);
                            startTimer = false;
                        }
                        isFirstIn = false;
                        isOnlineJoin = true; // 进入过群游状态
                        btOnlineStatus.setText(online);
                    }
                    // A non-empty contentText is added as "TName：text" and starts the same expiry
                    // as local messages.
                    if (contentText != null && !"".equals(contentText)){
                        chatList.add(TName + "："+contentText);
                        chatAdapter.notifyDataSetChanged();
                        isChatTime = true;
                    }

            }else if ("userDataRefresh".equals(tag)) {
                setVip();
            }
        }

    }
    /**
     * Receives only touches that no child view consumed. It just logs them, and on lift stores the
     * y position as text in NetHander.B_Key_PageLowPosition.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("PlayGameActivity", "起始位置：(" + event.getX()+","+event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d("PlayGameActivity", "实时位置：(" + event.getX()+","+event.getY());
                break;
            case MotionEvent.ACTION_UP:
                Log.d("PlayGameActivity", "结束位置：(" + event.getX()+","+event.getY());
                NetHander.B_Key_PageLowPosition = event.getY()+"";
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * On API 19 and above it sets immersive sticky mode, so bars swiped into view hide again by
     * themselves. Dialog close callbacks and Back call this to restore that state.
     */
    protected void hideBottomUIMenu() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { //低于19 api可以使用这种方法
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4版本以上
            View decorView = getWindow().getDecorView();
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Incremental mean of count samples: (old × (count − 1) + new) / count. count must be at least
     * 1; 0 divides by zero, which gives Infinity or NaN for floats.
     */
    public float getNewAverage(float old, float newValue, long count) {
        return (old*(count-1)+newValue)/count;
    }

    /**
     * Touch listener for one gamepad control. Down sets the control's flag in player1, or sets its
     * trigger to -1 for codes 1024 and 2048, sends the state and optionally vibrates. Up clears it
     * and sends. Only plain down and up actions are matched.
     */
    private class CustomOnTouchListener implements View.OnTouchListener {
        private short code;
        private boolean isConsume;

        public CustomOnTouchListener(short keyCode, boolean isConsume) {
            this.code = keyCode;
            this.isConsume = isConsume;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any press on the gamepad closes the chat list first, even in the layout editor.
            if (isShowChat){
                isShowChat = false;
                btChat.setBackgroundResource(R.mipmap.ic_liaotian);
                llChat.setVisibility(View.GONE);
            }
            // In the layout editor nothing is sent, and the event is left for the control's own
            // handling.
            if(Config.s_keyboard){
                return false;
            }
            // Triggers are set to -1 on press and back to 0 on release instead of using a button
            // flag. Every other code goes through setButton.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (this.code == 1024) {
                    player1.bLeftTrigger = -1;
                }else if (this.code == 2048) {
                    player1.bRightTrigger = -1;
                }else {
                    Log.w("PlayGameActivity", "key down"+this.code);
                    player1.setButton(this.code, true);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);
                if (isShock){ v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);}
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.code == 1024) {
                    player1.bLeftTrigger = 0;
                } else if (this.code == 2048) {
                    player1.bRightTrigger = 0;
                } else {
                    player1.setButton(this.code, false);
                }
                WhaleCloud.getInstance().sendGamepadStatus(player1);

            }
            // Straight buttons return false, so the view's own touch handling still runs and keeps
            // its pressed look. The diagonal pads return true and keep the gesture.
            return isConsume;
        }
    }
}
