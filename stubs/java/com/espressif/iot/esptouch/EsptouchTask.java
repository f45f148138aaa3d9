// Stand-in for Espressif ESPTouch's EsptouchTask, for a device on this machine only: sends [ssidLen][ssid][pwdLen][pwd][6-byte bssid]
// as one UDP packet to 127.0.0.1:${esptouch.port} (default 18266) and waits ${esptouch.timeout} ms (default 3000) for answers;
// each answer's text is the device's BSSID, its sender the device address. No answer gives one failed result.
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {
    private final byte[] packet;
    private volatile boolean cancelled;
    private volatile DatagramSocket socket;

    /** aesKey is accepted and not used: the stand-in sends the password as it is. */
    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, byte[] aesKey, Context context) {
        // The real ESPTouch carries these settings in the lengths of many broadcast UDP packets.
        // This stub writes them as raw bytes in one packet, each length in a single byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(apSsid.length);
        out.write(apSsid, 0, apSsid.length);
        out.write(apPassword.length);
        out.write(apPassword, 0, apPassword.length);
        out.write(apBssid, 0, apBssid.length);
        packet = out.toByteArray();
    }

    @Override
    public void interrupt() {
        cancelled = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        List<IEsptouchResult> results = new ArrayList<>();
        int port = Integer.getInteger("esptouch.port", 18266);
        long end = System.currentTimeMillis() + Integer.getInteger("esptouch.timeout", 3000);
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            InetAddress device = InetAddress.getByName("127.0.0.1");
            s.connect(device, port);
            s.send(new DatagramPacket(packet, packet.length));
            byte[] buf = new byte[256];
            while (!cancelled && (expectTaskResultCount <= 0 || results.size() < expectTaskResultCount)) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                s.setSoTimeout((int) left);
                DatagramPacket reply = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(reply);
                } catch (SocketTimeoutException e) {
                    break;
                }
                byte[] text = new byte[reply.getLength()];
                System.arraycopy(buf, 0, text, 0, text.length);
                results.add(new Result(true, false, ByteUtil.getStringByBytes(text).trim(), reply.getAddress()));
            }
        } catch (Exception e) {
            //端口无人监听(ICMP 不可达)或被中断:没有设备应答
        }
        socket = null;
        if (results.isEmpty()) {
            results.add(new Result(false, cancelled, null, null));
        }
        return results;
    }

    private static class Result implements IEsptouchResult {
        private final boolean suc, cancelled;
        private final String bssid;
        private final InetAddress address;

        Result(boolean suc, boolean cancelled, String bssid, InetAddress address) {
            this.suc = suc;
            this.cancelled = cancelled;
            this.bssid = bssid;
            this.address = address;
        }

        @Override
        public boolean isSuc() {
            return suc;
        }

        @Override
        public String getBssid() {
            return bssid;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public InetAddress getInetAddress() {
            return address;
        }
    }
}
