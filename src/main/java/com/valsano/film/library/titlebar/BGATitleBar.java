/*
 * Builds four TextViews in a horizontal row, left to right: left, title, secondary right and
 * right, with the title weighted to take the space the others leave. All four share this view as
 * their click listener, and onClick maps the tapped view to the matching Delegate method. The
 * secondary item has no layout attribute and starts empty.
 */
package com.valsano.film.library.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.R;

/** A title bar: left, title, secondary right and right items, each reported to the Delegate when tapped; the words of left, title and right come from the layout. */
public class BGATitleBar extends LinearLayout implements View.OnClickListener {
	public interface Delegate {
		void onClickLeftCtv();

		void onClickTitleCtv();

		void onClickRightCtv();

		void onClickRightSecondaryCtv();
	}

	private final TextView leftCtv, titleCtv, rightSecondaryCtv, rightCtv;
	private Delegate delegate;

	public BGATitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The order of the item calls fixes the on-screen order, since item adds each view as it
		// is made.
		leftCtv = item("〈", 0);
		titleCtv = item("", 1);
		rightSecondaryCtv = item("", 0);
		rightCtv = item("分享", 0);
		titleCtv.setGravity(Gravity.CENTER);
		// An attribute left out of the layout keeps the default word set above.
		TypedArray words = context.obtainStyledAttributes(attrs, R.styleable.BGATitleBar);
		if (words.hasValue(R.styleable.BGATitleBar_bgatitlebar_leftText)) leftCtv.setText(words.getString(R.styleable.BGATitleBar_bgatitlebar_leftText));
		if (words.hasValue(R.styleable.BGATitleBar_bgatitlebar_titleText)) titleCtv.setText(words.getString(R.styleable.BGATitleBar_bgatitlebar_titleText));
		if (words.hasValue(R.styleable.BGATitleBar_bgatitlebar_rightText)) rightCtv.setText(words.getString(R.styleable.BGATitleBar_bgatitlebar_rightText));
		// The TypedArray is returned once read and must not be used after this.
		words.recycle();
	}

	private TextView item(String text, int weight) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		// 12 dp in pixels; at density 3.0 this is 36 px on each side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setOnClickListener(this);
		// Weight 0 gives a wrap-content item; weight 1 gives width 0 plus weight, so the title
		// fills what is left. For example, in a 360 px bar with three 60 px items, the title gets
		// 180 px.
		addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return view;
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public TextView getLeftCtv() {
		return leftCtv;
	}

	public TextView getRightCtv() {
		return rightCtv;
	}

	public void setTitleTextColor(int color) {
		titleCtv.setTextColor(color);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until setDelegate is called.
		if (delegate == null) return;
		// Only the four items are registered with this listener, so the final branch stands for
		// rightSecondaryCtv.
		if (v == leftCtv) delegate.onClickLeftCtv();
		else if (v == titleCtv) delegate.onClickTitleCtv();
		else if (v == rightCtv) delegate.onClickRightCtv();
		else delegate.onClickRightSecondaryCtv();
	}
}
