/*
 * Writes a bitmap to a file path as JPEG, creating missing parent folders. It does nothing for
 * null input and only prints I/O errors.
 */
package com.elvolio.smartcommunityclient.video.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtils {

    /** 以JPEG保存到path */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) return;
        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created so that a path inside a new folder does not fail at
        // FileOutputStream.
        if (dir != null && !dir.exists()) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 on the 0–100 JPEG scale trades a little detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            // Failures are only printed, so the caller cannot tell whether the file was written.
            e.printStackTrace();
        }
    }
}
