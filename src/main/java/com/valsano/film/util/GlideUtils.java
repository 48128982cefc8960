/*
 * Loads images into views through Glide, always bound to the application context from AppContext
 * rather than to a screen. Each method chains a placeholder, an error image and, in the URL
 * variants, a listener, then picks the shape: plain, cropped to the view, or a circle via
 * RoundTransform.
 */
package com.valsano.film.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.valsano.film.AppContext;
import com.valsano.film.widget.RoundTransform;

/** Image loading on Glide, with the app's context. */
public class GlideUtils {
	/** mode 0: a circle (avatars), otherwise the picture cropped to the view. */
	public static void loadImage(String url, ImageView view, RequestListener listener, int placeholder, int error, int mode) {
		Context context = AppContext.getInstance();
		DrawableRequestBuilder<String> request = Glide.with(context).load(url).placeholder(placeholder).error(error).listener(listener);
		// CenterCrop runs first, so the picture already has the view's proportions; RoundTransform
		// with circle set then rounds with half the shorter side, which gives a circle on a square
		// view.
		if (mode == 0) request.transform(new CenterCrop(context), new RoundTransform(context, 0, true));
		else request.centerCrop();
		request.into(view);
	}

	public static void loadImage(String url, ImageView view, RequestListener listener, int placeholder, int error) {
		// No transformation is set, so Glide's default fitting for the view applies.
		Glide.with(AppContext.getInstance()).load(url).placeholder(placeholder).error(error).listener(listener).into(view);
	}

	public static void loadCircleImage(int resId, ImageView view, RequestListener listener, int placeholder, int error) {
		Context context = AppContext.getInstance();
		// The same crop-then-circle chain as mode 0, but the source is a drawable resource id.
		Glide.with(context).load(resId).placeholder(placeholder).error(error).transform(new CenterCrop(context), new RoundTransform(context, 0, true)).into(view);
	}
}
