/* Stand-in for JPTabBar's BadgeDismissListener (com.jpeng.jptabbar), which no registry serves. */
package com.jpeng.jptabbar;

public interface BadgeDismissListener {
    void onDismiss(int position);
}
