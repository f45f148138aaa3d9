// Stand-in for Espressif ESPTouch's EspNetUtil: parses a BSSID "aa:bb:cc:dd:ee:ff" into its 6 bytes.
package com.espressif.iot.esptouch.util;

public class EspNetUtil {

    public static byte[] parseBssid2bytes(String bssid) {
        String[] parts = bssid.split(":");
        if (parts.length != 6) {
            throw new IllegalArgumentException("bad BSSID: " + bssid);
        }
        byte[] b = new byte[6];
        for (int i = 0; i < 6; i++) {
            b[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return b;
    }
}
