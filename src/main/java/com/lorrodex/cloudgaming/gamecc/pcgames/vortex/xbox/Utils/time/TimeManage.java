/*
 * Runs a once-per-second tick on a Handler and calls each subscriber held by SubscribeTimeManage.
 * startTime posts the first message. Each handled message schedules the next one while isRuning
 * stays true, and the loop ends when a tick finds no subscribers.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class TimeManage {
    private final long DELAY = 1000;
    private boolean isRuning;
    private long stratTime;
    private long endTime;

    private static class SingletonHolder {
        public static final TimeManage instance = new TimeManage();
    }

    public static TimeManage getInstance() {
        return SingletonHolder.instance;
    }

    public TimeManage() {
        isRuning = false;

    }

    public boolean isRuning() {
        return isRuning;
    }

    public void startTime() {
        // This guard keeps a second start from posting a second message chain, which would double
        // the tick rate.
        if (!isRuning) {
            isRuning = true;
            handleProgress.sendEmptyMessage(0);
            Log.i("TimeManage", "定时器启动");
        }
    }


    Handler handleProgress = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that built this
            // singleton, so the listeners run on that thread.
            stratTime = System.currentTimeMillis();

            processSubscribe();

            endTime = System.currentTimeMillis();

            if (isRuning) {
                // The delay subtracts the time the listeners took, so ticks start about one second
                // apart. For example, if they took 120 ms, the next message is posted 880 ms
                // later.
                handleProgress.sendEmptyMessageDelayed(0, DELAY - (endTime - stratTime));
            }
        }
    };

    private void processSubscribe() {
        if (SubscribeTimeManage.getInstance().getSubscribeList().size() == 0) {
            isRuning = false;
            Log.i("TimeManage", "没有订阅者，定时器自动关闭");
        } else {
            // Walks a copy, so a listener that registers or unregisters during this loop changes
            // the list only from the next tick on.
            for (SubscribeTimeManage.OnTimeListener listener : new ArrayList<>(SubscribeTimeManage.getInstance().getSubscribeList())) {
                listener.oneSecond();
            }
        }
    }
}
