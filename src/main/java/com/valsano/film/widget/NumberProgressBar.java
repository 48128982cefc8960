/*
 * Draws a horizontal progress bar in a view 16dp high: a reached segment, the whole-number
 * percentage right after it, and an unreached segment after the text. setMax and setProgress keep
 * max positive and progress within 0..max. A progress change notifies the listener, and both
 * setters trigger a redraw that lays the bar out again from the current width.
 */
package com.valsano.film.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A progress bar with its percentage drawn at the end of the reached part. */
public class NumberProgressBar extends View {
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Screen density, which turns the dp sizes used here into pixels.
	 */
	private final float density;
	/**
	 * Always positive, because setMax ignores values of 0 or less; this keeps the divisions in
	 * onDraw from dividing by zero.
	 */
	private int max = 100;
	private int progress;
	private OnProgressBarListener listener;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		reachedPaint.setColor(Color.parseColor("#ED3751"));
		unreachedPaint.setColor(Color.parseColor("#D4D3DA"));
		textPaint.setColor(Color.parseColor("#ED3751"));
		textPaint.setTextSize(10 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is whatever the parent offers; the height is always 16dp, whatever the height
		// spec says.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (16 * density));
	}

	public int getProgress() {
		return progress;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		if (max > 0) this.max = max;
		invalidate();
	}

	/** Sets the progress (kept within 0..max) and tells the listener. */
	public void setProgress(int progress) {
		// Example with max 100: 130 is stored as 100 and -5 as 0.
		this.progress = Math.max(0, Math.min(progress, max));
		// The listener is told even when the value did not change.
		if (listener != null) listener.onProgressChange(this.progress, max);
		invalidate();
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer division: progress 37 of max 200 gives 3700 / 200 = 18, shown as "18%".
		String text = progress * 100 / max + "%";
		float textWidth = textPaint.measureText(text);
		// The bar length leaves room for the text plus a 2dp gap on each side of it.
		float barWidth = getWidth() - textWidth - 4 * density;
		float reached = barWidth * progress / max;
		float cy = getHeight() / 2f, half = 1.5f * density;
		canvas.drawRect(0, cy - half, reached, cy + half, reachedPaint);
		// The baseline is shifted by half of descent plus ascent, which centres the text
		// vertically on the bar.
		canvas.drawText(text, reached + 2 * density, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		// The unreached part starts after the text and its gaps and runs to the view's right edge.
		canvas.drawRect(reached + textWidth + 4 * density, cy - half, getWidth(), cy + half, unreachedPaint);
	}
}
