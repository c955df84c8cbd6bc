/*
 * Sends NetHander requests to a local HTTP backend and checks two things: each request reaches the
 * server with its form fields, and each answer, good or bad, reaches its callback on the main
 * looper. Answer records what arrived and on which thread. Each test queues two calls back to
 * back, pumps the main looper until both Answers are done, and then compares the callbacks with
 * the requests the server logged. The NetHander URL statics and CocosMethods.userId are shared, so
 * each test sets them before any call.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.BackendServer;

/** L6: NetHander calls go through NetHanderClient's queue and come back on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class NetHanderClientTest {
    private BackendServer server;
    private HttpServer textServer;

    /**
     * Keeps whichever callback ran and checks the thread at that moment; tests read data or fail
     * only after done() turns true.
     */
    private static final class Answer extends DataResponseCallback<ResponseDao> {
        ResponseDao data;
        String fail;
        boolean onMainThread;

        @Override
        public void onResponseSuccess(ResponseDao data) {
            this.data = data;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onResponseFail(String msg) {
            fail = msg;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        boolean done() {
            return data != null || fail != null;
        }
    }

    @After
    public void stopServers() {
        if (server != null) {
            server.stop();
        }
        if (textServer != null) {
            textServer.stop(0);
        }
    }

    @Test
    public void queuedCallsReachTheServerAndTheirCallbacksOnTheMainThread() throws Exception {
        server = BackendServer.start();
        // The server logs routes relative to its root, so requests under this base are recorded as
        // "PlayGame/GetJyToken" and so on.
        NetHander.GameServerUrl = server.url() + "PlayGame/";
        CocosMethods.userId = "u1001";
        Answer token = new Answer();
        Answer grade = new Answer();
        NetHander netHander = new NetHander();
        netHander.getJyToken(token);
        netHander.displayGrade("7", 2, grade);
        // Both calls are queued before the looper runs, and idleUntil keeps pumping for up to
        // 10000 ms until both Answers have a result. The received list checked below shows the
        // queue kept call order: token first, grade second.
        assertTrue(Looper2.idleUntil(() -> token.done() && grade.done(), 10000));

        assertTrue(token.onMainThread && grade.onMainThread);
        assertNull(token.fail, token.fail);
        assertEquals(0, token.data.getCode());
        assertTrue(token.data.getData().toString().contains("JyToken"));
        // The two replies report success in different fields: getCode for the token and getResult
        // for the grade.
        assertEquals(0, grade.data.getResult());
        assertTrue(grade.data.getData().toString().contains("level_config"));
        List<BackendServer.Received> received = server.received();
        assertEquals(2, received.size());
        assertEquals("PlayGame/GetJyToken", received.get(0).route);
        assertEquals("PlayGame/DisplayGrade", received.get(1).route);
        assertEquals("7", received.get(1).form.get("ScId"));
        assertEquals("2", received.get(1).form.get("Grade"));
        // UserId is never passed to displayGrade; it comes from the CocosMethods.userId static set
        // above.
        assertEquals("u1001", received.get(1).form.get("UserId"));
    }

    @Test
    public void unreachableServerAndUnreadableReplyReachOnResponseFail() throws Exception {
        int closedPort;
        // Binding port 0 picks a free loopback port, and closing the socket at once leaves a port
        // that refuses connections; the failing call is aimed at it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        textServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        textServer.createContext("/", exchange -> {
            byte[] body = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        textServer.start();

        NetHander.GameServerUrl = "http://127.0.0.1:" + closedPort + "/PlayGame/";
        NetHander.newServerURL = "http://127.0.0.1:" + textServer.getAddress().getPort() + "/";
        Answer refused = new Answer();
        Answer garbled = new Answer();
        new NetHander().getJyToken(refused);
        new NetHander().getQuickPayList("g1001", garbled);
        assertTrue(Looper2.idleUntil(() -> refused.done() && garbled.done(), 20000));

        assertTrue(refused.onMainThread && garbled.onMainThread);
        assertNull(refused.data);
        // A refused connection fails with a message naming the port, while the 502 HTML reply is
        // handed to onResponseFail as its raw body, unchanged.
        assertTrue(refused.fail, refused.fail.contains(String.valueOf(closedPort)));
        assertNull(garbled.data);
        assertEquals("<html>busy</html>", garbled.fail);
    }
}
