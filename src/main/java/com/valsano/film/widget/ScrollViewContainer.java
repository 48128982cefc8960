package com.valsano.film.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/** A container of the product detail's two scrolling parts. */
public class ScrollViewContainer extends RelativeLayout {
	public ScrollViewContainer(Context context) {
		super(context);
	}
}
