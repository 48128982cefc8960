/*
 * Checks text input (blank, mobile number, e-mail address, each after trimming) and builds a copy
 * of a bitmap with one alpha value applied to all of its pixels.
 */
package com.valsano.film.util;

import android.graphics.Bitmap;

import java.util.regex.Pattern;

/** String checks, and a bitmap helper the adapters use. */
public class StringUtil {
	/**
	 * Matches exactly 11 digits starting with 1, for example "13800000001".
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		// Text made only of whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isEmail(String s) {
		return s != null && EMAIL.matcher(s.trim()).matches();
	}

	/** The bitmap with its alpha set to number percent. */
	public static Bitmap getTransparentBitmap(Bitmap source, int number) {
		// The mutable ARGB_8888 copy leaves the source untouched and accepts setPixels, which an
		// immutable bitmap refuses.
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		// number is a percentage: 50 gives 50 * 255 / 100 = 127 in integer division.
		int alpha = number * 255 / 100;
		int w = result.getWidth(), h = result.getHeight();
		int[] pixels = new int[w * h];
		result.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// Keeps each pixel's RGB bits and replaces its alpha byte, whatever it was before.
			pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
		}
		result.setPixels(pixels, 0, w, 0, 0, w, h);
		return result;
	}
}
