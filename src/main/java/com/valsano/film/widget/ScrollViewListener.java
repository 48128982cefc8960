/*
 * Callback receiving an ObservableScrollView's new and previous scroll offsets.
 */
package com.valsano.film.widget;

/**
 * 监听滑动滚动事件的接口类
 * 
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
