// Stand-in for the cloud-game SDK (not served by any registry): the engine singleton. It streams
// nothing and talks to no server. It keeps every setting and every input it receives so that a
// test or a start program can read them, and it reports a plausible session to the listener.
//
// Host/test API (all public on getInstance()):
//   mouseEvents, keyboardEvents, gamepadStates   copies of what sendMouseStatus /
//                                                sendKeyBoardStatus / sendGamepadStatus got, in order
//   handledKeys, genericMotionEvents             what handleKeyEvent / dispatchGenericMotionEvent got
//   sessionCalls                                 "start", "reconPlayGame", "stopGame" in call order
//   loaded, showLog, decodeType, muted, gameRect, videoView, legacyVideoView, serviceLevel,
//   gameData, webChannelId, businessUrl, clientToken, clientSid     the last values received
//   handleList                                   the 4 pad slots getHandleList returns (replaceable)
//   legacyView, consumeKeys, consumeMotion       what isLegcyView / handleKeyEvent /
//                                                dispatchGenericMotionEvent return
//   getListener()                                the listener of the current session, to fire
//                                                further callbacks (onGameQos, onGameFeedBack...)
//   reset()                                      back to the initial state
// Lists are synchronized; copy them under synchronized(list) when another thread may add.
package com.zjrx.jyengine;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.zjrx.jyengine.eventbus.MouseEvent;
import com.zjrx.jyengine.input.handle.GameHandle;
import com.zjrx.jyengine.input.tController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhaleCloud {

    public interface OnSdkListener {
        void onSdkFail(int status, String message);

        void onSdkSucc();
    }

    /** One handleKeyEvent call. */
    public static final class HandledKey {
        public final int keyCode;
        public final KeyEvent event;
        public final boolean isDown;

        HandledKey(int keyCode, KeyEvent event, boolean isDown) {
            this.keyCode = keyCode;
            this.event = event;
            this.isDown = isDown;
        }
    }

    public static final String VERSION_NAME = "stand-in-1.0.0";
    /** sdkLoading with an empty client token. */
    public static final int ERROR_NO_TOKEN = 40100;
    /** start or reconPlayGame before a successful sdkLoading. */
    public static final int ERROR_NOT_LOADED = 40101;
    /** The event reported once the first frame would be shown. */
    public static final int EVENT_FIRST_FRAME = 54000;

    private static final WhaleCloud INSTANCE = new WhaleCloud();

    public final List<MouseEvent> mouseEvents = Collections.synchronizedList(new ArrayList<MouseEvent>());
    public final List<KeyEvent> keyboardEvents = Collections.synchronizedList(new ArrayList<KeyEvent>());
    public final List<tController> gamepadStates = Collections.synchronizedList(new ArrayList<tController>());
    public final List<HandledKey> handledKeys = Collections.synchronizedList(new ArrayList<HandledKey>());
    public final List<MotionEvent> genericMotionEvents = Collections.synchronizedList(new ArrayList<MotionEvent>());
    public final List<String> sessionCalls = Collections.synchronizedList(new ArrayList<String>());

    public volatile boolean loaded;
    public volatile boolean showLog;
    public volatile int decodeType;
    public volatile boolean muted;
    /** left, top, width, height of the last setGameRect; null before. */
    public volatile int[] gameRect;
    public volatile JySurfaceView videoView;
    public volatile SurfaceView legacyVideoView;
    public volatile String serviceLevel;
    public volatile String gameData;
    public volatile String webChannelId;
    public volatile String businessUrl;
    public volatile String clientToken;
    public volatile String clientSid;
    public volatile GameHandle[] handleList;
    public volatile boolean legacyView;
    public volatile boolean consumeKeys;
    public volatile boolean consumeMotion;

    private volatile JyGameStatusListener listener;

    private WhaleCloud() {
        reset();
    }

    public static WhaleCloud getInstance() {
        return INSTANCE;
    }

    /** Back to the state of a fresh process: nothing loaded, nothing recorded. */
    public synchronized void reset() {
        mouseEvents.clear();
        keyboardEvents.clear();
        gamepadStates.clear();
        handledKeys.clear();
        genericMotionEvents.clear();
        sessionCalls.clear();
        loaded = false;
        showLog = false;
        decodeType = 0;
        muted = false;
        gameRect = null;
        videoView = null;
        legacyVideoView = null;
        serviceLevel = null;
        gameData = null;
        webChannelId = null;
        businessUrl = null;
        clientToken = null;
        clientSid = null;
        handleList = new GameHandle[] {
                new GameHandle(GameHandle.NO_DEVICE, "", 0),
                new GameHandle(GameHandle.NO_DEVICE, "", 0),
                new GameHandle(GameHandle.NO_DEVICE, "", 0),
                new GameHandle(GameHandle.NO_DEVICE, "", 0)
        };
        legacyView = false;
        consumeKeys = true;
        consumeMotion = true;
        listener = null;
    }

    public JyGameStatusListener getListener() {
        return listener;
    }

    public void isShowLog(boolean show) {
        showLog = show;
    }

    /** 1 soft decoding, 2 hard decoding. */
    public void setDecodeType(int type) {
        decodeType = type;
    }

    /**
     * Succeeds when clientToken is non-empty, otherwise fails with ERROR_NO_TOKEN. The listener is
     * called at once on the main thread, or posted there from another thread.
     */
    public void sdkLoading(Application application, String webChannelId, String businessUrl,
            String clientToken, String clientSid, final OnSdkListener sdkListener) {
        this.webChannelId = webChannelId;
        this.businessUrl = businessUrl;
        this.clientToken = clientToken;
        this.clientSid = clientSid;
        final boolean ok = clientToken != null && clientToken.length() > 0;
        loaded = ok;
        if (sdkListener == null) {
            return;
        }
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    sdkListener.onSdkSucc();
                } else {
                    sdkListener.onSdkFail(ERROR_NO_TOKEN, "client token is empty");
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report.run();
        } else {
            new Handler(Looper.getMainLooper()).post(report);
        }
    }

    public void start(String gameData, JyGameStatusListener statusListener) {
        sessionCalls.add("start");
        beginSession(gameData, statusListener);
    }

    public void reconPlayGame(String gameData, JyGameStatusListener statusListener) {
        sessionCalls.add("reconPlayGame");
        beginSession(gameData, statusListener);
    }

    /** Reports onGameStarting, onGameBegin and onEvent(54000) (or onError) on the main thread. */
    private void beginSession(String gameData, final JyGameStatusListener statusListener) {
        this.gameData = gameData;
        this.listener = statusListener;
        if (statusListener == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (!loaded) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    statusListener.onError(ERROR_NOT_LOADED, "sdk not loaded");
                }
            });
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                statusListener.onGameStarting();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                statusListener.onGameBegin();
            }
        });
        main.post(new Runnable() {
            @Override
            public void run() {
                statusListener.onEvent(EVENT_FIRST_FRAME, "first frame shown");
            }
        });
    }

    /** Reports onGameStop to the current listener, if any, on the main thread. */
    public void stopGame() {
        sessionCalls.add("stopGame");
        final JyGameStatusListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onGameStop();
            }
        });
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event, boolean isDown) {
        handledKeys.add(new HandledKey(keyCode, event == null ? null : new KeyEvent(event), isDown));
        return consumeKeys;
    }

    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (event != null) {
            // The framework recycles motion events after dispatch, so keep a copy.
            genericMotionEvents.add(MotionEvent.obtain(event));
        }
        return consumeMotion;
    }

    public void sendMouseStatus(MouseEvent event) {
        if (event != null) {
            mouseEvents.add(new MouseEvent(event));
        }
    }

    public void sendKeyBoardStatus(KeyEvent event) {
        if (event != null) {
            keyboardEvents.add(new KeyEvent(event));
        }
    }

    public void sendGamepadStatus(tController controller) {
        if (controller != null) {
            gamepadStates.add(new tController(controller));
        }
    }

    public void setGameRect(int left, int top, int width, int height) {
        gameRect = new int[] {left, top, width, height};
    }

    /** false: the app uses JySurfaceView (initVideoView). */
    public boolean isLegcyView() {
        return legacyView;
    }

    public void initVideoView(JySurfaceView view) {
        videoView = view;
    }

    public void initVideoViewLegacy(SurfaceView view) {
        legacyVideoView = view;
    }

    public String getVersionName() {
        return VERSION_NAME;
    }

    /** Keeps levelConfig; true when it parses as a JSON object. */
    public boolean setServiceLevel(String levelConfig) {
        serviceLevel = levelConfig;
        if (levelConfig == null) {
            return false;
        }
        try {
            new JSONObject(levelConfig);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Always 4 slots; a device id of -999 means the slot is empty. */
    public GameHandle[] getHandleList() {
        return handleList;
    }
}
