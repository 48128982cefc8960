/*
 * Callback reporting a progress bar's current value against its maximum.
 */
package com.valsano.film.widget;

public interface OnProgressBarListener {
    void onProgressChange(int current, int max);
}
