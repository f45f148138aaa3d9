// Stand-in for HF SmartLink's MulticastSmartLinker, for a device on this machine only: sends "ssid\npassword" as one UDP packet to
// 127.0.0.1:${smartlink.port} (default 18267) and waits up to the timeout period (or ${smartlink.timeout} ms) for one answer whose
// text is the device's MAC (its sender is the device IP): onLinked then onCompleted; none gives onTimeOut. Callbacks run on the main thread.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hiflying.smartlink.ISmartLinker;
import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MulticastSmartLinker implements ISmartLinker {
    private static MulticastSmartLinker instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnSmartLinkListener listener;
    private int timeout = 60000;
    private int mixType;
    private volatile DatagramSocket socket;

    public static synchronized MulticastSmartLinker getInstance() {
        if (instance == null) {
            instance = new MulticastSmartLinker();
        }
        return instance;
    }

    public void setMixType(int mixType) {
        this.mixType = mixType;
    }

    @Override
    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTimeoutPeriod(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    @Override
    public void start(Context context, String password, String... ssid) {
        stop();
        // The real MulticastSmartLinker spreads the settings over many multicast packets. Here
        // only ssid[0] is sent, as bytes in the platform default charset, and an empty ssid array
        // sends an empty name.
        final byte[] data = ((ssid.length > 0 ? ssid[0] : "") + "\n" + password).getBytes();
        final int wait = Integer.getInteger("smartlink.timeout", timeout);
        final DatagramSocket s;
        try {
            s = new DatagramSocket();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SmartLinkedModule module = null;
                try {
                    s.connect(InetAddress.getByName("127.0.0.1"), Integer.getInteger("smartlink.port", 18267));
                    s.send(new DatagramPacket(data, data.length));
                    s.setSoTimeout(wait);
                    byte[] buf = new byte[256];
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    s.receive(reply);
                    module = new SmartLinkedModule(new String(buf, 0, reply.getLength()).trim(), reply.getAddress().getHostAddress());
                } catch (Exception e) {
                    //超时、端口无人监听或已停止:没有设备应答
                }
                s.close();
                if (socket != s) {
                    return;
                }
                socket = null;
                final SmartLinkedModule linked = module;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OnSmartLinkListener l = listener;
                        if (l == null) {
                            return;
                        }
                        if (linked != null) {
                            l.onLinked(linked);
                            l.onCompleted();
                        } else {
                            l.onTimeOut();
                        }
                    }
                });
            }
        }, "smartlink").start();
    }

    @Override
    public void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }
}
