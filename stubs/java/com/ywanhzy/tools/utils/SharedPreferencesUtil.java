/* Stand-in for the ywanhzy tools' SharedPreferencesUtil (com.ywanhzy.tools.utils), which no registry serves. */
package com.ywanhzy.tools.utils;

import android.content.Context;

public class SharedPreferencesUtil {
    public static void setParam(Context context, String file, String key, Object value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(value)).apply();
    }
}
