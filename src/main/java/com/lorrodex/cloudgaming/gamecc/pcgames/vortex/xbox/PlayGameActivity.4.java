package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.IDialogTwoView;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.PeterTimeCountRefresh;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JySurfaceView;
import com.zjrx.jyengine.WhaleCloud;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import org.simple.eventbus.EventBus;

public class PlayGameActivity extends Activity {
	private String Exit_the_game;
	private String OK_to_exit;
	private String OnlineMode;
	private String because;
	JySurfaceView mVideoView;
	private String quit_the_game;
	private PeterTimeCountRefresh refresh;
	private String return_app;
	private ValueAnimator valueAnimator;
	private int SCREEN_WIDTH = 1920;
	private int SCREEN_HEIGHT = 1080;

	Timer keyEventTimer = null;
	TimerTask keyEventTimerTask = null;

	private String isHost = "";

	Timer sameTimer = null;
	TimerTask sameTimerTask = null;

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

	int orientation_now = Configuration.ORIENTATION_LANDSCAPE;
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

		@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key down, BACK included, resets the idle count before anything else.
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
			// BACK down is consumed here and never passed to the engine; the dialog handles it.
			return true;
		}
		return WhaleCloud.getInstance().handleKeyEvent(keyCode, event, true);
	}

	final void returnMain(){
		// Returning is only allowed while isHost is empty; otherwise the online-mode message is
		// shown instead.
		if ("".equals(isHost)){
			WhaleCloud.getInstance().mute(false);
			Intent intent = new Intent(this, MainActivity.class);
			// Brings an existing MainActivity forward rather than stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			HashMap<String,String> map = new HashMap<>();
			map.put("tag","returnApp");
			EventBus.getDefault().post(map,"game");
		}else{
			Toast.makeText(this, OnlineMode, Toast.LENGTH_SHORT).show();
		}
	}

	final  void showUItoast(final String  message){
		try {
			// Callers include the timer thread, so the toast is posted to the UI thread.
			runOnUiThread(()->Toast.makeText(this,message,Toast.LENGTH_SHORT).show());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The engine gets first claim on key up; only an unhandled BACK restores the hidden bottom
		// menu.
		if (WhaleCloud.getInstance().handleKeyEvent(keyCode, event, false)){
            return true;
        }else if (keyCode == KeyEvent.KEYCODE_BACK){
			hideBottomUIMenu();
			return true;
		}
        return false;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent ev) {
		LogUtil.d("...dispatchGenericMotionEvent:" + ev);
		return WhaleCloud.getInstance().dispatchGenericMotionEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only non-finger pointers such as a mouse are offered to the engine; finger touches and
		// anything it declines go to the normal view dispatch.
		if (event.getToolType(0) != MotionEvent.TOOL_TYPE_FINGER && WhaleCloud.getInstance().dispatchGenericMotionEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	public void startKeyEventSchedule() {
		// Any earlier timer is cancelled first so only one counter ticks at a time.
		if(keyEventTimer != null) {
			keyEventTimer.cancel();
			keyEventTimer = null;
		}
		if(keyEventTimerTask != null) {
			keyEventTimerTask.cancel();
			keyEventTimerTask = null;
		}
		keyEventTimer = new Timer();
		// Runs on the Timer's own thread once a second with no initial delay, so keyEvent_time
		// counts idle seconds since the last key press.
		keyEventTimerTask = new TimerTask() {
			@Override
			public void run() {
                Config.keyEvent_time++;
                if(!Config.is_Playing) {
                    // Cancelling stops later runs only; this run still goes on to the threshold
                    // checks below.
                    if(keyEventTimer != null) {
                        keyEventTimer.cancel();
                        keyEventTimer = null;
                    }
                    if(keyEventTimerTask != null) {
                        keyEventTimerTask.cancel();
                        keyEventTimerTask = null;
                    }
                }

                // Exact equality makes the warning toast appear once, on the one tick where the
                // count reaches the prealarm value.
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

	public void onKeyEvent(final int keyCode, final boolean isDown) {
        if (isDown) {
            Config.keyEvent_time = 0;
        }
	}
}
