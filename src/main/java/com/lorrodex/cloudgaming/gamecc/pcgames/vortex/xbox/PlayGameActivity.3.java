package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyboardUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.SubscribeTimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.adapter.ChatAdapter;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.JyFeedBackEvent;
import com.zjrx.jyengine.JyGameStatusListener;
import com.zjrx.jyengine.WhaleCloud;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * Activity that runs one cloud game session. It needs a non-empty "GameData" extra, registers
 * itself with ActivityCollector and EventBus, and finishes when the session stops.
 */
public class PlayGameActivity extends Activity {
    private TextView qosTextView;
    public boolean bGameStart = false;
    private String gameData = "";
    Timer keyEventTimer = null;
    TimerTask keyEventTimerTask = null;
    private boolean showKeyboard = false;//显示键盘
    NetHander netHander = new NetHander();
    private KeyboardUtil keyboardUtil;
    private String gameConfig = "";
    String s_FloatingIcon = "";
    int loadingTime = 0;
    private TextView wifi;
    int popupPraise;

    /**
     * Engine callbacks. Any change to views is posted with runOnUiThread, so it runs on the main
     * thread whatever thread calls in.
     */
    JyGameStatusListener mListener = new JyGameStatusListener() {
        @Override
        public void onGameFeedBack(JyFeedBackEvent event) {
            // Event 6 carries a cursor icon and its offsets. Event 8 sets showKeyboard before
            // opening the keyboard, so the flag is already true when the keyboard appears.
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

        @Override
        public void onGameStop() {
            Log.i("PlayGameActivity", "onGameStop: ");
            // Exit bookkeeping runs only while the collector list is non-empty. The exit request,
            // session stop and "ExitGame" post are skipped otherwise, but finish() below still
            // runs.
            if (null != ActivityCollector.activities && ActivityCollector.activities.size() > 0) {
                ActivityCollector.removeActivity(PlayGameActivity.this);
                Config.is_SolidHandle = String.valueOf(isHandelEnter());
                netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                    @Override
                    public void onResponseSuccess(ResponseDao responseDao) {
                        String json = (String) responseDao.getData();
                        Log.d("PlayGameActivity", "onResponseSuccess: ==" + responseDao.getData());
                        // If the reply is not JSON or lacks popupPraise, popupPraise keeps its
                        // previous value and GameEndSen still gets the raw reply.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            popupPraise = jsonObject.getInt("popupPraise");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GameEndSen(json);
                    }

                    // A failed exit request is ignored, so GameEndSen is never called.
                    @Override
                    public void onResponseFail(String e) {
                    }
                });
                netHander.stopSession(Config.gamePara.sc_id);
                // Subscribers registered for the "game" tag get a map whose "tag" entry is
                // "ExitGame".
                HashMap<String, String> handleBundle = new HashMap<>();
                handleBundle.put("tag", "ExitGame");
                EventBus.getDefault().post(handleBundle, "game");
            }
            finish();
        }

        @Override
        public void onGameQos(Map<String, String> newParam) {
            // Everything is inside one try. A missing or non-numeric "Rtt" makes parseInt throw,
            // and that sample then skips the ping display, controlGameFromTime and updateGameInfo.
            try {
                // Debug builds also fill the QoS overlay text. The ping indicator logic matches
                // the non-debug branch.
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
                    // Whether the device address line appears depends on JyConfig, but the values
                    // printed come from newParam.
                    if (JyConfig.getInstance().localIP != null) {
                        result.append("设备地址: " + newParam.get("localIP") + " " + newParam.get("location") + "\n");
                    }
                    result.append("时间: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    Config.gamePing = Integer.parseInt(newParam.get("Rtt"));
                    String ping = Config.gamePing + "ms";
                    runOnUiThread(() -> {
                        if (wifi.getVisibility() == View.VISIBLE) {
                            // Ping bands are: up to 61 ms green (wifi_1), 62 to 130 ms orange
                            // (wifi_2), above 130 ms red (wifi_3). For example 61 is green, 62
                            // orange, 130 orange, 131 red. Only a visible indicator is updated,
                            // while the overlay text is always set.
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
                    // Same thresholds as the debug branch; keep both in step when changing them.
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
                // Runs on the callback thread after every QoS sample that parsed.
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
            // Codes with an empty case are handled on purpose with no action. Codes not listed are
            // only logged.
            switch (code) {
                case 52000:
                    break;
                case 53000:
                    break;
                case 53100:
                    break;
                case 54000:
                    // This is the point where loading completes: key events start, the progress
                    // animation stops and the bar is forced to 100.
                    startKeyEventSchedule();
                    runOnUiThread(() -> {
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        fadenum.setText("100");
                        if (progressbar1 != null) {
                            progressbar1.setProgress(100);
                        }
                        // The Handler is created inside runOnUiThread, so it is bound to the main
                        // looper. The 1000 ms delay keeps "100" on screen before the loading view
                        // is hidden.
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
                    // Failures whose message contains "NoSuchKey" show no toast.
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
    long cur_Time = 0;
    long last_Time = 0;
    int UpdatePlayTimeOverTimeCount = 2;
    private TextView fadenum;
    private ValueAnimator valueAnimator;
    private ProgressBar progressbar1;
    private ConstraintLayout loadingCL;
    private String Exit_the_game, quit_the_game, OK_to_exit, return_app, because, Right_rocker_on, Right_rocker_off, Key_hide, Key_show, game_tip, Modified_successfully, Archive_acquisition_failed;
    private String online, disconnected, beVIP, theOtherPlayer, newUsersJoin, OnlineMode, PleaseStart, PleaseWait, UnstableNetwork, GG, Sorry, leavingBye, onceEverySeconds, None, Subscription;
    private RecyclerView reChatList;
    private List<String> chatList = new ArrayList<>();
    private ChatAdapter chatAdapter;

    /**
     * Registers the same listener instance that stopTime unregisters, so the two must stay paired.
     */
    private void startTime() {
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is changed before setContentView and internationalization(), so the inflated
        // layout and the cached strings use Config.languageToLoad.
        Locale myLocale = new Locale(Config.languageToLoad);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Must run before setContentView, otherwise Android throws when the window feature is
        // requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉Activity上面的标题栏
        Window window = getWindow();
        if (window != null) {
            // Keeps the display awake and full screen for the whole session.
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
        // Without game data the activity closes at once. It is never added to the collector and no
        // game starts.
        if (gameData == null || gameData.equals("")) {
            finish();
            return;
        }
        // Added before the game starts so that onGameStop can find and remove it.
        ActivityCollector.addActivity(this);
        internationalization();
        initUI();
        // A missing mode extra falls back to the normal mode.
        JyConfig.START_GAME_MODE gameModel = (JyConfig.START_GAME_MODE) getIntent().getSerializableExtra("start_game_mode");
        if (gameModel == null) {
            gameModel = JyConfig.START_GAME_MODE.GAME_MODE_NORMAL;
        }
        // Set before startGame so the flag is already true while the session starts up.
        bGameStart = true;
        startGame(gameModel);
        //设置画面大小
        updateLayoutSize();
        startTime();
        listAdapter();
    }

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
        // Strings are read once here, after the locale change. A later language change does not
        // refresh them.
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

    public long count = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause cancels the timer and task but leaves both fields set. Both being non-null
        // therefore means the schedule was started at least once, after loading completed.
        if (keyEventTimerTask != null && keyEventTimer != null) {
            startKeyEventSchedule();
        }
        WhaleCloud.getInstance().mute(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops key events while the activity is not in the foreground. They are restarted in
        // onResume.
        if (keyEventTimer != null) {
            keyEventTimer.cancel();
        }
        if (keyEventTimerTask != null) {
            keyEventTimerTask.cancel();
        }
    }

    List<String> VirtualkeyList = new ArrayList<>();
    /**
     * Starts as an empty array, so code reading it never meets null.
     */
    private int[] diamondNum = new int[0];
}
