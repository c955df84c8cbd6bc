/*
 * Plain data holder for one pending purchase. It has a getter and setter for each field, so it can
 * be filled and read field by field. It has no logic, validation or equality of its own, so
 * finding a given entry is left to the code that compares time values.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

/**
 * One purchase waiting for delivery in the local "orderList" queue. time, the millisecond
 * timestamp of the purchase, identifies the entry.
 */
public class OrderListBean {

    private String orderId;
    private String purchaseToken;
    /**
     * A String rather than a boolean, so its meaning depends on the text the writer stores; it is
     * null when never set.
     */
    private String isSupplement;
    private String productId;
    private String type;
    private String quickPayId;
    /**
     * Held as text, so comparing two entries compares strings, not numbers.
     */
    private String time;
    /**
     * False when never set.
     */
    private boolean subscribe;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getIsSupplement() {
        return isSupplement;
    }

    public void setIsSupplement(String isSupplement) {
        this.isSupplement = isSupplement;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQuickPayId() {
        return quickPayId;
    }

    public void setQuickPayId(String quickPayId) {
        this.quickPayId = quickPayId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
