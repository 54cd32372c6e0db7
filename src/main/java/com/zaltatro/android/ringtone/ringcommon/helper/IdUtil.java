/*
 * Builds ids from random UUIDs with the dashes removed, which leaves 32 hexadecimal characters.
 */
package com.zaltatro.android.ringtone.ringcommon.helper;

import java.util.UUID;

public class IdUtil {

    /**
     * @return 新的唯一id（32位十六进制）
     */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
