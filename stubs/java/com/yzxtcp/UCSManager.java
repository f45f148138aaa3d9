// Stand-in for the UCS (yzxtcp) intercom SDK's UCSManager: connect signs the token in locally (no cloud) and answers on the main thread.
package com.yzxtcp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ILoginListener;

public class UCSManager {
    private static volatile boolean connected;
    private static volatile String token;

    public static boolean isConnect() {
        return connected;
    }

    /** The token of the current connection, null when not connected. */
    public static String getToken() {
        return connected ? token : null;
    }

    public static void connect(final String userToken, final ILoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = !TextUtils.isEmpty(userToken);
                token = userToken;
                if (listener != null) {
                    listener.onLogin(new UcsReason());
                }
            }
        });
    }
}
