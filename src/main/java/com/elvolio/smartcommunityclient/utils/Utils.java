/*
 * Converts a bitmap into a flat byte array of 4 bytes per pixel in R, G, B, A order, optionally
 * recycling the source.
 */
package com.elvolio.smartcommunityclient.utils;

import android.graphics.Bitmap;

public class Utils {

    /**
     * 位图转为RGBA字节数组(每像素依次R,G,B,A),与HomePageActivity.bitmapFromRgba对应
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        // getPixels fills one packed ARGB int per pixel, row by row, with stride w. A 3x2 bitmap
        // yields 6 ints and therefore 24 bytes.
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[pixels.length * 4];
        int j = 0;
        for (int p : pixels) {
            // The byte casts keep the low 8 bits of each shift. For the pixel 0x80FF4020 the four
            // bytes written are 0xFF, 0x40, 0x20, 0x80, which moves alpha from first place to
            // last.
            bytes[j++] = (byte) (p >> 16);
            bytes[j++] = (byte) (p >> 8);
            bytes[j++] = (byte) p;
            bytes[j++] = (byte) (p >>> 24);
        }
        // Recycling happens only after the pixels are copied. With needRecycle true, the caller
        // must not use bmp afterwards.
        if (needRecycle) bmp.recycle();
        return bytes;
    }
}
