/* Stand-in for the PullToRefresh fork's ScrollViewListeners (com.handmark.pulltorefresh.library), which no registry serves. */
package com.handmark.pulltorefresh.library;

public interface ScrollViewListeners {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
