/*
 * Holds one process-wide list of listeners that TimeManage calls once per second. Registering
 * starts the timer if it has stopped. Unregistering only shrinks the list, and the timer stops
 * itself on the first tick that finds the list empty.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time;

import java.util.ArrayList;

public class SubscribeTimeManage {
    private ArrayList<OnTimeListener> subscribeList = new ArrayList<>();

    private static class SingletonHolder {
        public static final SubscribeTimeManage instance = new SubscribeTimeManage();
    }

    public static SubscribeTimeManage getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns the live list; TimeManage walks a copy of it on every tick.
     */
    public ArrayList<OnTimeListener> getSubscribeList() {
        return subscribeList;
    }

    /**
     * 注册
     */
    public void register(OnTimeListener onTimeListener) {
        // A listener already in the list is ignored, so each listener gets at most one call per
        // tick.
        if (!subscribeList.contains(onTimeListener)) {
            subscribeList.add(onTimeListener);
            if (!TimeManage.getInstance().isRuning()) {
                TimeManage.getInstance().startTime();
            }
        }
    }

    /**
     * 解除注册
     */
    public void unregister(OnTimeListener onTimeListener) {
        if (subscribeList.contains(onTimeListener)) {
            subscribeList.remove(onTimeListener);
        }
    }

    public interface OnTimeListener {
        void oneSecond();
    }

}
