/*
 * MainActivity hosts the Flutter UI and links it to native services through one MethodChannel.
 * Dart calls in by method name to set server URLs, user state, analytics, ads, cloud-game launch
 * and Google Play purchases, and native code calls back out with results. A successful purchase is
 * first written to a persisted "orderList" queue, then confirmed through NetHander.CompleteOrder.
 * A one-second timer retries the head of that queue and re-runs purchase recovery. EventBus events
 * tagged "game" and "push" are forwarded to Flutter, and fields such as the pending purchase data,
 * GameUrl and RoomId are shared between the channel handler and the async callbacks.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.DataResponseCallback;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.GsonJsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.HttpUtils.ResponseDao;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppConfigFileImpl;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppFileUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppPermissionUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.JsonUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.MacInfo;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.ThreadUtil;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.time.SubscribeTimeManage;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.billing.GoogleLoginManager;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.billing.GooglePayUtils;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.OrderListBean;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity.TokenBean;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.threadPool.ThreadPoolProxyFactory;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.zjrx.common.util.LogUtil;
import com.zjrx.jyengine.JyConfig;
import com.zjrx.jyengine.WhaleCloud;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MainActivity extends FlutterActivity {

    /**
     * Set only in onActivityResult when the result code is 10012, then sent to Flutter under the
     * method name "AreaCode".
     */
    private static String AreaCode;
    private static String AreaName;

    private FlutterEngine flutterEngine;
    /**
     * The Dart side must register a MethodChannel with exactly this name, or calls in either
     * direction find no handler.
     */
    private static final String CHANNEL = "samples.flutter.dev/battery";
    private static final String TAG = "MainActivity";
    /**
     * Assigned in configureFlutterEngine. Every invokeMethod in this class goes through it, so any
     * callback that fires before the engine is configured would see null here.
     */
    private MethodChannel nativeChannel;
    private static final int REQUEST_CODE_CONTACT = 101;
    /**
     * Passed to startUpdateFlowForResult in AppUpdate and matched in onActivityResult, where a
     * cancelled update ends the process.
     */
    private static final int MY_REQUEST_CODE = 10086;

    /**
     * Holds "1" after Flutter sends initHome and "0" after exitHome.
     */
    private String initHome; // 初始化

    /**
     * Passed to IronSource.init in startIronSourceInit when Flutter enables ads through
     * ServerList.
     */
    private final String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";


    private HashMap<String, String> map = new HashMap<>();

    /**
     * Set by the "playgame" channel call. It is handed back to Flutter in the ExitGame and
     * returnApp events, so it refers to the last game started.
     */
    static String GameUrl;
    /**
     * Cleared to an empty string in startGame before each launch.
     */
    static String GameType;

    /**
     * Instance used for order completion, token requests and analytics logging. Configuration such
     * as the server URLs lives in NetHander's static fields instead.
     */
    NetHander netHander = new NetHander();

    //通过链接打开应用时携带的数据
    private String webOpenAppUri;
    /**
     * TaskId and adGameId are stored by the AdvertisementReward call and echoed back in the
     * ADSuccess payload once a rewarded video closes.
     */
    private String TaskId;
    private String adGameId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. While registered, Push receives events posted with
        // tag "push" and Ev receives events posted with tag "game".
        EventBus.getDefault().register(this);
        WhaleCloud.getInstance().isShowLog(false);
        // Config loading runs on a ThreadUtil worker so the network request does not block
        // activity creation.
        ThreadUtil.INST.excute(() -> {
            NetHander.getConfigs(this);
        });

        // googlePayUtils must exist before onResume, which calls recoverPurchases on it.
        googlePayResult();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to super. webOpenAppUri is read from the launch intent in
        // googlePayResult, not from intents delivered here.
        super.onNewIntent(intent);
    }

    /**
     * 谷歌购买结果
     */
    GooglePayUtils googlePayUtils;

    /**
     * Builds the GooglePayUtils listener that relays purchase states to Flutter, registers the
     * price-list callback, and captures the URI the app was opened with.
     */
    private void googlePayResult() {
        googlePayUtils = new GooglePayUtils(this, new GooglePayUtils.MyListener() {
            @Override
            public void onLoading() {
                // The second argument is the literal string "map", not a map, so Flutter receives
                // a plain string here.
                nativeChannel.invokeMethod("googlePay_loading", "map");
            }

            @Override
            public void onCloseLoading() {
                nativeChannel.invokeMethod("googlePay_close_loading", "map");
            }

            @Override
            public void onSuccess(String purchaseToken, String orderId, boolean IsSupplement, String ProductId, boolean IsSubscribe) {
                Log.d("googlePay", "purchaseToken=3=" + purchaseToken);
                //购买成功 关闭dialog
                Map<String, String> map = new HashMap<>();
                map.put("tag", "closeDialog");
                EventBus.getDefault().post(map, "main");
                // This millisecond timestamp is the queue entry's identity. The success callback
                // below removes the entry whose time equals this string, so two entries with the
                // same token or order ID are still told apart.
                String time = System.currentTimeMillis() + "";
                /**
                 * 存 发货成功的 key token  是否为补单
                 */
                try {
                    // The queue is stored as one JSON string under the key "orderList". An empty
                    // or missing value yields an empty or null list.
                    String orderList = AppConfigFileImpl.getStringParams(getApplicationContext(), "orderList");
                    List<OrderListBean> data = JsonUtil.getBeanList(orderList, OrderListBean.class);

                    // Both branches build the same bean. The else branch only starts a fresh list
                    // when the stored queue is null or empty. For example, a stored queue of two
                    // entries grows to three, and an empty queue becomes a list of one.
                    if (data != null && data.size() > 0) {
                        OrderListBean orderListBean = new OrderListBean();
                        orderListBean.setOrderId(orderId);
                        orderListBean.setPurchaseToken(purchaseToken);
                        orderListBean.setIsSupplement(IsSupplement + "");
                        orderListBean.setProductId(ProductId);
                        // type and quickPayId come from activity fields set by the latest
                        // googlePay or googlePay_start call, not from the listener arguments, so
                        // they describe whichever purchase was started last.
                        orderListBean.setType(type);
                        orderListBean.setQuickPayId(quickPayId);
                        orderListBean.setTime(time);
                        orderListBean.setSubscribe(IsSubscribe);
                        //添加到list
                        data.add(orderListBean);

                        saveLog("添加队列 " + purchaseToken);

                    } else {
                        data = new ArrayList<>();
                        OrderListBean orderListBean = new OrderListBean();
                        orderListBean.setOrderId(orderId);
                        orderListBean.setPurchaseToken(purchaseToken);
                        orderListBean.setIsSupplement(IsSupplement + "");
                        orderListBean.setProductId(ProductId);
                        orderListBean.setType(type);
                        orderListBean.setQuickPayId(quickPayId);
                        orderListBean.setTime(time);
                        orderListBean.setSubscribe(IsSubscribe);
                        //添加到list
                        data.add(orderListBean);

                        saveLog("创建队列 ");
                        saveLog("添加队列 " + purchaseToken);
                    }
                    //保存到队列
                    String jsonString = GsonJsonUtil.stringToJsonString(data);
                    saveLog("队列 " + jsonString);
                    AppConfigFileImpl.saveParams(getApplicationContext(), "orderList", jsonString);

                    // 发货
                    saveLog("发货 CompleteOrder " + purchaseToken);
                    // IsSupplement is passed as the string "true" or "false".
                    netHander.CompleteOrder(orderId, purchaseToken, IsSupplement + "", ProductId, IsSubscribe, new DataResponseCallback<ResponseDao>() {
                        @Override
                        public void onResponseSuccess(ResponseDao data) {
                            saveLog("发货成功" + purchaseToken);
                            //发货成功清除队列
                            try {
                                // The queue is read again instead of reusing the local list,
                                // because the timer's orderList() may have rewritten the stored
                                // value while this request was in flight.
                                String orderListJson = AppConfigFileImpl.getStringParams(MainActivity.this, "orderList");
                                saveLog("待清除队列" + orderListJson);
                                List<OrderListBean> orders = JsonUtil.getBeanList(orderListJson, OrderListBean.class);
                                if (orders.size() > 0) {
                                    // Removes only the first entry whose time matches and saves
                                    // the rest. The break stops the scan, so at most one entry is
                                    // removed per success.
                                    for (int x = 0; x < orders.size(); x++) {
                                        if (orders.get(x).getTime().equals(time)) {
                                            saveLog("清除队列 " + purchaseToken);
                                            orders.remove(x);
                                            String jsonString = GsonJsonUtil.stringToJsonString(orders);
                                            saveLog("清除完毕后 " + jsonString);
                                            AppConfigFileImpl.saveParams(MainActivity.this, "orderList", jsonString);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                saveLog("发货成功清除队列失败" + e.toString());
                                e.printStackTrace();
                            }
                            // This payload is identical to the one sent on failure, so Flutter
                            // cannot tell the two outcomes apart by this method name alone.
                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderId);
                            map.put("Token", purchaseToken);
                            map.put("IsSupplement", IsSupplement + "");
                            map.put("ProductId", ProductId);
                            map.put("type", type);
                            map.put("IsSubscribe", IsSubscribe + "");
                            Log.d("googlePay", "OrderCode=5=" + orderId);
                            Log.d("googlePay", "purchaseToken=3=44");
                            // Flutter platform-channel messages must be sent on the main thread.
                            // The network callback may run elsewhere, hence runOnUiThread.
                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);
                                Log.d("googlePay", "purchaseToken=3=googlePay_result");

                            });

                            // In the googlePay analytics mapping, "1" is the pop-up purchase path.
                            // Only that path logs the line-up pop-up event for the product.
                            if (type.equals("1")) {
                                netHander.getLineUpPopupQuickLog(ProductId);
                            }
                            // isQuickId is set to true only by the googlePay_start event, and this
                            // class never clears it. From that point on, every delivered order
                            // also reports GetOrderStage2.
                            if (isQuickId) {
                                netHander.GetOrderStage2(orderId, quickPayId);
                            }
                            saveLog("Um_Event_AppRechargeBuy");
                            try {
                                // These analytics fields read productId, payMoney, name and
                                // pageName from the last googlePay call, not from the ProductId
                                // passed to this callback.
                                JSONObject PayRechargeInfo = new JSONObject();
                                PayRechargeInfo.put("item_id", productId);
                                PayRechargeInfo.put("item_price", payMoney);
                                PayRechargeInfo.put("order_id", orderId);
                                PayRechargeInfo.put("recharge_id", name);
                                PayRechargeInfo.put("recharge_mode", "谷歌");
                                PayRechargeInfo.put("recharge_num", payMoney);
                                PayRechargeInfo.put("Front_page", pageName);
                                SensorsDataAPI.sharedInstance().track("RechargeBuyFE", PayRechargeInfo);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponseFail(String msg) {
                            saveLog("发货失败" + purchaseToken);
                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderId);
                            map.put("Token", purchaseToken);
                            map.put("IsSupplement", IsSupplement + "");
                            map.put("ProductId", ProductId);
                            map.put("type", type);
                            map.put("IsSubscribe", IsSubscribe + "");

                            Log.d("googlePay", "OrderCode=5=" + orderId);
                            Log.d("googlePay", "purchaseToken=3=44");
                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);
                                Log.d("googlePay", "purchaseToken=3=googlePay_result");

                            });

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // showToast posts to the UI thread, so billing errors raised off the main thread
                // can still be shown.
                showToast(msg);

            }
        });

        // 商品价格列表回调
        googlePayUtils.getProductPriceList(map -> runOnUiThread(() -> {
            nativeChannel.invokeMethod("getProductIdList", map);
            Log.d("googlePay", "getProductIdList==" + map);

        }));

        // The data URI of the launching intent is kept until Flutter sends initHome, which replays
        // it through Push once the home page is ready.
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            webOpenAppUri = intent.getData().toString();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The timer is registered on every resume and unregistered only in onDestroy, so it keeps
        // counting while paused. recoverPurchases also runs once on each resume.
        startTime();
        googlePayUtils.recoverPurchases();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate and onResume set up: it stops the one-second listener and removes
        // the EventBus subscriptions.
        super.onDestroy();
        stopTime();
        EventBus.getDefault().unregister(this);
    }

    //--------------------------------10秒轮询补单------------------------------------
    private int tickCount = 0;

    private void startTime() {
        // Registers the onTimeListener field. stopTime removes the same object, so this field must
        // keep referring to one instance.
        SubscribeTimeManage.getInstance().register(onTimeListener);
    }

    private void stopTime() {
        SubscribeTimeManage.getInstance().unregister(onTimeListener);
    }

    /**
     * 每秒计时
     */
    SubscribeTimeManage.OnTimeListener onTimeListener = new SubscribeTimeManage.OnTimeListener() {
        @Override
        public void oneSecond() {
            // Ticks arriving after finish() do not touch the queue or billing.
            if (isFinishing()) {
                return;
            }
            // tickCount counts ticks while the activity is not finishing. Every 10th tick polls the
            // queue and every 60th runs recoverPurchases, so tick 60 does both, recoverPurchases first.
            tickCount += 1;
            if (tickCount % 60 == 0) {
                Log.d("googlePay", "60s查询补单");
                googlePayUtils.recoverPurchases();

            }
            if (tickCount % 10 == 0) {
                orderList();
            }
        }
    };

    /**
     * 判断是否需要补单
     * 10秒轮询 访问本地队列是否有数据  有则补单 判断是否为补充订单
     */
    public void orderList() {
        try {
            String orderListJson = AppConfigFileImpl.getStringParams(this, "orderList");
            saveLog("10s查询本地队列" + orderListJson);
            // An empty string, which the catch below also writes, means nothing is pending.
            if (!TextUtils.isEmpty(orderListJson)) {
                List<OrderListBean> orders = JsonUtil.getBeanList(orderListJson, OrderListBean.class);
                if (orders != null && orders.size() > 0) {
                    //任务列表中 第一个数据
                    OrderListBean orderListBean = orders.get(0);
                    saveLog("补货查询 CompleteOrder " + orderListBean.getPurchaseToken());

                    // The stored IsSupplement string and the subscription flag are sent back
                    // exactly as they were saved by onSuccess.
                    netHander.CompleteOrder(orderListBean.getOrderId(), orderListBean.getPurchaseToken(), orderListBean.getIsSupplement() + "", orderListBean.getProductId(), orderListBean.isSubscribe(), new DataResponseCallback<ResponseDao>() {
                        @Override
                        public void onResponseSuccess(ResponseDao data) {
                            saveLog("补货成功" + orderListBean.getPurchaseToken());
                            //验证成功 清除list
                            try {
                                // The queue is read again because onSuccess may have appended
                                // entries while this request was running.
                                String orderListJson = AppConfigFileImpl.getStringParams(MainActivity.this, "orderList");
                                List<OrderListBean> newOrders = JsonUtil.getBeanList(orderListJson, OrderListBean.class);
                                if (newOrders != null && newOrders.size() > 0) {
                                    //循环判断 是否是当前token集合数据
                                    for (int x = 0; x < newOrders.size(); x++) {
                                        //判断是否是任务列表中此ID的数据
                                        if (newOrders.get(x).getTime().equals(orderListBean.getTime())) {
                                            //清除任务
                                            newOrders.remove(x);
                                            saveLog("清除队列 " + orderListBean.getPurchaseToken());
                                            //上传本地
                                            String jsonString = GsonJsonUtil.stringToJsonString(newOrders);
                                            AppConfigFileImpl.saveParams(MainActivity.this, "orderList", jsonString);
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Mirrors the payload of a first-time delivery, but every value comes
                            // from the stored entry rather than from activity fields.
                            Map<String, String> map = new HashMap<>();
                            map.put("OrderCode", orderListBean.getOrderId());
                            map.put("Token", orderListBean.getPurchaseToken());
                            map.put("IsSupplement", orderListBean.getIsSupplement() + "");
                            map.put("ProductId", orderListBean.getProductId());
                            map.put("type", orderListBean.getType());
                            map.put("IsSubscribe", orderListBean.isSubscribe() + "");


                            runOnUiThread(() -> {
                                nativeChannel.invokeMethod("googlePay_result", map);

                            });
                            // The current isQuickId flag is combined with the quickPayId saved in
                            // this entry.
                            if (isQuickId) {
                                netHander.GetOrderStage2(orderListBean.getOrderId(), orderListBean.getQuickPayId());
                            }

                        }

                        @Override
                        public void onResponseFail(String msg) {
                            // On failure the entry stays at the head, so the next tenth tick tries
                            // the same order again.
                            saveLog("补货失败");
                        }
                    });
                }

            }
        } catch (Exception e) {
            // Any exception, including stored JSON that fails to parse, overwrites the queue with
            // an empty string and drops every pending entry.
            AppConfigFileImpl.saveParams(this, "orderList", "");
            e.printStackTrace();
        }
    }

    /**
     * 获取粘贴板的数据
     *
     * @param context
     * @return
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            // 获取剪贴板中的数据
            ClipData clipData = cmb.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    // coerceToText turns URI or intent items into text as well, so non-plain clips
                    // still yield a string.
                    CharSequence text = item.coerceToText(context);
                    if (text != null) {
                        return text.toString();
                    }
                }
            }
        }
        return null;
    }


    /**
     * 清除剪贴板内容
     */
    public static void clearFirstClipboard(Context context) {
        // Replaces the primary clip with an empty plain-text clip only when a clip with at least
        // one item exists. Any exception is logged and swallowed.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);

            // 检查剪贴板是否有内容
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                // 创建一个空的 ClipData 对象以清空剪贴板
                ClipData emptyClip = ClipData.newPlainText(null, "");
                clipboardManager.setPrimaryClip(emptyClip);

                // 验证剪贴板内容是否为空
                if (clipboardManager.hasPrimaryClip()) {
                    ClipData clipData = clipboardManager.getPrimaryClip();
                    ClipData.Item item = clipData.getItemAt(0);
                    CharSequence text = item.getText();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * 接收推送链接数据
     *
     * @param data
     */
    @Subscriber(tag = "push")
    public void Push(String data) {
        Log.w(TAG, "currencyPush 0");
        try {
            if (!TextUtils.isEmpty(data)) {
                Uri uri = Uri.parse(data);
                String UserId = uri.getQueryParameter("UserId");//邀请者ID
                // A link sent by the current user needs no navigation, so nothing is forwarded.
                if (CocosMethods.userId.equals(UserId)) {
                    //是自己发的
                } else {
                    String linkRoomId = uri.getQueryParameter("RoomId");
                    // Dedupes by room. With RoomId "" and a link RoomId of "r1", the link is
                    // forwarded and RoomId becomes "r1", so a second "r1" link is skipped. A link
                    // with no RoomId passes this check and keeps the old RoomId.
                    if (!this.RoomId.equals(linkRoomId)) {
                        if (linkRoomId != null) {
                            this.RoomId = linkRoomId;
                        }
                        String Source = uri.getQueryParameter("Source");
                        String GameId = uri.getQueryParameter("GameId");
                        String RoomPassword = uri.getQueryParameter("RoomPassword");
                        String GameName = uri.getQueryParameter("GameName");
                        String GameIocn = uri.getQueryParameter("GameIocn");
                        String OnlineHelpeImage = uri.getQueryParameter("OnlineHelpeImage");
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Source", Source);
                        map.put("GameId", GameId);
                        map.put("RoomId", this.RoomId);
                        map.put("UserId", UserId);
                        map.put("RoomPassword", RoomPassword);
                        map.put("GameName", GameName);
                        map.put("GameIocn", GameIocn);
                        map.put("OnlineHelpeImage", OnlineHelpeImage);
                        //跳转对应界面
                        nativeChannel.invokeMethod("currencyPush", map);
                        Log.w(TAG, "currencyPush 1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last room forwarded from a push link. ExitGame resets it to "", so the same room can be
     * forwarded again after leaving.
     */
    String RoomId = "";

    @Subscriber(tag = "game")
    public void Ev(HashMap<String, String> map) {
        if (isMainActivityAlive(this, this.getClass().getName())) {
            if (map != null) {
                if (!TextUtils.isEmpty(map.get("tag"))) {
                    if ("ExitGame".equals(map.get("tag"))) {
                        Map<String, String> args = new HashMap<>();
                        args.put("GameUrl", GameUrl);

                        nativeChannel.invokeMethod("ExitGame", args);
                        // 重置房间ID
                        RoomId = "";
                    } else if ("returnApp".equals(map.get("tag"))) {
                        Log.d(TAG, "returnApp=222=");
                        Map<String, String> args = new HashMap<>();
                        args.put("GameUrl", GameUrl);
                        nativeChannel.invokeMethod("returnApp", args);
                    } else if ("googlePay_start".equals(map.get("tag"))) {
                        Log.d(TAG, "Ev: googlePay_start=222=122323");
                        // A purchase started from another screen. It sets type and quickPayId, and
                        // turns on the isQuickId flag that onSuccess and orderList use to report
                        // GetOrderStage2.
                        type = map.get("type");
                        quickPayId = map.get("QuickPaymentId");
                        isQuickId = true;
                        // Forces an in-app purchase with no old token, overriding any subscription
                        // type left by an earlier googlePay call.
                        googlePayUtils.setPurchaseType("inapp", "");
                        googlePay(map.get("orderId"), map.get("productId"));
                    } else if ("ExitGameOnlineDialog".equals(map.get("tag"))) {
                        String PopupType = map.get("PopupType");
                        String GameId = map.get("GameId");
                        String GameName = map.get("GameName");
                        String ToUserId = map.get("ToUserId");
                        String time = map.get("time");
                        String productId1 = map.get("productId1");
                        String ImageUrl = map.get("ImageUrl");
                        String isSub = map.get("isSub");

                        // Several keys are renamed for Flutter, for example PopupType becomes
                        // popupType. Keys missing from the event are passed on as null values.
                        Map<String, String> dialogArgs = new HashMap<>();
                        dialogArgs.put("popupType", PopupType);
                        dialogArgs.put("gameId", GameId);
                        dialogArgs.put("gameName", GameName);
                        dialogArgs.put("toUserId", ToUserId);
                        dialogArgs.put("time", time);
                        dialogArgs.put("productId1", productId1);
                        dialogArgs.put("ImageUrl", ImageUrl);
                        dialogArgs.put("isSub", isSub);
                        dialogArgs.put("achievementList", map.get("achievementList"));
                        dialogArgs.put("achievementImageUrl", map.get("achievementImageUrl"));
                        dialogArgs.put("achievementSpeed", map.get("achievementSpeed"));
                        dialogArgs.put("achievementSpeedCount", map.get("achievementSpeedCount"));
                        dialogArgs.put("achievementTitle", map.get("achievementTitle"));
                        dialogArgs.put("achievementConditions", map.get("achievementConditions"));
                        dialogArgs.put("achievementReward", map.get("achievementReward"));

                        dialogArgs.put("achievementSuccessDateTime", map.get("achievementSuccessDateTime"));
                        dialogArgs.put("achievementAchievementId", map.get("achievementAchievementId"));
                        dialogArgs.put("isShowWebsite", map.get("isShowWebsite"));
                        dialogArgs.put("webUrl", map.get("webUrl"));
                        //跳转对应界面
                        nativeChannel.invokeMethod("ExitGameOnlineDialog", dialogArgs);
                    } else if ("chat".equals(map.get("tag"))) {
                        String contextText = map.get("contextText");
                        Map<String, String> args = new HashMap<>();
                        args.put("contextText", contextText);
                        // Chat text from another screen reaches Flutter under the method name
                        // "sendInformation".
                        nativeChannel.invokeMethod("sendInformation", args);
                    }
                }
            }
        }
    }


    //获取当前activity是否在任务栈中
    private boolean isMainActivityAlive(Context context, String activityClassName) {
        // Scans up to 100 running tasks and returns true if any task's top or base activity has
        // this class name. Android limits getRunningTasks on newer versions to the caller's own
        // tasks. Any exception makes the result false.
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
                // 检查栈顶Activity是否为目标Activity或者后台栈中是否存在目标Activity
                if (runningTaskInfo.topActivity.getClassName().equals(activityClassName)
                        || runningTaskInfo.baseActivity.getClassName().equals(activityClassName)) {
                    Log.i(TAG, runningTaskInfo.topActivity.getPackageName() +
                            " info.baseActivity.getPackageName()=" + runningTaskInfo.baseActivity.getPackageName());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The handler below runs on the platform main thread. Only getRequestHeaders replies
        // through result; every other case returns without answering.
        nativeChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), CHANNEL, StandardMethodCodec.INSTANCE);

        nativeChannel.setMethodCallHandler((MethodCall call, MethodChannel.Result result) -> {
            switch (call.method) {
                case "initAPI":
                    // The init request and MAC lookup run on a worker thread, so CocosMethods.UID
                    // may still be unset when later calls such as initUser read it.
                    ThreadUtil.INST.excute(() -> {
                        NetHander.getInit(this);
                        CocosMethods.UID = MacInfo.getMac(this);
                    });

                    break;
                case "exitHome":
                    initHome = "0";
                    break;
                case "initHome":
                    initHome = "1";
                    // 初始化 首页
                    if (!TextUtils.isEmpty(webOpenAppUri)) {
                        Push(webOpenAppUri);
                    }
                    break;
                case "initUser":
                    //接收用户信息并初始化
                    CocosMethods.userId = call.argument("UserBean");// 用户ID
                    String initToken = call.argument("initToken");
                    // Only "1" triggers the cloud token fetch, the install event and the login
                    // log; any other value just stores the user ID.
                    if (!TextUtils.isEmpty(initToken) && "1".equals(initToken)) {
                        //获取云游token和初始化sdk
                        getToken();
                        //安装追踪
                        trackAppInstall();

                        // 埋点
                        netHander.logLogin(2, CocosMethods.UID);//注册登录追踪
                    }
                    break;

                case "userData":

                    int vipType = call.argument("VipType");// 用户VIP 会员
                    //用户可用余额
                    String userDiamondsNum = call.argument("userDiamondsNum");

                    Config.vipType = vipType;
                    NetHander.userDiamondsNum = userDiamondsNum;
                    Log.d(TAG, "onMethodCall: VipType==" + Config.vipType);
                    Log.d(TAG, "onMethodCall: VipType==" + NetHander.userDiamondsNum);

                    // Posted on the "main" tag so native screens listening there can reload VIP
                    // and balance data.
                    Map<String, String> map = new HashMap<>();
                    map.put("tag", "userDataRefresh");
                    EventBus.getDefault().post(map, "main");

                    break;
                case "ServerList":

                    CocosMethods.serverURL = call.argument("SjApiUrl");
                    // "PlayGame/" is appended directly, so a GameApiUrl of "base/" gives a
                    // GameServerUrl of "base/PlayGame/".
                    NetHander.GameServerUrl = call.argument("GameApiUrl") + "PlayGame/";
                    NetHander.newServerURL = call.argument("GameApiUrl");
                    NetHander.logServerUrl = call.argument("MoguExtUrl");//埋点
                    NetHander.gameFightURL = call.argument("GameFightUrl");
                    Config.BsUrl = call.argument("JYBSUrl");// 蜂朗云游
                    Config.channel_id = call.argument("JYChannelId");

                    NetHander.IsAdvertising = call.argument("IsAdvertising");//是否开启广告
                    NetHander.IsShenCe = call.argument("IsShenCe");//是否开启神策
                    NetHander.IsYouMeng = call.argument("IsYouMeng");//是否开启友盟
                    // Boolean.TRUE.equals treats a missing or null flag as off, so only an
                    // explicit true starts the IronSource setup.
                    if (Boolean.TRUE.equals(NetHander.IsAdvertising)) {
                        startIronSourceInit();
                    }


                    //神策数据
                    App.getInstance().initSensorsDataAPI();

                    //追踪
                    netHander.logActivie();

                    break;
                case "GameDebug":
                    boolean isDebug = call.argument("isDebug");
                    boolean isSoftDecode = call.argument("isSoftDecode");

                    NetHander.isDebug = isDebug;
                    NetHander.isSoftDecode = isSoftDecode;
                    // Soft decoding maps to decode type 1 and any other value to 2.
                    // NetHander.isDebug also switches saveLog from logcat to file output.
                    if (isSoftDecode) {
                        WhaleCloud.getInstance().setDecodeType(1);
                    } else {
                        WhaleCloud.getInstance().setDecodeType(2);
                    }
                    NetHander.setGameGS = call.argument("setGameGS");
                    saveLog("启动");
                    break;

                case "getRequestHeaders":
                    //验证头
                    Map<String, Object> headerDate = new HashMap<>();
                    headerDate.put("AppId", CocosMethods.appId);
                    headerDate.put("BossId", CocosMethods.bossId);//appBossId
                    // The login user ID takes precedence, and the plain user ID is used only while
                    // loginUserId is an empty string.
                    if (CocosMethods.loginUserId.equals("")) {
                        headerDate.put("UserId", CocosMethods.userId);//用户ID
                    } else {
                        headerDate.put("UserId", CocosMethods.loginUserId);//用户ID
                    }
                    headerDate.put("Version", CocosMethods.portVersionCode);
                    headerDate.put("CPU", CocosMethods.cpu);


                    // The carrier type is read again on every request and cached in MacInfo.imsi.
                    // A null value is sent as an empty string.
                    MacInfo.imsi = MacInfo.getSubscriptionOperatorType();
                    headerDate.put("imsi", MacInfo.imsi == null ? "" : MacInfo.imsi);//运营商

                    headerDate.put("ip", CocosMethods.ip);

                    headerDate.put("timeZone", AppUtil.getTimeZone());

                    // The status bar height is converted from pixels to dp before being handed to
                    // Flutter.
                    headerDate.put("statusHeight", AppUtil.px2dip(App.getInstance(), AppUtil.getStatusBarHeight(App.getInstance())));


                    result.success(headerDate);

                    break;
                case "StopGameActivity":
                    HashMap<String, String> closeGameMap = new HashMap<>();
                    closeGameMap.put("tag", "closeGame");
                    // Native screens listening on the "main" tag close the running game when they
                    // receive this event.
                    EventBus.getDefault().post(closeGameMap, "main");
                    break;
                case "QueueSuccess":
                    saveLog("Um_Event_GQueueWin");
                    try {
                        // The queue analytics cases in this switch copy Flutter's arguments
                        // straight into a Sensors event, and a missing argument is stored as null.
                        JSONObject queueWin = new JSONObject();
                        queueWin.put("game_name", call.argument("gameName"));
                        queueWin.put("game_id", call.argument("gameId"));
                        queueWin.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));
                        SensorsDataAPI.sharedInstance().track("Um_Event_GQueueWin", queueWin);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "cancelQueue":
                    saveLog("Um_Event_GExitQueue");
                    try {
                        JSONObject exitQueue = new JSONObject();
                        exitQueue.put("game_name", call.argument("gameName"));
                        exitQueue.put("G_Key_QueueType", call.argument("G_Key_QueueType"));
                        exitQueue.put("game_id", call.argument("gameId"));
                        exitQueue.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));
                        SensorsDataAPI.sharedInstance().track("Um_Event_GExitQueue", exitQueue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "QueueStart":
                    try {
                        JSONObject queueStart = new JSONObject();
                        queueStart.put("G_Key_QueueType", call.argument("G_Key_QueueType"));
                        queueStart.put("game_name", call.argument("gameName"));
                        queueStart.put("game_id", call.argument("gameId"));
                        queueStart.put("G_Key_QueueLevel", call.argument("AcceleratorCardLevel"));
                        SensorsDataAPI.sharedInstance().track("Um_Event_GQueueStart", queueStart);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Um_Event_SwitchRecharge":
                    try {
                        JSONObject switchRecharge = new JSONObject();
                        switchRecharge.put("B_Key_Chrecharge", call.argument("B_Key_Chrecharge"));
                        SensorsDataAPI.sharedInstance().track("Um_Event_SwitchRecharge", switchRecharge);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "Payment_pop": //1弹窗 0 钻石加油包
                    saveLog("Um_Event_ShowRecharge");
                    try {
                        JSONObject showRecharge = new JSONObject();
                        // pageName is whatever the last googlePay call set, and stays empty before
                        // the first one.
                        showRecharge.put("Front_page", pageName);
                        SensorsDataAPI.sharedInstance().track("Um_Event_ShowRecharge", showRecharge);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case "LanguageSw":
                    // Only stores the code; it is not applied to resources here.
                    Config.languageToLoad = call.argument("languageCode");
                    break;
                case "AdvertisementReward":
                    //获取广告类型用
                    advertisementType = call.argument("advertisementType");
                    adGameId = call.argument("adGameId");
                    TaskId = call.argument("TaskId");//平台任务ID

                    showAdvertisement();
                    break;
                case "playgame":
                    try {
                        // 玩游戏
                        String GameId = call.argument("GameId");//日志上传用的游戏ID
                        String GameData = call.argument("GameData");//游戏云游信息
                        String GameTips = call.argument("GameTips");//提示信息
                        String isReconPlay = call.argument("isReconPlay");//1 playgame 2 重连

                        GameUrl = call.argument("GameUrl");//游戏地址

                        // GameData must be JSON with an integer "sc_id". If it is missing or
                        // malformed, the exception is caught below and no game starts.
                        JSONObject jsonObject = new JSONObject(GameData);
                        int sc_id = jsonObject.getInt("sc_id");
                        Config.sc_id = sc_id + "";
                        Config.gamePara.sc_id = Config.sc_id;
                        // Launching requires a successful cloud SDK init from initSdk. Otherwise
                        // this call only shows a toast and requests a new token, so Flutter has to
                        // send playgame again.
                        if (Config.s_isInitSucc) {
                            reset();
                            playGame(GameId);
                            if ("2".equals(isReconPlay)) {
                                // reset() clears Config.is_Playing before startGame sets it again.
                                // isReconPlay "2" selects reconnect mode, and any other value
                                // selects normal mode.
                                startGame(GameData, JyConfig.START_GAME_MODE.GAME_MODE_RECONNECT);
                            } else {
                                startGame(GameData, JyConfig.START_GAME_MODE.GAME_MODE_NORMAL);
                            }
                        } else {
                            //游戏初始化失败
                            showToast("游戏初始化失败，请稍后再试");
                            //重新获取蜂朗云游token
                            getToken();
                        }

                        // The tips toast is shown whichever branch ran above, including after an
                        // init failure.
                        if (null != GameTips && !GameTips.equals("")) {
                            showToast(GameTips);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "PlayGameActivity":
                    Intent intent = new Intent(this, PlayGameActivity.class);
                    // REORDER_TO_FRONT brings an existing PlayGameActivity instance forward, and
                    // no game data is attached here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    break;
                case "GooglePlay":
                    AppUtil.googleAppDetail(App.getInstance().getPackageName());
                    break;
                case "googleLogin":

                    // The request code 666 must match the one passed to
                    // GoogleLoginManager.onActivityResult.
                    GoogleLoginManager.initGoogle(this, "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com", 666);

                    break;
                case "UpdateApk":
                    //更新安装
                    String FilePath = call.argument("FilePath");
                    installAPK(this, FilePath);
                    break;
                case "googlePay":

                    saveLog("googlePay");
                    // 接收用的的信息 传递到google pay
                    orderId = call.argument("OrderCode");
                    productId = call.argument("ProductId");
                    payMoney = call.argument("payMoney");
                    name = call.argument("name");
                    type = call.argument("type");
                    pageName = call.argument("pageName");
                    String categoryStr = call.argument("category");// 1 订阅 0 正常购买
                    String subscribePurchaseToken = call.argument("OldToken");// 如果是订阅 可能存在原items 叠加
                    Log.d(TAG, "onMethodCall: category==" + categoryStr);

                    // "1" selects a subscription with the old token, any other value selects a
                    // one-time purchase, and a null category keeps whatever type was set last.
                    if (categoryStr != null) {

                        if (categoryStr.equals("1")) {// 订阅类型
                            googlePayUtils.setPurchaseType("subs", subscribePurchaseToken);
                        } else {//正常支付
                            googlePayUtils.setPurchaseType("inapp", "");
                        }
                    }

                    //根据信息 发起 谷歌购买
                    googlePay(orderId, productId);
                    saveLog("Um_Event_SendRechargeOrder");
                    String rechargeType = "";
                    // "0" and "1" map to the two recharge labels, and any other type leaves
                    // rechargeType empty.
                    switch (type) {
                        case "0":
                            rechargeType = "钻石加油包";
                            break;
                        case "1":
                            rechargeType = "弹窗支付";
                            break;
                        default:
                            break;
                    }

                    try {
                        JSONObject CreatePayRechargeOrderBefore = new JSONObject();
                        CreatePayRechargeOrderBefore.put("item_id", productId);
                        CreatePayRechargeOrderBefore.put("item_price", payMoney);
                        CreatePayRechargeOrderBefore.put("order_id", orderId);
                        CreatePayRechargeOrderBefore.put("recharge_id", name);
                        CreatePayRechargeOrderBefore.put("recharge_mode", "谷歌支付");
                        CreatePayRechargeOrderBefore.put("recharge_type", rechargeType);
                        CreatePayRechargeOrderBefore.put("Front_page", pageName);

                        SensorsDataAPI.sharedInstance().track("SendRechargeOrderFE", CreatePayRechargeOrderBefore);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case "ProductIdList":
                    List<String> inAppProductIds = call.argument("ProductIdList");//消耗商品类商品id
                    List<String> subsProductIds = call.argument("SUBSProductIdList");//订阅商品id
                    // Both ID lists go to GooglePayUtils, and the resulting prices come back
                    // through the getProductIdList callback.
                    googlePayUtils.queryCommodity(inAppProductIds, subsProductIds);

                    break;
                case "GoogleLoginOut":
                    // Sign-out uses the same web client ID as googleLogin. Only success is logged.
                    GoogleLoginManager.GoogleSingOut(this,
                            "YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com",
                            new GoogleLoginManager.OnGoogleSignOutListener() {
                                @Override
                                public void onSignOutSuccess() {
                                    Log.i(TAG, "onSignOutSuccess: 退出成功");
                                }
                            });
                    break;


                case "Um_Event_AppRegister":
                    saveLog("Um_Event_AppRegister");

                    Log.i(TAG, "onMethodCall: Um_Event_AppRegister");
                    break;
                case "Um_Event_Login":
                    saveLog("Um_Event_Login");
                    Log.i(TAG, "onMethodCall: Um_Event_Login");
                    break;
                case "Um_Event_AppStart":
                    Log.i(TAG, "onMethodCall: Um_Event_AppStart");
                    break;
                case "Um_Event_GameStart":


                    // 游戏商
                    CocosMethods.G_Key_game_developer = call.argument("G_Key_game_developer");
                    // 游戏标签
                    CocosMethods.G_Key_game_labels = call.argument("G_Key_game_labels");
                    // 游戏id
                    CocosMethods.G_Key_game_id = call.argument("G_Key_game_id");
                    // 游戏评分
                    CocosMethods.G_Key_game_score = call.argument("G_Key_game_score");


                    CocosMethods.G_Key_game_types = call.argument("G_Key_game_types");//游戏类型
                    final JSONObject StartGameRecordInfo = new JSONObject();
                    try {


                        StartGameRecordInfo.put("game_developer", CocosMethods.G_Key_game_developer);
                        StartGameRecordInfo.put("game_id", CocosMethods.G_Key_game_id);
                        StartGameRecordInfo.put("game_score", CocosMethods.G_Key_game_score);
                        StartGameRecordInfo.put("page_name", call.argument("page_name"));
                        // WUID carries the device ID from AppUtil alongside the game fields.
                        StartGameRecordInfo.put("WUID", AppUtil.getDeviceId(App.getInstance()));
                        SensorsDataAPI.sharedInstance().track("GameStart", StartGameRecordInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    saveLog("Um_Event_GameStart");

                    Log.i(TAG, "onMethodCall: Um_Event_GameStart");
                    break;

                case "AppUpdate":
                    Log.d(TAG, "onMethodCall: AppUpdate");
                    AppUpdate();
                    break;
                case "GameFigheart":

                    String UserId = call.argument("UserId");//用户ID
                    String Name = call.argument("Name");//名字
                    String TUserIdF = call.argument("TUserId");//好友用户ID 发起聊天需要
                    String TNameF = call.argument("TName");//好友名字
                    String contentTextF = call.argument("contentText");//好友消息
                    String HelpImg = call.argument("HelpImg");//在线帮助


                    String IsHost = call.argument("IsHost");//1 是房主
                    // The help image is stored in NetHander.helpImage rather than being added to
                    // the event posted below.
                    NetHander.helpImage = HelpImg;
                    Log.d(TAG, "onMethodCall: IsHost==" + IsHost);
                    Log.d(TAG, "onMethodCall: contentText==" + contentTextF);
                    HashMap<String, String> figheartEvent = new HashMap<>();
                    figheartEvent.put("tag", "GameFigheart");
                    figheartEvent.put("UserId", UserId);//用户ID
                    figheartEvent.put("TUserId", TUserIdF);//好友用户ID 发起聊天需要
                    figheartEvent.put("IsHost", IsHost);//1 是房主
                    figheartEvent.put("TName", TNameF);//好友名字
                    figheartEvent.put("Name", Name);//名字
                    figheartEvent.put("contentText", contentTextF);//好友消息

                    // Native screens receive the chat and host data on the "main" tag, with IsHost
                    // "1" marking the room owner.
                    EventBus.getDefault().post(figheartEvent, "main");


                    break;
                default:
                    break;


            }
        });
    }

    /**
     * 设置当前语言
     */
    private void setLanguage(String languageToLoad) {
        // Applies the locale to this activity's Resources through the older configuration.locale
        // and updateConfiguration APIs. Only resources loaded afterwards use it.
        Locale locale = new Locale(languageToLoad);

        // 获取Resources对象
        Resources resources = getResources();
        // 获取DisplayMetrics对象
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 获取Configuration对象
        Configuration configuration = resources.getConfiguration();
        // 设置Locale
        configuration.locale = locale;
        // 更新配置
        resources.updateConfiguration(configuration, displayMetrics);
    }


    /**
     * 广告
     */

    //是否有广告资源
    private boolean isAdvertisement = false;
    //判断广告是否完整播放结束
    private boolean isComplete = false;
    //获取广告类型用
    private String advertisementType = "";

    /**
     * 展示广告
     */
    private void showAdvertisement() {
        // Clearing the flag first stops a reward from an earlier ad from counting for this one.
        // When no video is available, a toast is shown instead.
        isComplete = false;
        if (isAdvertisement) {
            IronSource.showRewardedVideo();
            saveLog("Um_Event_ADStart");
        } else {
            Toast.makeText(this, R.string.The_advertisement, Toast.LENGTH_SHORT).show();
        }
    }

    void getToken() {
        // Config.sn and client_sid both take the user ID, which must already be stored by
        // initUser.
        Config.sn = CocosMethods.userId;
        Config.client_sid = CocosMethods.userId;
        Config.ip = "127.0.0.1";

        netHander.getJyToken(new DataResponseCallback<ResponseDao>() {
            @Override
            public void onResponseSuccess(ResponseDao data) {
                try {
                    TokenBean tokenBean = GsonJsonUtil.stringToObject(data.getData().toString(), TokenBean.class);
                    //成功
                    if (data.getCode() == 0 && data.getResult() == 0 && tokenBean != null && !TextUtils.isEmpty(tokenBean.getToken())) {
                        initSdk(Config.BsUrl, Config.channel_id, tokenBean.getToken(), CocosMethods.userId);
                    } else {
                        Log.w(TAG, "获取token失败|" + data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResponseFail(String msg) {

            }
        });

    }

    /**
     * 初始化蜂朗SDK
     *
     * @param businessUrl
     * @param web_channel_id
     * @param client_token
     * @param client_sid
     */
    void initSdk(String businessUrl, String web_channel_id, String client_token, String client_sid) {
        // On success, Config.s_isInitSucc is set, which the playgame case checks. A failure shows
        // a toast and leaves the flag unchanged.
        WhaleCloud.getInstance().sdkLoading(getApplication(), web_channel_id, businessUrl, client_token,
                client_sid, new WhaleCloud.OnSdkListener() {
                    @Override
                    public void onSdkFail(int status, String message) {
                        showToast("网络连接失败，请重试");
                    }

                    @Override
                    public void onSdkSucc() {
                        Config.s_isInitSucc = true;
                    }
                });
    }

    /**
     * 设置游戏参数 蜂朗
     *
     * @param game_key
     */
    public void playGame(String game_key) {
        // game_key is used as the game key, the log game ID and gs_name, with fixed values for
        // resolution (720P), record time (5) and display grade (2).
        Config.controllMode = "0";

        String codec = "H264";
        LogUtil.d("codec:" + codec);

        Config.gamePara.pageName = "游戏详情";//当前游戏所在页面
        Config.gamePara.game_key = game_key;//游戏ID
        Config.gamePara.my_GameId = game_key;//游戏ID（日志上传）

        Config.gamePara.record_game_time = 5;
        Config.gamePara.room_name = "";

        Config.gamePara.start_resolution = "720P";// 初始分辨率
        Config.gamePara.gs_name = game_key;

        try {
            Config.gamePara.display_grade = 2;
        } catch (NumberFormatException e) {
            Config.gamePara.display_grade = 1;
            e.printStackTrace();
        }
    }

    /**
     * 开启游戏
     *
     * @param GameData
     * @param mode
     */
    public void startGame(String GameData, JyConfig.START_GAME_MODE mode) {
        // Marks a game as playing and opens PlayGameActivity, passing the raw GameData and the
        // chosen start mode as extras.
        GameType = "";
        getIntent().putExtra("GameType", "");
        Config.is_Playing = true;
        Intent intent = new Intent(this, PlayGameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("GameData", GameData);
        intent.putExtra("start_game_mode", mode);
        startActivity(intent);
    }

    /**
     * 显示提示
     *
     * @param msg
     */
    public void showToast(final String msg) {
        // Posting to the UI thread lets network and SDK callbacks call this from any thread.
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to AppPermissionUtil first. Request code 100 then also records the
        // install event.
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 100) {

            trackAppInstall();
        }
    }

    /**
     * 保存日志
     *
     * @param msg
     */
    public void saveLog(String msg) {
        try {
            // With NetHander.isDebug on, the message and a timestamp are appended to
            // txt/mogulLog.txt under the app's external files directory on a pool thread. The
            // timestamp is taken when the task runs, not when saveLog is called.
            if (NetHander.isDebug) {

                //写文件
                Runnable runnable = () -> {
                    String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    String dir = getExternalFilesDir(null) + "/txt/";
                    AppFileUtil.writeTxtToFile(msg + " " + timeStr, dir, "mogulLog.txt");
                };
                //将线程放入线程池中处理
                ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
            } else {
                Log.w(TAG, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackAppInstall() {
        try {
            JSONObject properties = new JSONObject();
            //添加属性信息
            SensorsDataAPI.sharedInstance().trackAppInstall(properties);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void reset() {
        // Resets the queue state before each launch, with the countdown starting at 30.
        Config.is_abnomal = false;
        Config.queue_States = 0;
        Config.queue_pos = 0;
        Config.m_QueueCountDown = 30;
        Config.is_Playing = false;
        Config.keyEvent_time = 0;
    }


    //回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // These checks are independent. Result code 10012 is accepted whatever the request code
        // was, and the Google login handler below is consulted for every result.
        if (resultCode == 10012) {
            AreaCode = data.getStringExtra("areaCode");
            AreaName = data.getStringExtra("name");


            Map<String, String> map = new HashMap<>();
            map.put("AreaCode", AreaCode);
            map.put("AreaName", AreaName);

            runOnUiThread(() -> nativeChannel.invokeMethod("AreaCode", map));

        }
        if (requestCode == MY_REQUEST_CODE) {
            // Cancelling the immediate update flow sends the app home and kills the process.
            if (resultCode == RESULT_CANCELED) {
                exit(App.getInstance());
            }
        }


        // GoogleLoginManager compares requestCode with 666, so results from other requests should
        // not reach the success listener.
        GoogleLoginManager.onActivityResult(requestCode, data, 666, new GoogleLoginManager.OnLoginSuccessListener() {
            @Override
            public void onSuccessResult(String googleResult) {
                Log.d(TAG, "666onSuccessResult: result==" + googleResult);
                Map<String, String> map = new HashMap<>();
                map.put("googleResult", googleResult);
                nativeChannel.invokeMethod("googleLogin", map);

            }
        });


    }

    /**
     * 退出应用程序
     */
    public static void exit(Context context) {//context是上下文对象
        // Sends the user to the home screen in a new task, then ends this process.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        //获取当前进程的id
        int pid = android.os.Process.myPid();
        //结束当前进程
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * The context of the purchase in progress, set by the googlePay call and partly by
     * googlePay_start. Later callbacks and analytics read it.
     */
    private String orderId = "";
    private String productId = "";
    private String payMoney = "";
    private String name = "";
    private String type = "";
    private String pageName = "";/// 当前页面名称  用于 日志追溯
    private String quickPayId = "";
    private boolean isQuickId = false;


    /**
     * 谷歌pay
     *
     * @param orderCode
     * @param productId
     */
    public void googlePay(String orderCode, String productId) {
        // Does nothing until googlePayResult has created the billing helper.
        if (googlePayUtils != null) {
            googlePayUtils.pay(orderCode, productId);
        }
    }


    //apk更新
    private void installAPK(Context context, String apkPath) {
        File newApkFile = new File(apkPath);
        // A missing file shows a download-failed toast instead of starting the installer.
        if (newApkFile.exists()) {
            openFile(newApkFile, context);
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void openFile(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // Older versions use a file URI with a MIME type guessed from the file extension.
            String type = getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
        }
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "没有找到打开此类文件的程序", Toast.LENGTH_SHORT).show();
        }
    }

    public String getMIMEType(File file) {
        String fName = file.getName();

        /* 获取文件的后缀名*/
        String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        //在MIME和文件类型的匹配表中找到对应的MIME类型。
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }


    // 广告----------------------------------------------------------------------------------------
    private void startIronSourceInit() {
//        SDK验证器
        IntegrationHelper.validateIntegration(this);
//        收集用户广告ID
        IronSource.getAdvertiserId(this);
        // Setup order: validate the integration, fetch the advertiser ID, enable network-state
        // tracking, init with APP_KEY, then load an interstitial once init completes. The
        // listeners are attached right after init is called.
        IronSource.shouldTrackNetworkState(this, true);
//       初始化
        IronSource.init(this, APP_KEY, new InitializationListener() {
            @Override
            public void onInitializationComplete() {
                Log.d(TAG, "onInitializationComplete: 广告初始化完成");
                IronSource.loadInterstitial();
            }
        });
//        Rewarded Video Listener 事件
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {

            //广告视频在全屏活动启动后，电话接听或播放器开始播放时调用。
            @Override
            public void onRewardedVideoAdOpened() {
                Log.d(TAG, "onRewardedVideoAdOpened: ");
                saveLog("Um_Event_ADPlay");
            }

            //当视频已关闭广告，全屏活动已关闭并返回应用程序时被调用。
            @Override
            public void onRewardedVideoAdClosed() {
                Log.d(TAG, "onRewardedVideoAdClosed: ");


                // ADSuccess is sent only if the reward callback ran before the close. The
                // analytics event below is tracked either way.
                if (isComplete) {
                    Map<String, String> map = new HashMap<>();
                    map.put("ADSuccess", "ADSuccess");
                    map.put("advertisementType", advertisementType);
                    map.put("adGameId", adGameId);
                    map.put("TaskId", TaskId);//平台任务id
                    nativeChannel.invokeMethod("ADSuccess", map);

                }
                try {
                    JSONObject clickWatchVideo = new JSONObject();
                    //视频观看位置
                    String adPlace = "";
                    // Known ad types map to their labels, and any other type, including the empty
                    // default, falls back to the new-user label.
                    if ("advertisementSignIn".equals(advertisementType)) {
                        adPlace = "签到";
                    } else if ("advertisementQueue".equals(advertisementType)) {
                        adPlace = "排队加速";
                    } else if ("advertisementTask".equals(advertisementType)) {
                        adPlace = "任务中心";
                    } else {
                        adPlace = "新用户";
                    }

                    clickWatchVideo.put("ad_place", adPlace);

                    SensorsDataAPI.sharedInstance().track("ClickWatchVideo", clickWatchVideo);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            //每当广告可用状态更改时被调用！
            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // Every availability change is pushed to Flutter as "Advertising_ready", so the UI
                // can enable or disable its ad button.
                isAdvertisement = available;
                runOnUiThread(() -> {
                    Map<String, Boolean> map = new HashMap<>();
                    map.put("isAdvertisement", isAdvertisement);
                    nativeChannel.invokeMethod("Advertising_ready", map);
                });
                Log.d(TAG, "onRewardedVideoAvailabilityChanged: available==" + available);
            }

            //当广告播放开始时，广告SDK会调用它。
            @Override
            public void onRewardedVideoAdStarted() {
                Log.d(TAG, "onRewardedVideoAdStarted: ");

            }

            //当广告播放结束时，广告SDK会调用它。
            @Override
            public void onRewardedVideoAdEnded() {
                Log.d(TAG, "onRewardedVideoAdEnded: ");

            }

            //当广告有资格获得视频完成时调用。
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // Marks the current video as earned, which the close handler checks.
                isComplete = true;
                Log.d(TAG, "onRewardedVideoAdRewarded: placement==" + placement);

                saveLog("Um_Event_ADSuccess");
            }

            //每当广告未能显示时被调用
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onRewardedVideoAdShowFailed: ironSourceError===" + ironSourceError);
                saveLog("Um_Event_ADFail");
                // Retries the show right away. The retries continue while isAdvertisement stays
                // true, and a toast ends them once it turns false.
                showAdvertisement();
            }

            //当点击“更多应用”或任何其他广告点击请求离开应用程序时
            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                Log.d(TAG, "onRewardedVideoAdClicked: ");

            }
        });
//        插页式听众事件
        IronSource.setInterstitialListener(new InterstitialListener() {

            @Override
            public void onInterstitialAdReady() {
                Log.d(TAG, "onInterstitialAdReady: ");

            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdLoadFailed: ironSourceError==" + ironSourceError);

            }

            @Override
            public void onInterstitialAdOpened() {
                Log.d(TAG, "onInterstitialAdOpened: ");

            }

            @Override
            public void onInterstitialAdClosed() {
                Log.d(TAG, "onInterstitialAdClosed: ");
                Map<String, String> map = new HashMap<>();
                // Interstitials report ADSuccess without the type or IDs that rewarded videos
                // include.
                map.put("ADSuccess", "ADSuccess");

                nativeChannel.invokeMethod("ADSuccess", map);

            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                Log.d(TAG, "onInterstitialAdShowSucceeded: ");

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                Log.d(TAG, "onInterstitialAdShowFailed: ironSourceError==" + ironSourceError);
            }

            @Override
            public void onInterstitialAdClicked() {
                Log.d(TAG, "onInterstitialAdClicked: ");

            }
        });
    }


    //-----应用内版本--------------------------------------------


    public void AppUpdate() {
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(this);
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only an available update that allows the immediate type is started. The outcome
            // comes back to onActivityResult under MY_REQUEST_CODE.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) { // 检查更新是否可用
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, MY_REQUEST_CODE);
                    // 用户被阻止使用该应用，直到更新完成。
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //记录触摸位置

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //当手指按下的时候
                Log.d(TAG, "起始位置：(" + event.getX() + "," + event.getY());

                break;
            case MotionEvent.ACTION_UP:
                //当手指离开的时候
                Log.d(TAG, "结束位置：(" + event.getX() + "," + event.getY());
                // Stores the Y coordinate of the last finger lift as a string. The activity only
                // gets touches that no view consumed.
                NetHander.B_Key_PageLowPosition = event.getY() + "";

                break;
            case MotionEvent.ACTION_MOVE:
                //当手指滑动的时候
                Log.d(TAG, "实时位置：(" + event.getX() + "," + event.getY());
                break;
        }
        return super.onTouchEvent(event);
    }


}
