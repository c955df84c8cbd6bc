// Stand-in for the cloud-game SDK (not served by any registry): the callback of an API request.
package com.zjrx.jyengine.bs;

public interface OnApiRequestListener {
    void onResponse(String response, int code, String id);

    void onFailure(Exception e);
}
