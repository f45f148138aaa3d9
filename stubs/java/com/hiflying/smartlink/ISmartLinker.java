// Stand-in for HF SmartLink's ISmartLinker: sends the Wi-Fi settings to devices and reports them to its listener.
package com.hiflying.smartlink;

import android.content.Context;

public interface ISmartLinker {
    void setOnSmartLinkListener(OnSmartLinkListener listener);

    void setTimeoutPeriod(int timeoutMillis);

    void start(Context context, String password, String... ssid);

    void stop();
}
