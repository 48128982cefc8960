/*
 * A Glide bitmap transformation that redraws the source through a bitmap shader into a new
 * ARGB_8888 bitmap of the same size, clipped to a rounded rectangle; with circle set, the corner
 * radius is half the shorter side. getId feeds Glide's cache key, so results with a different
 * radius or circle setting are cached apart.
 */
package com.valsano.film.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/** Glide transformation: rounded corners (a circle when circle is set). */
public class RoundTransform extends BitmapTransformation {
	private final float radius;
	private final boolean circle;

	public RoundTransform(Context context) {
		// Defaults to 5dp corners, not a circle.
		this(context, 5, false);
	}

	public RoundTransform(Context context, int radiusDp, boolean circle) {
		super(context);
		// radiusDp times density gives pixels: 5dp at density 3.0 is 15px.
		this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
		this.circle = circle;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
		int w = source.getWidth(), h = source.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		// A 200 by 200 source gives radius 100, a full circle; a 200 by 100 source gives 50, which
		// rounds the short ends into half circles.
		float r = circle ? Math.min(w, h) / 2f : radius;
		new Canvas(result).drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		return result;
	}

	@Override
	public String getId() {
		// Example id: the class name followed by "15.0false" for the 5dp default at density 3.0.
		return getClass().getName() + radius + circle;
	}
}
