/*
 * Checks that OpenApiRequest.getToken signs its call with Config.sign_key. With the key the
 * JyApiServer was started with, the call gets a token; with any other key it gets "sign error";
 * both requests still reach the server. Config.BsUrl and Config.sign_key are shared statics, so
 * the test saves them first and restores them in finally.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.getTokenEntity;
import com.zjrx.jyengine.bs.OnApiRequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.JyApiServer;

/** L1: the business server stand-in takes a jyapi call signed with its key and refuses another. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiRequestTest {

    @Test
    public void getTokenIsSignedWithTheSharedKey() throws Exception {
        JyApiServer server = JyApiServer.start("shared-key");
        String bsUrl = Config.BsUrl;
        String signKey = Config.sign_key;
        try {
            Config.BsUrl = server.url();
            Config.sign_key = "shared-key";
            getTokenEntity accepted = getToken();
            assertEquals(0, accepted.status);
            assertFalse(accepted.data.token.isEmpty());
            Config.sign_key = "another-key";
            assertEquals("sign error", getToken().msg);
            assertEquals(2, server.received().size());
        } finally {
            Config.BsUrl = bsUrl;
            Config.sign_key = signKey;
            server.stop();
        }
    }

    private static getTokenEntity getToken() throws Exception {
        // Turns the listener callbacks into a future: a response completes it with the body, and a
        // failure makes get throw. get waits at most 10 s, then the body is parsed with Gson.
        CompletableFuture<String> reply = new CompletableFuture<>();
        OpenApiRequest.getToken(new OnApiRequestListener() {
            @Override
            public void onResponse(String response, int code, String id) {
                reply.complete(response);
            }

            @Override
            public void onFailure(Exception e) {
                reply.completeExceptionally(e);
            }
        });
        return new Gson().fromJson(reply.get(10, TimeUnit.SECONDS), getTokenEntity.class);
    }
}
