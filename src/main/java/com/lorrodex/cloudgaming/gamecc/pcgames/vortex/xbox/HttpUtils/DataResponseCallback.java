/*
 * NetHander.callBack calls one of the two methods at most once per request, so an implementation
 * needs no guard against a repeat. methodName is stored but never read by this class.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils;

/**
 * Receives the answer to one NetHander request on the main thread.
 */
public abstract class DataResponseCallback<T> {

    /**
     * Optional labels a subclass gives itself, e.g. the request it answers.
     */
    protected final String[] methodName;

    public DataResponseCallback(String... methodName) {
        this.methodName = methodName;
    }

    /**
     * A readable reply, whatever its code and result.
     */
    public abstract void onResponseSuccess(T data);

    /**
     * No reply, or one that is not a JSON object: msg is the error or the raw text.
     */
    public abstract void onResponseFail(String msg);
}
