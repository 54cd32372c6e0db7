/*
 * Stand-in for the maker's common library's TextUtil (not to be had here): only isEmpty.
 */
package com.zaltatro.android.common;

public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
