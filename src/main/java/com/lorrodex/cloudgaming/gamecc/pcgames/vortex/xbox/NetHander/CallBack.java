/*
 * Callback contract receiving a response string and an accompanying message.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander;

public interface CallBack {

    void call(String responseInfo, String message);
}
