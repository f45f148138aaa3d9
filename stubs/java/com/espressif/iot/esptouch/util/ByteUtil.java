// Stand-in for Espressif ESPTouch's ByteUtil: string <-> byte conversions (UTF-8).
package com.espressif.iot.esptouch.util;

import java.nio.charset.Charset;

public class ByteUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static byte[] getBytesByString(String s) {
        return s.getBytes(UTF8);
    }

    public static String getStringByBytes(byte[] b) {
        return new String(b, UTF8);
    }
}
