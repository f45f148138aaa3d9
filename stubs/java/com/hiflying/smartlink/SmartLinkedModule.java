// Stand-in for HF SmartLink's SmartLinkedModule: a device that took the Wi-Fi settings (its MAC and IP).
package com.hiflying.smartlink;

public class SmartLinkedModule {
    private final String mac;
    private final String ip;

    public SmartLinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }
}
