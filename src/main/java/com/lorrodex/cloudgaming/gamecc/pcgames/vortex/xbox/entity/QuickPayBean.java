/*
 * Read-only model of the quick-pay JSON. Fields have no setters, so values come only from whatever
 * deserializes the reply. The one exception is check, which the list sets.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.entity;

import java.util.List;

/**
 * Quick-pay offer of a game: {"quickPaymentId":..., "diamondList":[{"backgroundImage":{"url"},
 * "productId", "price", "name"}]}.
 */
public class QuickPayBean {

    private String quickPaymentId;
    /**
     * Null when the reply has no diamondList, so code that iterates it must check first.
     */
    private List<DiamondListDTO> diamondList;

    public String getQuickPaymentId() {
        return quickPaymentId;
    }

    public List<DiamondListDTO> getDiamondList() {
        return diamondList;
    }

    public static class DiamondListDTO {

        private BackgroundImageDTO backgroundImage;
        private String productId;
        /**
         * A float, so a price such as 0.99 is held only approximately.
         */
        private float price;
        private String name;
        /**
         * Selection state in the list; not sent by the server.
         */
        private boolean check;

        public BackgroundImageDTO getBackgroundImage() {
            return backgroundImage;
        }

        public String getProductId() {
            return productId;
        }

        public float getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }

    public static class BackgroundImageDTO {

        private String url;

        public String getUrl() {
            return url;
        }
    }
}
