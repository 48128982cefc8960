/*
 * Stand-in for JPTabBar (com.jpeng.jptabbar), which no registry serves: a row of tabs (icon, title,
 * badge) that drives a ViewPager and follows it.
 */
package com.jpeng.jptabbar;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL = Color.parseColor("#888888");
    private static final int SELECTED = Color.parseColor("#ED3751");
    private int[] titles = new int[0];
    private int[] normalIcons = new int[0];
    private int[] selectedIcons = new int[0];
    private ImageView[] icons = new ImageView[0];
    private TextView[] labels = new TextView[0];
    private TextView[] badges = new TextView[0];
    private ViewPager pager;
    private OnTabSelectListener tabListener;
    private BadgeDismissListener dismissListener;
    private int selected;

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public JPTabBar setTitles(int... titles) {
        this.titles = titles;
        return this;
    }

    public JPTabBar setNormalIcons(int... icons) {
        this.normalIcons = icons;
        return this;
    }

    public JPTabBar setSelectedIcons(int... icons) {
        this.selectedIcons = icons;
        return this;
    }

    public void generate() {
        removeAllViews();
        int n = titles.length;
        icons = new ImageView[n];
        labels = new TextView[n];
        badges = new TextView[n];
        for (int i = 0; i < n; i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            icons[i] = new ImageView(getContext());
            labels[i] = new TextView(getContext());
            labels[i].setText(titles[i]);
            labels[i].setGravity(Gravity.CENTER);
            badges[i] = new TextView(getContext());
            badges[i].setTextColor(Color.WHITE);
            badges[i].setBackgroundColor(SELECTED);
            badges[i].setVisibility(GONE);
            badges[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideBadge(index);
                    if (dismissListener != null) dismissListener.onDismiss(index);
                }
            });
            tab.addView(badges[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.addView(icons[i]);
            tab.addView(labels[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectTab(index);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelected(selected);
    }

    /**
     * This and the next two setters have empty bodies, so no custom tab animation, scroll
     * animation or icon colour filter is ever applied, unlike the library, where they change how
     * tabs animate and tint.
     */
    public void setCustomAnimate(Object animate) {
    }

    public void setUseScrollAnimate(boolean use) {
    }

    public void setUseFilter(boolean use) {
    }

    /**
     * The animate flag is ignored in this stub.
     */
    public void showBadge(int position, int count, boolean animate) {
        badges[position].setText(count > 0 ? String.valueOf(count) : " ");
        badges[position].setVisibility(VISIBLE);
    }

    public void hideBadge(int position) {
        badges[position].setVisibility(GONE);
    }

    public void setContainer(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
    }

    public void setDismissListener(BadgeDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.tabListener = listener;
    }

    public void setSelectTab(int index) {
        showSelected(index);
        if (pager != null) pager.setCurrentItem(index, false);
        if (tabListener != null) tabListener.onTabSelect(index);
    }

    public int getSelectPosition() {
        return selected;
    }

    private void showSelected(int index) {
        selected = index;
        for (int i = 0; i < labels.length; i++) {
            boolean on = i == index;
            labels[i].setTextColor(on ? SELECTED : NORMAL);
            int[] set = on ? selectedIcons : normalIcons;
            if (i < set.length) icons[i].setImageResource(set[i]);
        }
    }
}
