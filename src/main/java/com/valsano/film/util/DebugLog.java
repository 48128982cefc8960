/*
 * Sends error-level messages under one tag only when the build's LOG_DEBUG flag is on; appending
 * "" turns a null message into the text "null".
 */
package com.valsano.film.util;

import android.util.Log;

import com.valsano.film.BuildConfig;

/** Debug logging, switched by BuildConfig.LOG_DEBUG. */
public class DebugLog {
	private static final String TAG = "film";

	public static void e(String msg) {
		if (BuildConfig.LOG_DEBUG) Log.e(TAG, msg + "");
	}
}
