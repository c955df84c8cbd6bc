/*
 * Wraps a Play Billing client to load product prices, launch a purchase for one product, and
 * finish purchases by consuming one-time items or acknowledging subscriptions. Price loading is a
 * chain. queryCommodity stores in-app prices in a shared map, then calls querySUBSCommodity, which
 * adds subscription prices and publishes the map to NetHander.priceList and the price callback.
 * pay stores the order id, connects, looks up the product for the current purchaseType and
 * launches the flow. The result comes back in onPurchasesUpdated, which reports order states
 * through NetHander and passes bought items to handlePurchase. queryHistory and recoverPurchases
 * replay owned purchases through the same handlePurchase path, marked as supplements.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.App;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.NetHander.NetHander;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.R;
import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils.AppUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is the purchases-updated listener of its own billing client. Every purchase result
 * from launchBillingFlow therefore comes back to onPurchasesUpdated on this object.
 */
public class GooglePayUtils implements PurchasesUpdatedListener {
    String TAG = ".GooglePayUtils";
    private BillingClient mBillingClient = null;//支付客户端
    /**
     * Set to true only by the setup callback in pay and to false on disconnect.
     * queryAndPayPurchases refuses to query while it is false.
     */
    private boolean isClientInit = false;//是否初始化了支付客户端
    private MyListener mListener = null;
    /**
     * Used for string resources in every error path. pay(SkuDetails) casts it to Activity, so it
     * must be an Activity whenever a purchase is launched.
     */
    private Context mContext = null;
    /**
     * Set through getProductPriceList and may stay null; the prices are then only published to
     * NetHander.priceList.
     */
    private GetProductPrice getProductPrice;

    NetHander netHander = new NetHander();
    /**
     * Maps product id to formatted price. Both price queries write into it and nothing clears it,
     * so ids from earlier loads stay and a repeated id keeps its latest price. The same map object
     * is handed to NetHander.priceList and to the price callback.
     */
    private final HashMap<String, String> mapList = new HashMap<>();

    /**
     * purchaseType should be a BillingClient.SkuType value. It sets the type of the product lookup
     * in queryAndPayPurchases and picks consume or acknowledge in handlePurchase. A non-empty
     * OldToken turns the next launch into a subscription replacement. Both values stay until
     * changed again, and queryHistory also overwrites purchaseType.
     */
    public void setPurchaseType(String purchaseType,String OldToken) {
        this.purchaseType = purchaseType;
        this.OldToken = OldToken;
    }
    /**
     * Opens a connection and runs queryHistory only when setup returns OK; any other setup code or
     * a disconnect ends the call with no callback to the listener.
     */
    public void recoverPurchases() {
        //查询用户的历史购买记录
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    queryHistory();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }
    //1、创建支付客户端实例
    public GooglePayUtils(Context context, MyListener listener) {
        mContext = context;
        mListener = listener;
        // The library requires pending purchases to be enabled before build. With it enabled,
        // PENDING purchases reach onPurchasesUpdated and queryHistory, which both handle that
        // state.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
    }
    //    2、查询商品详情
    public void queryCommodity(final List<String> productIdList, final List<String> SUBSProductIdList) {
        //只有当支付客户端连接成功之后才能通过支付客户端提交请求
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup continues. Any other setup code ends the price load with no
                // error and no price callback.
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();//创建一个SkuDetailsParams.Builder对象，作用是构建SkuDetailsParams
                    // This stage asks only for in-app products. Subscription ids in productIdList
                    // would not be found here and come back only through querySUBSCommodity.
                    builder.setSkusList(productIdList).setType(BillingClient.SkuType.INAPP);//设置需要查询商品的ID集合，以及查询是针对内购 或 订阅 产品
                    //调用BillingClient里的 querySkuDetailsAsync 接口，回调回传 结果码、商品列表。
                    mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            //如果获取商品详情失败则回调拉取并上报失败否则可以拿到商品详情

                            Log.e(TAG, "onSkuDetailsResponse code = " + billingResult.getResponseCode()
                                    + " ,  msg = " + billingResult.getDebugMessage()
                                    + " , skuDetailsList = " + skuDetailsList);

                            // A failed in-app lookup reports no_goods and stops the chain, so
                            // subscription prices are never fetched and the price callback does
                            // not fire.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                mListener.onError(mContext.getResources().getString(R.string.no_goods));
                            } else {
                                // When the in-app result is null or empty, querySUBSCommodity is
                                // not reached, so neither NetHander.priceList nor the price
                                // callback is updated by this load.
                                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    Log.d(TAG, "onSkuDetailsResponse: ==" + isMainThread());

                                    // Example: a result with ids a and b priced 1.99 and 4.99
                                    // leaves {a=1.99, b=4.99} in the map before subscription
                                    // prices are added to it.
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        //skuDetails.getSku()-ID
                                        //skuDetails.getPrice()-价格
                                       mapList.put(skuDetails.getSku() ,skuDetails.getPrice());
                                        Log.e(TAG, "queryCommodity onSkuDetailsResponse skuDetails = " + skuDetails.toString());
                                    }

                                    //再查询订阅商品
                                    querySUBSCommodity(SUBSProductIdList);
                                }
                            }

                        }
                    });
                }
            }

            // A dropped connection reports not_connect and then restarts the whole load with the
            // same two lists on a new connection. Every further disconnect repeats both the error
            // and the retry.
            @Override
            public void onBillingServiceDisconnected() {
                //拉取并上报失败
                if (mListener!=null){
                    mListener.onError(mContext.getResources().getString(R.string.not_connect));
                }
                //断开连接后再次请求
                queryCommodity(productIdList,SUBSProductIdList);
            }
        });
    }
    //判断是否为主线程
    public boolean isMainThread() {
        // Compares the main looper's thread with the calling thread; the only callers use it to
        // log which thread a detail callback runs on.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    /**
     * The second stage of price loading. It can also be called alone, in which case it publishes
     * whatever the shared map already holds plus the subscription prices.
     */
    public void querySUBSCommodity(final List<String> productIdList) {
        //只有当支付客户端连接成功之后才能通过支付客户端提交请求
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();//创建一个SkuDetailsParams.Builder对象，作用是构建SkuDetailsParams
                    builder.setSkusList(productIdList).setType(BillingClient.SkuType.SUBS);//设置需要查询商品的ID集合，以及查询是针对内购 或 订阅 产品
                    //调用BillingClient里的 querySkuDetailsAsync 接口，回调回传 结果码、商品列表。
                    mBillingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {//如果获取商品详情失败则回调拉取并上报失败否则可以拿到商品详情
                            // On failure the map is neither published nor sent to the price
                            // callback, so callers see no prices from this round.
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                mListener.onError(mContext.getResources().getString(R.string.no_goods));
                            } else {
                                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                                    Log.d(TAG, "onSkuDetailsResponse: ==" + isMainThread());

                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        //skuDetails.getSku()-ID
                                        //skuDetails.getPrice()-价格
                                      mapList.put(skuDetails.getSku() ,skuDetails.getPrice());
                                        Log.e(TAG, "querySUBSCommodity onSkuDetailsResponse skuDetails = " + skuDetails.toString());
                                        }
                                    // Publishes the shared map itself, so in-app prices from the
                                    // first stage reach callers together with the subscription
                                    // prices.
                                    NetHander.priceList = mapList;
                                    if (getProductPrice != null){
                                        getProductPrice.onPriceList(mapList);
                                    }
                                } else {
                                    // An empty or null subscription result still publishes the
                                    // map, so in-app prices are delivered even when no
                                    // subscription is found.
                                    NetHander.priceList = mapList;
                                    if (getProductPrice != null){
                                        getProductPrice.onPriceList(mapList);
                                    }
                                }
                            }
                        }
                    });
                }
            }
            // As in queryCommodity, each disconnect reports not_connect and retries only the
            // subscription stage with the same id list.
            @Override
            public void onBillingServiceDisconnected() {
                //拉取并上报失败
                if (mListener!=null){
                    mListener.onError(mContext.getResources().getString(R.string.not_connect));
                }
                //断开连接后再次请求
                querySUBSCommodity(productIdList);
            }
        });
    }


    //3、拉起Google支付
        private String orderId;
    /**
     * The order id is kept in a field and used for every later state report and onSuccess call. A
     * new pay call replaces it, so results from an earlier flow that arrive later carry the newer
     * id.
     */
    public void pay(final String orderId, final String skuID) {
        Log.d("googlePay", "OrderCode=01=" + orderId);
        this.orderId = orderId;
        // Each pay opens a fresh connection. The lookup starts only after setup succeeds, because
        // queryAndPayPurchases needs isClientInit to be true.
        mBillingClient.startConnection(new BillingClientStateListener() {
            //用来处理 从Google Play 到 设备支付客户端连接初始化 的结果

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.e(TAG, "onBillingSetupFinished code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isClientInit = true;
                    queryAndPayPurchases(skuID);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect only marks the client as not ready and does not retry. The next pay
                // call connects again.
                isClientInit = false;
            }
        });

    }
    /**
     * Defaults to in-app. setPurchaseType and queryHistory both replace it, and a value set by
     * queryHistory stays for the next pay unless setPurchaseType is called again.
     */
    private String purchaseType= BillingClient.SkuType.INAPP;
    private String OldToken;
    private void queryAndPayPurchases(final String purchaseId) {
        // Guards against a lookup on a client whose setup has not succeeded, reporting not_connect
        // instead.
        if (!isClientInit) {
            if (mListener != null) {
                mListener.onError(mContext.getResources().getString(R.string.not_connect));
            }
            return;
        }
        Log.d("googlePay", "queryAndPayPurchases: purchaseType==" + purchaseType);

        // The lookup list holds the requested id plus one fixed extra id. Only a result whose sku
        // equals purchaseId is used, so the extra entry never gets bought.
        final List<String> list = new ArrayList<>();
        list.add(purchaseId);
        list.add("xxx");

        // The lookup type comes from purchaseType. A subscription id looked up while purchaseType
        // is still in-app finds no match and ends in no_goods.
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(list).setType(purchaseType).build();
        mBillingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                Log.e(TAG, "onSkuDetailsResponse code = " + billingResult.getResponseCode()
                        + " ,  msg = " + billingResult.getDebugMessage()
                        + " , skuDetailsList = " + skuDetailsList);

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    mListener.onError(mContext.getResources().getString(R.string.no_goods));
                    return;
                }
                if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                    SkuDetails skuDetail = null;
                    // The loop scans the whole list and keeps the last entry whose sku matches
                    // purchaseId.
                    for (SkuDetails skuDetails : skuDetailsList) {
                        Log.e(TAG, "onSkuDetailsResponse skuDetails = " + skuDetails.toString());
                        if(purchaseId.equals(skuDetails.getSku())) {
                            skuDetail = skuDetails;
                        }
                    }
                    // A result list without the requested id, or with only the extra id, ends in
                    // no_goods instead of launching a purchase.
                    if(skuDetail != null) {
                        pay(skuDetail);
                    } else if (mListener!=null){
                        mListener.onError(mContext.getResources().getString(R.string.no_goods));
                    }
                } else if (mListener!=null){
                    mListener.onError(mContext.getResources().getString(R.string.no_goods));
                }
            }
        });
    }

    private void pay(SkuDetails skuDetails) {
        Log.d(TAG, "pay: OldToken=0="+OldToken);
        BillingFlowParams billingFlowParams;

        // Any non-null, non-empty OldToken builds a subscription update with DEFERRED proration.
        // The library defers that kind of replacement until the old subscription renews. A null or
        // empty token launches a plain purchase.
        if(OldToken!=null&&!OldToken.equals("")){
            billingFlowParams = BillingFlowParams.newBuilder()
                    .setSubscriptionUpdateParams(
                            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldSkuPurchaseToken(OldToken)
                                    .setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                                    .build())
                    .setSkuDetails(skuDetails)
                    .build();
            Log.d(TAG, "pay: OldToken==2");
        }
        else {
            billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            Log.d(TAG, "pay: OldToken==1");
        }
        //launchBillingFlow这里通过builder.setSkuDetails设置商品拉起支付页面，在回调里进行对支付结果的逻辑处理。
        int code = mBillingClient.launchBillingFlow((Activity) mContext, billingFlowParams).getResponseCode();
        Log.d(TAG, "pay: OldToken==code--"+code);
        // Only the launch itself is checked here: OK means the purchase screen was shown. The real
        // outcome arrives later in onPurchasesUpdated.
        if (code != BillingClient.BillingResponseCode.OK) {
            //拉起失败
            onFail(mContext.getResources().getString(R.string.dump_pay_fail));
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.e(TAG, "onPurchasesUpdated code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        Log.e(TAG, "onPurchasesUpdated code = " + purchases);

        Log.e(TAG, "pay: OldToken==code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
        Log.e(TAG, "pay: OldToken==code purchases= "+purchases);


        //成功 先拿ToKEN    必须调用消费接口   (查询结果)
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Every purchase in one callback calls onLoading and reports its state with the same
            // stored orderId. PURCHASED reports 1, PENDING reports 2 and UNSPECIFIED_STATE reports
            // 0; the last two also close the loading view.
            for (Purchase purchase : purchases) {
                mListener.onLoading();
                //是否 可消耗
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // handlePurchase only starts an async consume or acknowledge, so state 1 is
                    // reported before that step finishes. onSuccess fires later from its callback,
                    // not here.
                    handlePurchase(purchase,false);
                    Log.d("googlePay", "PURCHASED 可消费");

                    Log.d(TAG, "pay: OldToken==code--"+"PURCHASED");
                    //购买成功，上报
                    netHander.getOrderState("1", orderId);
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("googlePay", "PENDING 等待");
                    //等待状态，上报
                    netHander.getOrderState("2", orderId);
                    //关闭loading
                    mListener.onCloseLoading();
                } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("googlePay", "PENDING 异常状态");
                    //异常状态，上报
                    netHander.getOrderState("0", orderId);
                    //关闭loading
                    mListener.onCloseLoading();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel reports state 3, sends the exit-recharge-page analytics event with the
            // page position and device id, then reports pay_cancel.
            Log.d("googlePay", "USER_CANCELED 用户取消");
            //取消支付
            netHander.getOrderState("3", orderId);//支付取消上报
            //Um_Event_ExisdRechargePage
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                jsonObject.put("WUID", AppUtil.getDeviceId(App.getInstance()));
                // A JSONException while building the event skips only the tracking; the cancel
                // error below still reaches the listener.
                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mListener != null)
                mListener.onError(mContext.getResources().getString(R.string.pay_cancel));

        } else {
            //其他错误，支付失败
            if (mListener != null)
                mListener.onError(mContext.getResources().getString(R.string.pay_fail));
        }
    }


    //单独写出 专门对 查询出的单一订单进行处理
    private void handlePurchase(Purchase purchase,boolean IsSupplement) {
        // The branch comes from the acknowledged flag and the purchaseType field, not from the
        // purchase's own type. An unacknowledged purchase is consumed when the type is in-app and
        // acknowledged otherwise. An acknowledged subscription succeeds at once, and an
        // acknowledged in-app item is consumed again with its result only logged. IsSupplement is
        // passed as the third onSuccess argument.
        Log.e(TAG, "onConsumeResponse == " + purchase.isAcknowledged());

        Log.d(TAG, "pay: OldToken==code--"+"purchase.isAcknowledged()"+purchase.isAcknowledged());
            if (!purchase.isAcknowledged()) {
            if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
                // Consuming an in-app item also acknowledges it and lets the same product be
                // bought again.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse11 code = " + billingResult.getResponseCode()
                                + " ,  msg = " + billingResult.getDebugMessage()
                                + " , purchaseToken = " + purchase.getPurchaseToken());

                        // OK reports success. USER_CANCELED only sends the analytics event with no
                        // listener call. ITEM_ALREADY_OWNED replays history through queryHistory.
                        // Any other code ends silently.
                        Log.e(TAG, "onConsumeResponse--billingResult==" + billingResult);
                        //消耗一次购买 才可再次购买
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            //消耗成功，上报order和purchaseToken
                            if (mListener != null) {
                                // Only the first product id of the purchase is passed on. The last
                                // argument is false here because the item was consumed rather than
                                // acknowledged.
                                ArrayList<String> ProductIds = purchase.getSkus();
                                mListener.onSuccess(purchase.getPurchaseToken(), orderId,IsSupplement,ProductIds.get(0),false);
                                Log.d("googlePay", "OrderCode=4.1=" + orderId);
                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                                jsonObject.put("WUID", AppUtil.getDeviceId(App.getInstance()));
                                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            //重复购买，先查询必须订单(异常处理)
                            queryHistory();
                        }
                    }
                });
            } else {

                Log.d(TAG, "pay: OldToken==code--"+"=acknowledgePurchaseParams");

                // Subscriptions and any purchaseType other than in-app are acknowledged instead of
                // consumed, so the purchase stays owned.
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        Log.e(TAG, "onConsumeResponse code = " + billingResult.getResponseCode()
                                + " ,  msg = " + billingResult.getDebugMessage()
                                + " , purchaseToken = " + purchase.getPurchaseToken());

                        // The result codes are handled as in the consume branch, but success
                        // passes true as the last argument to mark an acknowledgement.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            //确认成功，上报order和purchaseToken
                            if (mListener != null) {
                                ArrayList<String> ProductIds = purchase.getSkus();
                                mListener.onSuccess(purchase.getPurchaseToken(), orderId,IsSupplement,ProductIds.get(0),true);
                                Log.d("googlePay", "OrderCode=4.2=" + orderId);
                                Log.d(TAG, "pay: OldToken==code--"+"=orderId=="+orderId);

                            }
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("B_Key_PageLowPosition", NetHander.B_Key_PageLowPosition);
                                jsonObject.put("WUID", AppUtil.getDeviceId(App.getInstance()));
                                SensorsDataAPI.sharedInstance().track("Um_Event_ExisdRechargePage", jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                            //重复购买，先查询必须订单(异常处理)
                            queryHistory();
                        }
                    }
                });
            }
        } else {
            //已确认的订阅（升降级）直接回调成功
            if (mListener != null) {
                Log.d(TAG, "pay: OldToken==code--"+"=升降级");

                Log.d(TAG, "pay: OldToken==code--purchaseType="+purchaseType);
                // Only the subscription type gets an immediate success. An acknowledged in-app
                // purchase gives no onSuccess and goes to the consume below.
                if (BillingClient.SkuType.SUBS.equals(purchaseType)) {
                    ArrayList<String> ProductIds = purchase.getSkus();
                    mListener.onSuccess(purchase.getPurchaseToken(), orderId, IsSupplement, ProductIds.get(0), true);
                }
            }


            //消耗一次购买 才可再次购买
            if (BillingClient.SkuType.INAPP.equals(purchaseType)) {
                // Consumes an already acknowledged in-app item so it can be bought again; the
                // result is only logged and the listener hears nothing.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        Log.e(TAG, "onConsumeResponse11 code = " + billingResult.getResponseCode()
                                + " ,  msg = " + billingResult.getDebugMessage()
                                + " , purchaseToken = " + purchase.getPurchaseToken());

                        Log.e(TAG, "onConsumeResponse--billingResult==" + billingResult);

                    }
                });
            }
        }
    }


    /**
     * Starts two independent async queries, in-app then subscriptions, whose callbacks may finish
     * in either order. Each replayed purchase goes to handlePurchase as a supplement. Just before
     * that call, purchaseType is set to the matching type, since handlePurchase reads it as it
     * starts.
     */
    public void queryHistory() {
        //查询购买历史
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                Log.e(TAG, "queryHistory--onPurchasesUpdated INAPP---code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                Log.e(TAG, "queryHistory--onPurchasesUpdated INAPP---code = " + purchases);
                // Every returned in-app purchase is processed, acknowledged or not. Each first
                // reports state 4 and then its own state, all under the current orderId field.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e(TAG, "queryHistory--onPurchasesUpdated purchase = ok");
                    //这就是查询到的订单 一次性产品 回去再处理一次
                    for (Purchase purchase : purchases) {
                        //查询到的订单先上报
                        netHander.getOrderState("4", orderId);

                        //已购买的一次性产品 再次消费
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Setting the type here makes handlePurchase consume the item. The
                            // value stays in purchaseType afterwards and affects the next pay.
                            purchaseType=BillingClient.SkuType.INAPP;
                            handlePurchase(purchase,true);
                            Log.d("googlePay", "PURCHASED 可消费");
                            //购买成功，上报
                            netHander.getOrderState("1", orderId);
                        }
                        else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                            Log.d("googlePay", "PENDING 等待");
                            //等待状态，上报
                            netHander.getOrderState("2", orderId);
                            //关闭loading
                            mListener.onCloseLoading();
                        }
                        else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                            Log.d("googlePay", "PENDING 异常状态");
                            //异常状态，上报
                            netHander.getOrderState("0", orderId);
                            //关闭loading
                            mListener.onCloseLoading();
                        }
                        Log.e(TAG, "queryHistory--onPurchasesUpdated purchase3 = " + purchase);
                    }

                }
            }
        });
        // The subscription query only replays purchases that are not yet acknowledged, so active
        // and already handled subscriptions cause no reports.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS---code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
                Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS---code = " + purchases);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //这就是查询到的订阅订单 回去再处理一次
                    for (Purchase purchase : purchases) {
                        Log.d(TAG, "pay: OldToken==code--"+"queryHistory=purchase=="+purchase);
                        //只处理未确认的订单
                        if(!purchase.isAcknowledged()){
                            //订阅类型查询订单，所以取消订阅也能查询成功
                            //取消订阅 purchase.isAutoRenewing()==false
                            Log.d(TAG, "onQueryPurchasesResponse: purchase.isAutoRenewing();"+purchase.isAutoRenewing());

                            // Reports state 4 before the state-specific report, the same order the
                            // in-app branch uses.
                            netHander.getOrderState("4", orderId);

                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // Setting the subscription type makes handlePurchase acknowledge
                                // rather than consume this purchase.
                                purchaseType=BillingClient.SkuType.SUBS;
                                handlePurchase(purchase,true);
                                Log.d("googlePay", "SUBS-PURCHASED 可消费");

                                netHander.getOrderState("1", orderId);
                            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                                Log.d("googlePay", "SUBS-PENDING 等待");
                                //等待状态，上报
                                netHander.getOrderState("2", orderId);
                                //关闭loading
                                mListener.onCloseLoading();
                            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                                Log.d("googlePay", "SUBS-PENDING 异常状态");
                                //异常状态，上报
                                netHander.getOrderState("0", orderId);
                                //关闭loading
                                mListener.onCloseLoading();
                            }
                            Log.e(TAG, "queryHistory--onPurchasesUpdated SUBS- purchase3 = " + purchase);
                        }
                    }

                }
            }
        });
    }


    //错误回调
    private void onFail(String msg) {
        // Launch failures come through here and do nothing when no listener is set.
        if (mListener != null) {
            mListener.onError(msg);
        }
    }


    //回调接口
    public interface MyListener {
        /**
         * Called once for each purchase in a successful onPurchasesUpdated, before that purchase
         * is handled.
         */
        void onLoading();

        /**
         * The third argument carries the supplement flag from handlePurchase. The last one is
         * false after a consume and true after an acknowledgement or for an already acknowledged
         * subscription.
         */
        void onSuccess(String purchaseToken, String orderId,
                       boolean IsAutoRenewing, String ProductId,boolean IsAutoAcknowledge);

        /**
         * Receives localized messages from the string resources for connection, lookup, launch,
         * cancel and payment failures.
         */
        void onError(String msg);

        void onCloseLoading();
    }
    public interface GetProductPrice{
        /**
         * Receives the shared price map itself, keyed by product id.
         */
        void onPriceList(HashMap<String,String> mapList);
    }
    /**
     * The callback must be set before a price query finishes to receive that query's map. Passing
     * null stops further price callbacks.
     */
    public void getProductPriceList(GetProductPrice getProductPrice){
        this.getProductPrice=getProductPrice;

    }
}
