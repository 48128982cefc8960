/*
 * Hosts the app's three-tab main screen. On creation it starts an update check, builds a tab bar
 * from three titles and icon pairs, and binds the bar to a pager that does not swipe and holds one
 * fragment per tab. The tab bar switches pages through setContainer and reports selection to
 * onTabSelect. It reports badge dismissal to onDismiss, which clears the badge on the first tab.
 * The bar and the pager are exposed through getters.
 */
package com.valsano.film;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.valsano.film.adapter.Adapter;
import com.valsano.film.core.UpdateManager;
import com.valsano.film.entity.Banner;
import com.valsano.film.ui.BaseActivity;
import com.valsano.film.ui.NoScrollViewPager;
import com.valsano.film.ui.Tab1Pager;
import com.valsano.film.ui.Tab2Pager;
import com.valsano.film.ui.Tab3Pager;
import com.valsano.film.util.DebugLog;
import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BadgeDismissListener, OnTabSelectListener {

    private JPTabBar mTabbar;
    private NoScrollViewPager mPager;
    private BGABanner mDefaultBanner;
    public List<String> imgs = new ArrayList<>();
    public List<String> tips = new ArrayList<>();
    List<Banner> ad;
    private Tab1Pager mTab1;
    private Tab2Pager mTab2;
    private Tab3Pager mTab3;
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The update check starts right after the layout is set, with this activity passed in both
        // of its first two arguments.
        UpdateManager.getUpdateManager().checkAppUpdate(this, this, false);
        mPager = (NoScrollViewPager)findViewById(R.id.view_pager);
        mTabbar = (JPTabBar)findViewById(R.id.tabbar);
        mTabbar.setTitles(R.string.tab1, R.string.tab2, R.string.tab3)
                .setNormalIcons(R.mipmap.txm_off, R.mipmap.wpe_off, R.mipmap.cpr_off)
                .setSelectedIcons(R.mipmap.txm_on, R.mipmap.wpe_on, R.mipmap.cpr_on)
                .generate();
        mTabbar.setCustomAnimate(null);// 关闭动画;
        mTabbar.setUseScrollAnimate(false);// 关闭动画;
        mTabbar.setUseFilter(true);
        mPager.setNoScroll(true);// 关闭滑动
        mTab1 = Tab1Pager.newInstance();
        mTab2 = Tab2Pager.newInstance();
        mTab3 = Tab3Pager.newInstance();
        // The order of these adds sets the page index, so Tab1Pager is page 0 and matches the
        // first title and icon pair given to the tab bar above.
        list.add(mTab1);
        list.add(mTab2);
        list.add(mTab3);
        // The pager gets its three pages here, before the tab bar is linked to it below.
        mPager.setAdapter(new Adapter(getSupportFragmentManager(), list));
        // Shows a badge on the first tab (index 0), and onDismiss removes it when the user
        // dismisses it.
        mTabbar.showBadge(0, 0, true);
        mTabbar.setContainer(mPager);
        mTabbar.setDismissListener(this);
        mTabbar.setTabListener(this);

    }

    /**
     * 不设置继续显示Badge
     *
     * @param position
     */
    @Override
    public void onDismiss(int position) {
        // Only the first tab is given a badge, so dismissals at other positions are ignored.
        if (position == 0)
            mTabbar.hideBadge(0);
    }

    @Override
    public void onTabSelect(int index) {
        DebugLog.e(index + "--");
    }

    public void onClickMiddle(View middleBtn) {
    }

    public JPTabBar getTabbar() {
        return mTabbar;
    }

    public NoScrollViewPager getPage() {
        return mPager;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
