/* Stand-in for JPTabBar's OnTabSelectListener (com.jpeng.jptabbar), which no registry serves. */
package com.jpeng.jptabbar;

public interface OnTabSelectListener {
    void onTabSelect(int index);
}
