/*
 * Exposes the app's external storage root, computed once, and creates that directory when the
 * class is first initialized in a process.
 */
package com.zaltatro.android.ringtone.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录
 */
public class StoragePaths {
    public static final String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoolWallpaper";

    static {
        File root = new File(rootPath);
        if (!root.exists()) {
            root.mkdirs();
        }
    }
}
