package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.KeyboardUtil;
import com.zjrx.jyengine.WhaleCloud;
import com.zjrx.jyengine.eventbus.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

public class PlayGameActivity extends Activity {
    /**
     * Gesture state shared by every instance because it is static. 0 means no move past 10 px yet,
     * 1 means the finger moved within 500 ms of touching (a plain cursor move), and 2 means it
     * moved later than that (a drag with the left button held).
     */
    public static int longPress = 0; //长按 单击
    private float lastMouseX, lastMouseY;
    private KeyboardUtil keyboardUtil;
    /**
     * Scales finger coordinates in relative mode only; absolute mode sends raw view coordinates.
     */
    private double multiple = 1.0;
    /**
     * Clamp bounds for the relative-mode cursor; absolute mode clamps only at 0.
     */
    private int SCREEN_WIDTH = 1920;
    private int SCREEN_HEIGHT = 1080;
    /**
     * 2 selects relative mode; any other value takes the absolute-mode branch.
     */
    public int shubiao_mode = 2;//相对模式
    /*监听触摸，转换为鼠标事件*/
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                Log.w("onTouch", "2" + v);
                Config.keyEvent_time = 0;
                // Only finger input is mapped; other tool types still return true, so the event is
                // consumed with no mouse output.
                if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    if (shubiao_mode == 2) {//相对模式
                        switch (event.getActionMasked()) {
                            case MotionEvent.ACTION_DOWN:
                                point_num = 1;
                                if (!showKeyboard) {
                                    downX = event.getX(0) * (float) multiple;
                                    downY = event.getY(0) * (float) multiple;
                                    moveX = 0;
                                    moveY = 0;
                                    longPress = 0;

                                    lastClickTime = System.currentTimeMillis();
                                    doubleSameTime = true;
                                    // The task cancels its own timer on its first run, so the 100
                                    // ms period never repeats and this is a one-shot send after 20
                                    // ms. That delay leaves room for a second or third finger's
                                    // POINTER_DOWN to cancel it before the single-finger state
                                    // goes out.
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
                                        // Delay 20 ms; the period has no effect because the task
                                        // cancels the timer when it runs.
                                        sameTimer.schedule(sameTimerTask, 20, 100);
                                    }

                                }
                                break;
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // point_num is read when the timer fires, not here, so each extra
                                // finger inside the window raises the count the task will see.
                                point_num += 1;
                                // Every extra finger restarts the 20 ms window. With three quick
                                // fingers the decision falls 20 ms after the third one, so the
                                // task sees point_num 3 and not 2.
                                if (sameTimer != null) {
                                    sameTimer.cancel();
                                    sameTimer = null;
                                }
                                if (sameTimerTask != null) {
                                    sameTimerTask.cancel();
                                    sameTimerTask = null;
                                }
                                // doubleSameTime goes false once a pending task has run. A finger
                                // added after that window only changes point_num and triggers no
                                // right click or keyboard toggle.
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
                                                        // TimerTask runs on the Timer's own thread, so the
                                                        // keyboard view has to be changed on the UI thread.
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
                            case MotionEvent.ACTION_MOVE://移动
                                if (!showKeyboard) {
                                    moveX = event.getX(0) * (float) multiple;
                                    moveY = event.getY(0) * (float) multiple;
                                    float tempx = moveX - downX;
                                    float tempy = moveY - downY;
                                    // The offset is measured from the scaled touch-down point. It
                                    // must pass 10 in either axis before the gesture is classed as
                                    // a move or a drag.
                                    if (Math.abs(tempx) > 10 || Math.abs(tempy) > 10) {//单位长度
                                        long timeDiff = System.currentTimeMillis() - lastClickTime;
                                        // longPress is set only once per gesture, so a finger that
                                        // starts moving quickly stays a cursor move even if it
                                        // later lingers past 500 ms.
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
                                    // Example: lastMouseX 1850 with tempx 150 gives 2000, which is
                                    // clamped to 1920.
                                    mouseEventX = (tempx + lastMouseX);
                                    mouseEventX = mouseEventX <= 0 ? 0 : (mouseEventX >= SCREEN_WIDTH ? SCREEN_WIDTH : mouseEventX);
                                    mouseEventY = (tempy + lastMouseY);
                                    mouseEventY = mouseEventY <= 0 ? 0 : (mouseEventY >= SCREEN_HEIGHT ? SCREEN_HEIGHT : mouseEventY);
                                    // lastMoveX is reset to 0 on lift and used as a marker for
                                    // "first move of this gesture", so that event sends a zero
                                    // delta and not a jump from the last gesture.
                                    if (lastMoveX != 0) {
                                        mouseEvent.x_rel = (moveX - lastMoveX);
                                        mouseEvent.y_rel = (moveY - lastMoveY);
                                    } else {
                                        mouseEvent.x_rel = 0;
                                        mouseEvent.y_rel = 0;
                                    }
                                    mouseEvent.x = (mouseEventX);
                                    mouseEvent.y = (mouseEventY);

                                    lastMoveX = moveX;
                                    lastMoveY = moveY;
                                    updateCursorPosition(mouseEventX, mouseEventY);
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                point_num = 0;
                                if (showKeyboard) {
                                    showKeyboard = false;
                                    runOnUiThread(() -> {
                                        keyboardUtil.hideKeyboard();
                                    });
                                } else {
                                    if (sameTimer != null) {
                                        sameTimer.cancel();
                                        sameTimer = null;
                                    }
                                    if (sameTimerTask != null) {
                                        sameTimerTask.cancel();
                                        sameTimerTask = null;
                                    }
                                    float moveX_ = event.getX(0);
                                    float moveY_ = event.getY(0);
                                    // moveX and moveY stay 0 when no MOVE arrived since
                                    // touch-down. In that case, or when the lift is within 10 px
                                    // of the down point, the gesture counts as a tap and a left
                                    // press is sent.
                                    if ((moveX == 0 && moveY == 0) || (Math.abs(moveX_ - downX) < 10 && Math.abs(moveY_ - downY) < 10)) {
                                        if (longPress == 0) {
                                            mouseEvent.set_leftButton(true);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                    }

                                    // The release goes out 10 ms later so a tap's press and
                                    // release are not sent back to back. The no-argument Handler
                                    // posts to this thread's looper, which is the UI thread for
                                    // touch callbacks.
                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> {
                                        // A plain move (1) never pressed the button, so it sends
                                        // no release. A tap (0) and a drag (2) both get one.
                                        // longPress is only cleared here, after the release
                                        // decision.
                                        if (longPress != 1) {
                                            mouseEvent.set_leftButton(false);
                                            mouseEvent.set_RightButton(false);
                                            mouseEvent.set_ScrollButton(false);
                                            System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                        }
                                        longPress = 0;
                                    }, 10);

                                    // The next relative gesture starts from where this one left
                                    // the cursor.
                                    lastMouseX = mouseEventX;
                                    lastMouseY = mouseEventY;
                                    lastMoveX = 0;
                                    lastMoveY = 0;
                                    mouseEvent.x_rel = (0);
                                    mouseEvent.y_rel = (0);
                                }
                                break;
                        }
                    } else {//绝对模式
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
                            float moveX_ = event.getX(0);
                            float moveY_ = event.getY(0);
                            // downX2 is overwritten on every DOWN and MOVE, so this compares
                            // against the last reported point and not the original press position.
                            if (Math.abs(moveX_ - downX2) < 10 && Math.abs(moveY_ - downY2) < 10) {//单位长度
                                if (longPress == 0) {
                                    mouseEvent.set_leftButton(true);
                                    mouseEvent.set_RightButton(false);
                                    mouseEvent.set_ScrollButton(false);
                                    System.out.println("LQQQQQ event.getAction() = 手指移动位置按下鼠标左键");
                                    WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                                }
                            }

                            Handler handler = new Handler();
                            // Unlike relative mode, the release is unconditional, so a drag in
                            // absolute mode also ends with all buttons up.
                            handler.postDelayed(() -> {
                                mouseEvent.set_leftButton(false);
                                mouseEvent.set_RightButton(false);
                                mouseEvent.set_ScrollButton(false);
                                System.out.println("LQQQQQ event.getAction() = 手指移动位置离开鼠标左键");
                                WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                            }, 10);

                            // The DOWN and MOVE branches of absolute mode write to locals that
                            // shadow these fields. What is copied here is the last position from
                            // relative mode.
                            lastMouseX = mouseEventX;
                            lastMouseY = mouseEventY;
                            lastMoveX = 0;
                            lastMoveY = 0;
                            mouseEvent.x_rel = (0);
                            mouseEvent.y_rel = (0);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {//手指按压屏幕，鼠标位置移动
                            if (showKeyboard) {
                                showKeyboard = false;
                                runOnUiThread(() -> {
                                    keyboardUtil.hideKeyboard();
                                });
                            }
                            point_num = 1;
                            // Absolute mode places the cursor directly at the finger, clamped at 0
                            // from below only.
                            float mouseEventX = event.getX(0) - 0;
                            if (mouseEventX < 0) {
                                mouseEventX = 0;
                            }
                            float mouseEventY = event.getY(0) - 0;
                            if (mouseEventY < 0) {
                                mouseEventY = 0;
                            }
                            mouseEvent.x = (mouseEventX);
                            mouseEvent.y = (mouseEventY);
                            // The delta is measured from the previous gesture's last point. That
                            // makes the first press report the jump from where the last touch
                            // ended.
                            lastMoveX2 = mouseEventX - downX2;
                            lastMoveY2 = mouseEventY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = (0);
                                mouseEvent.y_rel = (0);
                            } else {
                                mouseEvent.x_rel = (lastMoveX2);
                                mouseEvent.y_rel = (lastMoveY2);
                            }
                            downX2 = mouseEventX;
                            downY2 = mouseEventY;
                            // downX2/downY2 now hold the current point and serve as the base for
                            // the next delta and the tap test on lift.
                            updateCursorPosition(downX2, downY2);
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
                                // Same one-shot 20 ms window as relative mode, which lets a quick
                                // second or third finger become a right click or keyboard toggle.
                                sameTimer.schedule(sameTimerTask, 20, 100);
                            }
                        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {//手指按下屏幕移动
                            float mouseEventX = event.getX(0) - 0;
                            if (mouseEventX < 0) {
                                mouseEventX = 0;
                            }
                            float mouseEventY = event.getY(0) - 0;
                            if (mouseEventY < 0) {
                                mouseEventY = 0;
                            }

                            mouseEvent.x = (mouseEventX);
                            mouseEvent.y = (mouseEventY);
                            // Each MOVE reports the step since the previous MOVE, because downX2
                            // is advanced right after.
                            lastMoveX2 = mouseEventX - downX2;
                            lastMoveY2 = mouseEventY - downY2;
                            if (lastMoveX2 == 0 && lastMoveY2 == 0) {
                                mouseEvent.x_rel = (0);
                                mouseEvent.y_rel = (0);
                            } else {
                                mouseEvent.x_rel = (lastMoveX2);
                                mouseEvent.y_rel = (lastMoveY2);
                            }
                            downX2 = mouseEventX;
                            downY2 = mouseEventY;
                            updateCursorPosition(downX2, downY2);
                            WhaleCloud.getInstance().sendMouseStatus(mouseEvent);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {//手指按下屏幕第2个手指按下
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
                e.printStackTrace();
                // Returning false marks the event as not handled by this listener.
                return false;
            }
            return true;
        }
    };
    /**
     * Declared after the listener, but only read when a touch arrives, by which time every field
     * initializer has run. The same instance is mutated and resent for every state change,
     * including from the timer thread.
     */
    MouseEvent mouseEvent = new MouseEvent();
    private boolean showKeyboard = false;
    private float moveX, moveY;
    private float mouseEventX, mouseEventY;
    private float downX = 0, downY = 0, downX2 = 0, downY2 = 0;
    private float lastMoveX = 0, lastMoveY = 0, lastMoveX2 = 0, lastMoveY2 = 0;
    Timer sameTimer = null;
    TimerTask sameTimerTask = null;
    /**
     * Starts true and is re-armed on each touch-down. It goes false once the pending timer task
     * has run.
     */
    public boolean doubleSameTime = true;
    private long lastClickTime = 0;
    /**
     * Counts fingers: set to 1 on the first down, raised and lowered by pointer down and up, and
     * reset to 0 when the last finger lifts.
     */
    private int point_num = 0;
}
