/*
 * Draws one timeline segment: a vertical line through the horizontal centre over the full height,
 * and a filled dot in the middle whose radius is a quarter of the view's width, both in one colour
 * with a 2dp stroke.
 */
package com.valsano.film.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The vertical line and dot of one step of the withdrawal progress. */
public class TimeLineView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TimeLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#ED3751"));
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		canvas.drawLine(x, 0, x, getHeight(), paint);
		canvas.drawCircle(x, getHeight() / 2f, getWidth() / 4f, paint);
	}
}
