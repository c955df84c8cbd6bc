/*
 * Queues NetHander requests and sends them one at a time from a background worker thread. doPost
 * adds a request and starts the worker if none is running. The worker takes the head of the queue,
 * posts its URL and body through HttpTool.httpPost, and hands the reply or error text to the
 * request's callBack on the main looper. Requests already marked closed when their reply arrives
 * get no callback.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander;

import android.os.Handler;
import android.os.Looper;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.HttpResultListener;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.HttpTool;

import java.util.LinkedList;
import java.util.Queue;

public class NetHanderClient {
    private static NetHanderClient m_NetHanderClient;
    private Queue<NetHander> m_PostQueue = new LinkedList<>();
    private Thread m_Thread;
    private volatile boolean isClose = false;



    /**
     * Created on the first call; the constructor stays public, so other instances can also exist.
     */
    public static NetHanderClient getInstance() {
        if (m_NetHanderClient == null) {
            m_NetHanderClient = new NetHanderClient();
        }
        return m_NetHanderClient;
    }

    /**
     * The worker is not started here; doPost starts one when it is needed.
     */
    public NetHanderClient() {
        m_Thread = new Thread(new NetHanderRun());
        isClose = false;
    }

    public class NetHanderRun implements Runnable {

        @Override
        public void run() {
            try {
                // Polls the queue every 100 ms until the client is closed
                while (!isClose) {
                    synchronized (m_PostQueue) {
                        if (!m_PostQueue.isEmpty())
                            postInList();
                    }
                    Thread.sleep(100);
                }
                isClose = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    private synchronized void postInList() {
        try {
            // One request is taken per pass, and run checks that the queue is not empty first,
            // since element throws on an empty queue. Errors from post are printed so the worker
            // keeps running.
            NetHander netHander = m_PostQueue.element();
            m_PostQueue.remove();
            post(netHander);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void doPost(NetHander netHander) {
        // A null thread (after close), or one that never started or has ended, is replaced.
        // isClose is reset first so the new loop runs.
        if (m_Thread == null || !m_Thread.isAlive()) {
            m_Thread = new Thread(new NetHanderRun());
            isClose = false;
            m_Thread.start();
        }
        try {
            m_PostQueue.add(netHander);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling stops at once: the interrupt ends the worker's sleep. Queued requests stay and resume
     * on the next doPost.
     */
    public synchronized void close() {
        isClose = true;
        if (m_Thread != null) {
            m_Thread.interrupt();
        }
        m_Thread = null;
    }

    private void post(final NetHander netHander) {
        System.out.println("sendRequest:" + netHander.m_postUrl);
        HttpTool.httpPost(netHander.m_postUrl, netHander.m_RequestBody, new HttpResultListener() {
            @Override
            public synchronized void onResponse(final String responseInfo, int responseState, String message) {
                System.out.println("onResponseThread:" + responseInfo);
                // getIsClose is checked when the reply arrives, before the hop to the main thread,
                // and not again when callBack runs.
                if (netHander != null && !netHander.getIsClose()) {
                    // Posting through the main looper runs callBack on the UI thread; exceptions
                    // it throws are printed rather than passed up.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                netHander.callBack(responseInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public synchronized void onFailure(final Exception err) {
                System.out.println("err::" + err);
                if (netHander != null && !netHander.getIsClose()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A failure reaches the same callBack as its exception's text, so
                                // callers get a string either way.
                                netHander.callBack(err.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

    }



}
