// Stand-in for the cloud-game SDK (not served by any registry): the game-session callbacks the
// SDK reports to (see WhaleCloud.start / reconPlayGame / stopGame).
package com.zjrx.jyengine;

import java.util.Map;

public interface JyGameStatusListener {
    void onGameFeedBack(JyFeedBackEvent event);

    void onForwardMsgFromGs(String msg);

    void onGameStarting();

    void onGameBegin();

    void onGameStop();

    void onGameQos(Map<String, String> newParam);

    void onError(int errorCode, String errorReason);

    void onEvent(int code, String msg);
}
