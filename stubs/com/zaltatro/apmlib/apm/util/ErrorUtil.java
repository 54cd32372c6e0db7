/*
 * Stand-in for the maker's performance-monitoring library's ErrorUtil (not to be had here).
 */
package com.zaltatro.apmlib.apm.util;

public class ErrorUtil {

    /**
     * @return the error's code: the exception's class name, "0" for none
     */
    public static String getErrorCode(Exception e) {
        return e == null ? "0" : e.getClass().getSimpleName();
    }
}
