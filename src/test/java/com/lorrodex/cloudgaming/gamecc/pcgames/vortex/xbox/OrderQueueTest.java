/*
 * Exercises the purchase flow through Home messages against a local backend, reading the stored
 * "orderList" queue directly to see what is kept. setUp resets Home, starts the server, opens Home
 * and sends initUser for u1001, in that order, so every purchase belongs to that user. Each test
 * picks the delivery server with Home.serverList, buys through buy(), then advances the main
 * looper to reach the poll.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.dart;
import static com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Home.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.billingclient.api.BillingClient;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.OrderListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import stubserver.BackendServer;

/**
 * The local order queue ("orderList"): a purchase is stored before delivery is asked for, leaves
 * the queue by its time once delivered, and waits for the 10 s poll when delivery fails.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        Home.resetState();
        server = BackendServer.start();
        Home.open();
        dart("initUser", "UserBean", "u1001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<OrderListBean> queue() {
        return JsonUtil.getBeanList(AppConfigFileImpl.getStringParams(app, "orderList"), OrderListBean.class);
    }

    private void buy(String orderCode, String sku) {
        // The billing client is told which product the next purchase returns before googlePay is
        // sent; idle() then runs the purchase callbacks on the main looper.
        BillingClient.setNextPurchase(sku);
        dart("googlePay", "OrderCode", orderCode, "ProductId", sku, "type", "0", "category", "0");
        Home.idle();
    }

    @Test
    public void failedDeliveryStaysQueuedAndTheTenSecondPollResendsIt() throws IOException {
        // With a dead delivery URL the purchase still completes and googlePay_result is still
        // sent, but the entry stays in the queue.
        Home.serverList(Home.deadUrl(), false, false);
        buy("OC-1", "diamonds_60");
        assertTrue(Looper2.idleUntil(() -> !sent("googlePay_result").isEmpty(), 5000));
        List<OrderListBean> waiting = queue();
        assertEquals(1, waiting.size());
        assertEquals("OC-1", waiting.get(0).getOrderId());

        Home.serverList(server.url(), false, false);
        // Delivery now points at the live server. A further 9.5 s of looper time is expected to
        // reach the next poll, which resends the stored entry with the purchase token saved at buy
        // time.
        Home.idleFor(9_500);
        BackendServer.Received resent = Home.got(server, "Order/CompleteOrder", 1).get(0);
        assertEquals(waiting.get(0).getPurchaseToken(), resent.form.get("PurchaseToken"));
        assertEquals("OC-1", resent.form.get("OrderCode"));
        assertTrue(Looper2.idleUntil(() -> queue().isEmpty(), 5000));
        assertEquals(360, server.diamonds("u1001"));
    }

    @Test
    public void deliveryRemovesOnlyItsOwnEntry() {
        Home.serverList(server.url(), false, false);
        // OC-0 is seeded with time "1", so it differs from the entry buy() adds; after OC-1 is
        // delivered, only OC-1 leaves the queue.
        AppConfigFileImpl.saveParams(app, "orderList", "[{\"orderId\":\"OC-0\",\"purchaseToken\":\"t-0\","
                + "\"isSupplement\":\"false\",\"productId\":\"diamonds_60\",\"type\":\"0\",\"time\":\"1\",\"subscribe\":false}]");
        buy("OC-1", "diamonds_300");
        Home.got(server, "Order/CompleteOrder", 1);
        assertTrue(Looper2.idleUntil(() -> !sent("googlePay_result").isEmpty(), 5000));
        List<OrderListBean> left = queue();
        assertEquals(1, left.size());
        assertEquals("OC-0", left.get(0).getOrderId());
    }

    @Test
    public void unreadableQueueIsCleared() {
        Home.serverList(server.url(), false, false);
        // An entry that cannot be read makes the poll fail; the whole queue is then dropped.
        AppConfigFileImpl.saveParams(app, "orderList", "[null]");
        Home.idleFor(9_500);
        // No CompleteOrder request goes out for the unreadable entry; the key is simply left as an
        // empty string.
        assertEquals("", AppConfigFileImpl.getStringParams(app, "orderList"));
        assertTrue(Home.on(server, "Order/CompleteOrder").isEmpty());
    }
}
