/*
 * Supplies device identifiers: the wlan0 MAC address as colon-separated hex when the system
 * exposes a real one, falling back to AppUtil.getDeviceId, and the operator code of a ready SIM.
 * Both methods catch every exception and fall back instead of throwing.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.App;

import java.net.NetworkInterface;

public class MacInfo {

    /**
     * SIM operator last read for the request headers.
     */
    public static String imsi;

    /**
     * The placeholder Android 6 and later report instead of the real address.
     */
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    /**
     * The wlan0 MAC address when the system exposes it, otherwise AppUtil.getDeviceId.
     */
    public static String getMac(Context context) {
        try {
            // A missing interface gives null, and so can an address the system does not expose;
            // both lead to the fallback.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address != null && address.length > 0) {
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Each byte becomes two upper-case hex digits, so a 6-byte address gives 17
                    // characters.
                    mac.append(String.format("%02X", b));
                }
                if (!HIDDEN_MAC.equals(mac.toString())) {
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            // Any error while reading the interface falls through to the device id.
            e.printStackTrace();
        }
        return AppUtil.getDeviceId(context);
    }

    /**
     * The SIM operator as MCC+MNC (e.g. "46000"), or "" without a ready SIM.
     */
    public static String getSubscriptionOperatorType() {
        // Uses the application instance, so no context argument is needed; before App exists the
        // result is the empty string.
        App app = App.getInstance();
        if (app == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a ready SIM is read; absent, locked or unknown states give the empty string.
            if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String operator = manager.getSimOperator();
                return operator == null ? "" : operator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
