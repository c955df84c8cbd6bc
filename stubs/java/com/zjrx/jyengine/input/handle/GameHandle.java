// Stand-in for the cloud-game SDK (not served by any registry): one slot of the connected
// hardware gamepad list. A device id of -999 means no pad is in the slot.
package com.zjrx.jyengine.input.handle;

public class GameHandle {
    public static final int NO_DEVICE = -999;

    private final int deviceId;
    private final String name;
    private final int productId;

    public GameHandle(int deviceId, String name, int productId) {
        this.deviceId = deviceId;
        this.name = name;
        this.productId = productId;
    }

    public int getDevicedId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }
}
