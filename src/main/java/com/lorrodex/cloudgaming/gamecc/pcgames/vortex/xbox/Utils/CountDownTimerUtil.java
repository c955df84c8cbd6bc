/*
 * Wraps an Android CountDownTimer that counts down whole seconds, reporting each tick and the
 * finish to optional callbacks. While isHandleEvent is true, starting the countdown makes the
 * given view unclickable, and cancelling or finishing makes it clickable again. The flag is read
 * at each of these moments, so changing it mid-countdown changes only the later steps. Callbacks
 * may be set or replaced at any time and are null-checked on every event.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 倒计时
 */

public class CountDownTimerUtil {
    private View view;
    private boolean isHandleEvent = true;
    private OnCountDownTick onCountDownTick;
    private OnCountDownFinish onCountDownFinish;
    private TimerCount timerCount;

    public CountDownTimerUtil(View view, int time) {
        // Seconds are multiplied in int arithmetic before widening to long, so 60 gives 60000 ms
        // with a tick every 1000 ms. The value must stay below 2147484 to avoid overflow.
        timerCount = new TimerCount(time * 1000, 1000);
        this.view = view;
    }

    /**是否处理点击事件，true为处理*/
    public boolean isHandleEvent() {
        return isHandleEvent;
    }

    /**设置是否处理点击事件，true为处理*/
    public void setHandleEvent(boolean handleEvent) {
        isHandleEvent = handleEvent;
    }

    /**开始倒计时*/
    public void startCountDown(){
        if(null != timerCount){
            timerCount.start();
        }
        if(isHandleEvent){
            // Keeps the view from being clicked again until cancelCountDown or onFinish restores
            // it.
            view.setClickable(false);
        }
    }

    /**取消倒计时*/
    public void cancelCountDown(){
        if(null != timerCount){
            timerCount.cancel();
        }
        if(isHandleEvent){
            view.setClickable(true);
        }

    }

    /**设置倒计时结束回调方法*/
    public void setOnCountDownFinish(OnCountDownFinish onCountDownFinish){
        this.onCountDownFinish = onCountDownFinish;
    }

    /**设置倒计时每过1秒回调方法*/
    public void setOnCountDownTick(OnCountDownTick onCountDownTick){
        this.onCountDownTick = onCountDownTick;
    }

    /**倒计时结束回调接口*/
    public interface OnCountDownFinish{
        void finish();
    }

    /**倒计时每过1秒回调接口*/
    public interface OnCountDownTick{
        void tick(int second);
    }

    private class TimerCount extends CountDownTimer {

        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clickability is restored only if the flag is still true when the timer ends.
            if(isHandleEvent){
                view.setClickable(true);
            }
            if(null != onCountDownFinish){
                onCountDownFinish.finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(null != onCountDownTick){
                // Integer division truncates, so 4999 ms remaining is reported as 4.
                onCountDownTick.tick((int) (millisUntilFinished / 1000));
            }
        }
    }
}
