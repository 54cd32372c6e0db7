/*
 * Builds a time-based prefix for new file names.
 */
package com.zaltatro.android.ringtone.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameUtils {

    /**
     * @return 以当前时间开头的文件名前缀
     */
    public static String buildFileNamePrefix() {
        // Locale.US keeps the digits ASCII whatever the device language is; two calls within the
        // same second return the same prefix.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_", Locale.US).format(new Date());
    }
}
