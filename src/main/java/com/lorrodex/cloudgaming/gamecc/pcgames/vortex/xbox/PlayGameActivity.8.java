package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.GsonJsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ActivityCollector;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MyButton;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.PeterTimeCountRefresh;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.glide.GlideImageLoader;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.input.handle.GameHandle;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 游戏页面入口
 */
public class PlayGameActivity extends Activity {
    boolean IsGameMouse;
    FrameLayout NetworkKeyboard;
    TextView back;
    TextView button_a;
    TextView button_b;
    TextView button_x;
    TextView button_y;
    private ConstraintLayout conDiamond;
    ImageView dpad_down;
    ImageView dpad_left;
    ImageView dpad_right;
    ImageView dpad_up;
    private TextView fadenum;
    /**
     * 存放游戏界面信息
     */
    private GameFrameLayOut gameLayout;
    private ImageView imgShowHide;
    TextView lb;
    private ImageView loading;
    private ConstraintLayout loadingCL;
    TextView ls;
    TextView lt;
    MyButton mImageCursor;
    SurfaceView mVideoViewLegacy;
    int popupPraise;
    private ProgressBar progressbar1;
    TextView rb;
    private PeterTimeCountRefresh refresh;
    TextView rs;
    TextView rt;
    TextView start;
    private TextView tvCountDown;
    private TextView tvDiamondNum;
    private ValueAnimator valueAnimator;
    /**
     * 当前横竖屏
     */
    int orientation_now = 2;
    /**
     * 上一次横竖屏
     */
    int orientation_last = 1;
    private String gameData = "";
    int mDstx = 0;
    int mDsty = 0;
    NetHander netHander = new NetHander();
    private boolean isInsufficientDialog = false;
    Map CustomButtonMap = new HashMap();
    String s_FloatingIcon = "";
    int loadingTime = 0;
    long cur_Time = 0L;
    long last_Time = 0L;
    /**
     * Number of null play-time responses tolerated before a JSON error closes the game.
     */
    int UpdatePlayTimeOverTimeCount = 2;
    /**
     * Statistics callback count, used to skip the first 10 samples.
     */
    public long count = 0L;

    /**
     * When true, every on-screen button stops taking clicks and the d-pad images are cleared. When
     * false, the layout is saved and all images and clicks are restored.
     */
    public void CustomButton(boolean is_Use_game_mode) {
        if (is_Use_game_mode) {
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

            // The map is stored as JSON under the key "CustomButton".
            final String InterceptSpmResponse = GsonJsonUtil.stringToJsonString(CustomButtonMap);
            Log.d("PlayGameActivity", "yaogan_left   " + InterceptSpmResponse);
            String CustomButton = "CustomButton";
            AppConfigFileImpl.saveParams(getApplicationContext(), CustomButton, InterceptSpmResponse);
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

    public void updateCursorPosition(float x, float y) {
        // Coordinates are truncated toward zero and stored even when no cursor view is shown, e.g.
        // 12.9 becomes 12.
        int cursorX = mDstx = (int) x;
        int cursorY = mDsty = (int) y;
        if (NetworkKeyboard != null) {
            // Translation is posted to the UI thread because this may be called from elsewhere.
            runOnUiThread(() -> {
                mImageCursor.setTranslationX(cursorX);
                mImageCursor.setTranslationY(cursorY);
            });
        }
    }

    public void updateCursorIcon(byte[] bytes, byte b, byte b1) {
        try {
            // Decoding happens on the calling thread. Undecodable bytes give a null bitmap, and a
            // null array throws and is caught, leaving the cursor unchanged.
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
     * previous 1, so the first call always logs, and 1 is logged as portrait.
     */
    private void updateLayoutSize() {
        if (WhaleCloud.getInstance().isLegcyView()) {
            if (orientation_now != orientation_last) {
                LogUtil.i("updateLayoutSize SCREEN_WIDTH: " + orientation_last + "-->" + orientation_now);
                orientation_last = orientation_now;
                if (orientation_last == 1) {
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
            if (orientation_last == 1) {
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
    }

    /**
     * Any exception while starting or reconnecting finishes the activity. Other modes do nothing.
     */
    private void startGame(JyConfig.START_GAME_MODE mode) {
        // The settings request is not awaited before starting.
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

    private void GameLoading() {
        netHander.getGameLoadingImage(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {
                try {
                    // The response may arrive after the activity is finishing, so views are left
                    // untouched then.
                    if (!PlayGameActivity.this.isFinishing()) {
                        JSONObject object = new JSONObject(dao.getData().toString());
                        JSONObject loadBgImage = new JSONObject(object.getString("LoadBgImage"));
                        new JSONObject(object.getString("IconImage"));
                        PlayGameActivity.this.s_FloatingIcon = loadBgImage.getString("Url");
                        GlideImageLoader.display(PlayGameActivity.this, PlayGameActivity.this.loading,
                                PlayGameActivity.this.s_FloatingIcon);
                        // Two seconds are added to the server load time. For example, 8 gives a
                        // 10000 ms progress run from 0 to 100.
                        PlayGameActivity.this.loadingTime = object.getInt("GameLoadTime") + 2;
                        PlayGameActivity.this.valueAnimator = ValueAnimator.ofInt(0, 100)
                                .setDuration(PlayGameActivity.this.loadingTime * 1000);
                        PlayGameActivity.this.valueAnimator.addUpdateListener(animation -> {
                            int progress = (Integer) animation.getAnimatedValue();
                            PlayGameActivity.this.fadenum.setText("" + progress);
                            PlayGameActivity.this.progressbar1.setProgress(progress);
                            // The loading overlay hides only when progress reaches 100. On
                            // malformed JSON or a failed request it stays visible.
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
            public void onResponseFail(String s) {}
        });
    }

    public void getGameSetting() {
        netHander.getGameSetting(new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {}

            @Override
            public void onResponseFail(String s) {}
        });
    }

    /**
     * 上报游戏时长，最多每分钟一次
     */
    public void controlGameFromTime() {
        // Once closeGameNoTime sets is_CloseIng, no more play-time reports are sent.
        if (!Config.is_CloseIng) {
            long currentTimeMillis = System.currentTimeMillis();
            cur_Time = currentTimeMillis;
            // Reports at most once per 60000 ms. last_Time starts at 0, so the first call always
            // reports. cur_Time is updated even when the call is throttled.
            if (currentTimeMillis - last_Time < 60000L) {
                return;
            }
            last_Time = currentTimeMillis;
            netHander.updatePlayTime(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
                @Override
                public void onResponseSuccess(ResponseDao dao) {
                    // The counter is reset to 2 by any non-null response and by a failed request,
                    // and lowered only by a null one.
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
                                // A missing IsStopGameServer is caught here, so Tips and the
                                // countdown are still processed.
                                if (object.getBoolean("IsStopGameServer")) {
                                    PlayGameActivity.this.showUItoast(object.getString("StopServerText"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Tips arrives as a string holding a JSON array. Empty entries are
                            // skipped.
                            JSONArray tips = new JSONArray(object.getString("Tips"));
                            for (int i = 0; i < tips.length(); i++) {
                                if (!tips.getString(i).equals("")) {
                                    PlayGameActivity.this.showUItoast(tips.getString(i));
                                }
                            }
                            int playableTime = object.getInt("PlayableTime");
                            int countDownTime = object.getInt("CountDownTime");
                            PlayGameActivity.this.tvDiamondNum.setText(object.getString("UserPlayMinute"));
                            PlayGameActivity.this.saveNetLog2("Um_Event_OnGameACT");
                            // isInsufficientDialog makes the countdown start at most once per
                            // activity, even though later reports keep arriving.
                            if (playableTime <= countDownTime && !PlayGameActivity.this.isInsufficientDialog) {
                                PlayGameActivity.this.conDiamond.setVisibility(View.VISIBLE);
                                PlayGameActivity.this.imgShowHide.setVisibility(View.VISIBLE);
                                // PlayableTime is in minutes. For example, 5 gives a 300000 ms
                                // countdown ticking every 1000 ms, and finishing it closes the
                                // game.
                                PlayGameActivity.this.refresh = new PeterTimeCountRefresh(playableTime * 60000L, 1000L);
                                PlayGameActivity.this.refresh.setOnTimerProgressListener(new PeterTimeCountRefresh.OnTimerProgressListener() {
                                    @Override
                                    public void onTimerProgress(long timeLong) {
                                        Log.i("PlayGameActivity", "onTimerProgress: timeLong==" + timeLong);
                                        // Shows minutes within the hour and seconds, with no zero
                                        // padding and hours dropped. For example, 3725000 ms gives
                                        // 3725000 % 3600000 = 125000, shown as "2:5".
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
                        // Code 0 with result 0 keeps playing. Code 1 closes with "101" and any
                        // other code with "999", both after showing the server description.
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
                    } catch (JSONException e) {
                        // A JSON error closes the game only once the counter has dropped to 0 or
                        // below.
                        if (PlayGameActivity.this.UpdatePlayTimeOverTimeCount <= 0) {
                            PlayGameActivity.this.netHander.logErr("999", "UpdatePlayTime.ashx:", "sj");
                            PlayGameActivity.this.closeGame();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onResponseFail(String s) {
                    PlayGameActivity.this.UpdatePlayTimeOverTimeCount = 2;
                }
            });
        }
    }

    /**
     * 等待心跳结束，每等待约60秒仍未结束则记录错误并关闭游戏
     */
    private void closeGameNoTime(String errMessage, String errCategory) {
        // The wait blocks while polling, so it runs on its own thread instead of the caller's.
        new Thread() {
            @Override
            public void run() {
                // Set first so controlGameFromTime stops reporting while the close is pending.
                Config.is_CloseIng = true;
                Config.is_CloseGameHeartbeat = false;
                int waitCount = 0;
                // closeGame sets is_CloseGameHeartbeat to true, which ends this loop.
                while (!Config.is_CloseGameHeartbeat) {
                    try {
                        Thread.sleep(60L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 1000 polls of 60 ms is about 60 seconds.
                    if (++waitCount == 1000) {
                        PlayGameActivity.this.netHander.logErr(errMessage, errCategory, "sj");
                        PlayGameActivity.this.closeGame();
                        waitCount = 0;
                    }
                }
            }
        }.start();
    }

    public void closeGame() {
        // The handle state is recorded before stopGame below, while the session is still running.
        ActivityCollector.removeActivity(this);
        Config.is_SolidHandle = String.valueOf(isHandelEnter());
        netHander.exitGame(Config.gamePara.my_GameId, new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao dao) {
                Log.i("PlayGameActivity", "onResponseSuccess: ==" + dao.getData());
                // The response data must be a String here.
                String data = (String) dao.getData();
                // Only popupPraise depends on parsing. GameEndSen still receives the raw data if
                // parsing fails.
                try {
                    JSONObject object = new JSONObject(data);
                    PlayGameActivity.this.popupPraise = object.getInt("popupPraise");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PlayGameActivity.this.GameEndSen(data);
            }

            @Override
            public void onResponseFail(String s) {}
        });
        netHander.stopSession(Config.gamePara.sc_id);
        WhaleCloud.getInstance().stopGame();
        // Releases any closeGameNoTime loop waiting for the heartbeat to end.
        Config.is_CloseGameHeartbeat = true;
        HashMap map = new HashMap();
        map.put("tag", "ExitGame");
        // Posted as a map with tag "ExitGame" on the "game" topic.
        EventBus.getDefault().post(map, "game");
    }

    private void onGameError(int errorCode, String message) {
        // The reason is stored as the decimal error code, e.g. "43001".
        Config.AbnormalGameExitReason = "" + errorCode;
        if (errorCode == 43001) {
            closeGame();
        } else {
            closeGame();
        }
        // Set after closeGame, so it stays true for whatever reads it once the exit completes.
        Config.is_abnomal = true;
    }

    /**
     * 前10次统计信息忽略，之后计算各项平均值
     */
    public void updateGameInfo(Map<String, String> map) {
        // Counts every call, so the first 10 calls return before touching Config. On the 11th call
        // count is 11 and count - 10 passes 1 as the sample index. The 12th call passes 2, and so
        // on.
        if ((count += 1L) <= 10L) {
            return;
        }
        Config.ConversationID = map.get("sc_id");
        Config.GS_ID = map.get("GS");
        Config.GS_IP = map.get("GS IP");
        Config.GameDecoder = map.get("decoder");
        Config.SDK_Version = map.get("sdkVer");
        Config.PictureResolution = "Width: " + map.get("FrameWidthReceived") + ",Height: "
                + map.get("FrameHeightReceived");
        // A missing or non-numeric value throws NumberFormatException partway through, leaving the
        // fields set above already updated.
        Config.AverageDecodSpeed = getNewAverage(Config.AverageDecodSpeed, Integer.parseInt(map.get("DecodeMs")),
                count - 10L);
        Config.FPS_Average = getNewAverage(Config.FPS_Average, Integer.parseInt(map.get("FrameRateOutput")),
                count - 10L);
        Config.NetworkDelay_Average = getNewAverage(Config.NetworkDelay_Average, Integer.parseInt(map.get("Rtt")),
                count - 10L);
        // The bandwidth estimate is truncated toward zero before averaging, e.g. "123.9" becomes
        // 123. The real-time speed below keeps its fraction.
        int estimateBandwidth = (int) Float.parseFloat(map.get("ESBW_kBps"));
        Config.EstimateBandwidth_Average = getNewAverage(Config.EstimateBandwidth_Average, estimateBandwidth, count - 10L);
        Config.networkType = "" + map.get("networkType");
        String realTimeSpeed = map.get("RBW_kBps");
        Config.RealTimeNetworkSpeed_Average = getNewAverage(Config.RealTimeNetworkSpeed_Average,
                Float.parseFloat(realTimeSpeed), count - 10L);
        // Packet counters replace the previous values instead of being averaged.
        Config.packetsLost = Long.parseLong(map.get("packetsLost"));
        Config.packetsReceived = Long.parseLong(map.get("packetsReceived"));
    }

    public boolean isHandelEnter() {
        GameHandle[] handleList = WhaleCloud.getInstance().getHandleList();
        // Reads slots 0 to 3 only, so the handle list needs at least 4 entries.
        for (int i = 0; i < 4; i++) {
            GameHandle handle = handleList[i];
            if (handle != null) {
                System.out.println(i + "device id=" + handle.getDevicedId());
                System.out.println(i + "getName id=" + handle.getName());
                System.out.println(i + "getProductId id=" + handle.getProductId());
                // A device id of -999 is treated as no controller. The first slot with any other
                // id returns true.
                if (handle.getDevicedId() != -999) {
                    return true;
                }
            }
        }
        System.out.println("isHandelEnter:" + false);
        return false;
    }
}
