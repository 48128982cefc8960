/* Stand-in for the ywanhzy tools' ToastUtil (com.ywanhzy.tools.utils), which no registry serves. */
package com.ywanhzy.tools.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
