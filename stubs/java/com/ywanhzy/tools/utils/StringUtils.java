/* Stand-in for the ywanhzy tools' StringUtils (com.ywanhzy.tools.utils), which no registry serves. */
package com.ywanhzy.tools.utils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
