// Stand-in for Espressif ESPTouch's IEsptouchResult: one device that took the Wi-Fi settings (or the failure).
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    String getBssid();

    boolean isCancelled();

    InetAddress getInetAddress();
}
