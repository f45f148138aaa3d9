/*
 * Deletes the contents of the app's internal and external cache directories, depth first.
 */
package com.elvolio.smartcommunityclient.utils;

import android.content.Context;

import java.io.File;

/** 清除缓存 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        if (dir == null) return;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) deleteDir(child);
                // A subdirectory is emptied before its own delete, since deleting fails on a
                // non-empty directory. The two top cache directories themselves are kept.
                child.delete();
            }
        }
    }
}
