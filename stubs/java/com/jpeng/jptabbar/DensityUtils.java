/* Stand-in for JPTabBar's DensityUtils (com.jpeng.jptabbar), which no registry serves. */
package com.jpeng.jptabbar;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
