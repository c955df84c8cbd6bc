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

public class PlayGameActivity extends Activity {
    public static final String TAG = "PlayGameActivity";
    public static int longPress;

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
    private String Right_rocker_off;
    private String Right_rocker_on;
    private String Sorry;
    private String Subscription;
    private String UnstableNetwork;
    private String beVIP;
    private String because;
    private String disconnected;
    private String game_tip;
    private String leavingBye;
    private String newUsersJoin;
    private String onceEverySeconds;
    private String online;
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

    MoveButton Move_lt, Move_lb, Move_rt, Move_rb, Move_back, Move_start;
    MoveButton Move_y, Move_b, Move_a, Move_x;
    TextView lt, lb, ls, rt, rb, rs, back, start;
    TextView button_y, button_b, button_a, button_x;
    TextView handle1, handle2, handle3, handle4;
    View handleView;
    private JoystickView3 yaogan_right2;
    MoveButton yaogan_left, yaogan_right, fangxiang;

    ImageView dpad_up, dpad_down, dpad_left, dpad_right;
    ImageView dpad_up_right, dpad_down_right, dpad_up_left, dpad_down_left;


    private double multiple = 1.0;
    private ImageView imgTextInput;
    private ImageView loading;
    private ConstraintLayout loadingCL;
    private ConstraintLayout HandleCL;

    private TextView tvGg;
    private ImageView imgKeyVibration;

    public boolean bGameStart = false;   // game should inited
    /**
     * Frame, screen and zoom sizes all start at 1920x1080, a 16:9 shape, until other code replaces
     * them.
     */
    int mFrameWidth = 1920;
    int mFrameHeight = 1080;
    private int SCREEN_WIDTH = 1920, SCREEN_HEIGHT = 1080;
    int ZOOM_WIDTH = 1920, ZOOM_HEIGHT = 1080;
    int ZOOM_W = 1920, ZOOM_H = 1080;
    int orientation_now = 2;
    int orientation_last = 1;
    JySurfaceView.ScaleType mScalingType = JySurfaceView.ScaleType.ASPECT_FULL_SCREEN;


    private String gameData = "";

    /**
     * false means the right stick is on. Other code flips this flag to turn the stick off.
     */
    public boolean btn_right_close = false;
    //画面模式 虚拟
    public int virtual_mode = 1;
    public int shubiao_mode = 2;

    tController player1 = new tController((byte) 0);

    MoveButton Move_ls, Move_rs;

    JySurfaceView mVideoView;

    SurfaceView mVideoViewLegacy;

    MyButton mImageCursor;
    FrameLayout MNKeyboard;
    boolean IsKeyBoard, IsGameInput, IsGameMouse;

    int popupPraise;


    Toast m_currentToast;


    private GameFrameLayOut gameLayout;
    private ImageView imgShowHide, imgRightRocker, imgKeySetting;

    private ConstraintLayout content;
    private TextView tvCountDown;
    private CountDownTimerUtil countDownTimerUtil;

    private MyButton Move_show_hide;

    FrameLayout NetworkCursor, NetworkKeyboard;


    MouseEvent mouseEvent = new MouseEvent();

    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    boolean IsToggleKeyboard = false;
    public int Ismode = 1;
    private boolean showKeyboard = false;
    private KeyboardUtil keyboardUtil;
    private boolean textInput;

    private ConstraintLayout custom_button;
    private Button select;
    private TextView set_frame;
    private TextView set_control;
    private TextView set_help;
    private TextView custom_button_default;
    private TextView custom_button_close;
    private ConstraintLayout seting;
    private Group seting_g1;
    private Group seting_g2;
    private Group seting_g3;
    private ImageView close_set;

    private MyButton menu_set;
    private MyButton btChat;
    private Button btOnlineStatus;
    private Button btRecharge;
    private ConstraintLayout menu;
    private ImageView menu_return;
    private ImageView menu_exit;
    private ImageView menu_setting;
    private ImageView menu_huamianshezhi;
    private ImageView menu_keyboard;
    private ImageView menu_yincanganjian;

    private SeekBar skDpi;
    private TextView tvDpi;
    private RecyclerView reChatList;

    private GameBuyDialog dialog;
    private RelativeLayout reBuy;
    private ConstraintLayout conDiamond;
    private TextView tvDiamondNum;
    private TextView fadenum;
    private ProgressBar progressbar1;
    private PeterTimeCountRefresh refresh;
    private ValueAnimator valueAnimator;
    private TextView wifi;

    TextView custom_button_yg;


    private OnlineHelpDialog onlineHelpDialog;
    private TextView qosTextView;
    private RelativeLayout qosLayout;

    private TextView tvCloseGame;
    private TextView tvLeavingBye;
    private TextView tvOnlineTip;
    private TextView tvPleaseStart;
    private TextView tvPleaseWait;
    private TextView tvReturnApp;
    private TextView tvSorry;
    private TextView tvUnstableNetwork;

    int mDstx = 0;
    int mDsty = 0;
    private int sX;
    private int sY;
    private float downX = 0;
    private float downY = 0;
    private float downX2 = 0;
    private float downY2 = 0;
    private float lastMoveX = 0;
    private float lastMoveY = 0;
    private float lastMoveX2 = 0;
    private float lastMoveY2 = 0;
    private float lastMouseX;
    private float lastMouseY;
    private float mouseEventX;
    private float mouseEventY;
    private float moveX;
    private float moveY;

    NetHander netHander = new NetHander();
    private int nounTime = 0;
    private int onlineTime = 0;
    private boolean isOnlineExit = false;
    private boolean isOnlineJoin = false;
    private boolean startTimer = false;
    private Boolean isShow = false;
    private boolean isShock = false;
    private boolean isInsufficientDialog = false;
    private boolean isSub;

    private ImageView imgVirtualShowHide;

    private String tUserId = "";
    private String isHost = "";
    private String TName = "";
    private String Name = "";
    private String contentText = "";

    private TextView proportion1, proportion2, speed1, speed2, speed3, speed4, speed5;
    private boolean isFirstIn = true;
    private boolean isAu = true;
    private boolean isKeyHandle = true;
    private MyButton btSwitchKeyHandle;

    private ChatAdapter chatAdapter;
    private boolean isShowChat = false;
    private LinearLayout llChat;
    private List<String> chatList = new ArrayList<>();
    private int chatTime = 0;
    private boolean isChatTime = false;
    private int isClickChatTime = 0;
    private boolean isClickChat = false;

    /**
     * Called once per second by SubscribeTimeManage, so every counter below counts seconds. The
     * body hides tvOnlineTip and notifies chatAdapter, so these ticks must arrive on the UI
     * thread.
     */
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            // nounTime grows on every tick and is never reset here, so it holds the number of
            // ticks this listener has received.
            nounTime++;
            // Once startTimer is true, onlineTime stops advancing in this listener and the online
            // tip is no longer hidden from here.
            if (!startTimer) {
                // Exit and join notices share one onlineTime counter, and the test is an exact
                // match with 5, so the tip disappears on the fifth counted tick.
                if (isOnlineExit) {
                    onlineTime++;
                    if (onlineTime == 5) {
                        //退出
                        startTimer = true;
                        // onlineTime goes back to 0 so the next notice starts its own five-tick
                        // count.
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
            // Chat lines expire oldest first, one every 3 ticks. With three lines queued, they go
            // at seconds 3, 6 and 9. isChatTime is cleared at second 12, when the list is found
            // empty.
            if (isChatTime) {
                chatTime++;
                // chatTime is reset after every third tick whether or not a line was removed, so
                // removals stay 3 ticks apart.
                if (chatTime == 3) {
                    if (chatList.size() > 0) {
                        // remove(0) drops the oldest entry, so chatList must be kept in arrival
                        // order for lines to expire in the order they came.
                        chatList.remove(0);
                        // When chatAdapter does not exist yet, the list is still trimmed and
                        // nothing is redrawn.
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    } else {
                        isChatTime = false;
                    }
                    chatTime = 0;
                }
            }
            // isClickChat stays set until isClickChatTime reaches 3. The count starts from the
            // counter's current value, which this listener never resets.
            if (isClickChat) {
                isClickChatTime++;
                if (isClickChatTime == 3) {
                    isClickChat = false;
                }
            }

        }
    };


    /**
     * The game area can only be measured after layout, so every change in the video view's bounds
     * calls setGameRect with the new edges.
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
     */
    Map CustomButtonMap = new HashMap<>();
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    public boolean doubleSameTime = true;
    private long lastClickTime = 0L;
    private int point_num = 0;


}
