package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils;

/**
 * Outcome of one HttpTool request. Exactly one of the two methods is called, on an OkHttp worker
 * thread, or on the calling thread when the request cannot be built.
 */
public interface HttpResultListener {

    /**
     * Any HTTP reply, whatever its status: the body text, the status code and the request URL.
     */
    void onResponse(String response, int code, String id);

    /**
     * No reply: a bad URL, no connection, a timeout or an unreadable body.
     */
    void onFailure(Exception e);
}
