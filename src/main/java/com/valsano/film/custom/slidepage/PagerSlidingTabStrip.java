/*
 * Builds a row of equal-width text tabs inside a horizontal scroll view, one for each page of the
 * attached ViewPager's adapter. setViewPager must come first: it stores the pager, subscribes to
 * page changes and builds the tabs. notifyDataSetChanged rebuilds the tabs from the adapter. The
 * selected tab is coloured SELECTED and all others NORMAL, after both swipes and taps.
 */
package com.valsano.film.custom.slidepage;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Tabs over a ViewPager: one per page, titled from the adapter; a tap shows that page. */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int NORMAL = Color.parseColor("#888888");
	private static final int SELECTED = Color.parseColor("#ED3751");
	private final LinearLayout tabsContainer;
	/**
	 * Null until setViewPager; notifyDataSetChanged reads it, so calling that earlier throws.
	 */
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the container stretch to the scroll view's width, so the weighted tabs share the
		// full width.
		setFillViewport(true);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Keeps the tab colours in step with swipes as well as taps.
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// A missing adapter yields no tabs rather than failing.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// 10 dp in pixels; at density 2.0 this is 20 px on each side.
			int pad = (int) (10 * getResources().getDisplayMetrics().density);
			tab.setPadding(pad, pad, pad, pad);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share; with 4 tabs, each takes a
			// quarter.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Colours the tabs for the page already showing, since no page-change event fires for it.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		// A position with no matching tab leaves all tabs NORMAL.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
		}
	}
}
