/*
 * Lists the user's guess records in a three-tab pager whose pages all show one shared list through
 * one adapter. Selecting a tab maps its position to a type filter and calls initData, which sends
 * that type to MyGuessRecord with a GET. It refills quizs, builds a new QuizListAdapter, hands it
 * to each page fragment already created, and ends each page's refresh. An empty result or a failed
 * request shows the include_err panel, and tapping it reloads. The three fragment fields are set
 * by MyPagerAdapter so the request callbacks can reach the pages.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.adapter.QuizListAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.custom.slidepage.PagerSlidingTabStrip;
import com.valsano.film.custom.slidepage.SuperAwesomeCardFragment;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.QuizBean;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.hitomi.cslibrary.CrazyShadow;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QuizRecordActivity extends BaseActivity implements View.OnClickListener {
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;

    private CrazyShadow drawCrazyShadow1;
    /**
     * Filter sent to the server: "-1" for the first tab, "2" for the second, "0" for the third, as
     * set in onPageSelected; it starts with the first tab's value.
     */
    private String type = "-1";


    //集合列表
    private List<QuizBean.QuizDetailModel> quizs = new ArrayList<>();
    /**
     * Null until the first successful response with non-null Data; each such response replaces it
     * with a new adapter over quizs.
     */
    private QuizListAdapter quizListAdapter;

    /**
     * One panel serves both the empty case and the error case; its tip text, image and refresh
     * text are set differently for each.
     */
    private View include_err;
    /**
     * Null until the pager creates or restores page 0; wonFragment and pendingFragment follow the
     * same rule for pages 1 and 2.
     */
    private SuperAwesomeCardFragment allFragment;
    private SuperAwesomeCardFragment wonFragment;
    private SuperAwesomeCardFragment pendingFragment;
    private ImageView iv_common;
    private TextView tv_tip;
    private TextView tv_refreshen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_record);
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();
        initData();
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        String url = ApiUrl.MyGuessRecord;
        OkGo.<LzyResponse<List<QuizBean.QuizDetailModel>>>get(url).params(map).execute(new DialogCallback<LzyResponse<List<QuizBean.QuizDetailModel>>>(QuizRecordActivity.this, false) {
            @Override
            public void onSuccess(LzyResponse<List<QuizBean.QuizDetailModel>> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    // Cleared first so each reload replaces the list instead of appending to it.
                    quizs.clear();
                    if (mModel.Data != null) {
                        // An empty list shows the panel with the empty image and no refresh text;
                        // a non-empty one hides the panel.
                        if (mModel.Data.size() == 0) {
                            tv_tip.setText("暂时没有相关记录");
                            iv_common.setBackgroundResource(R.mipmap.empty);
                            tv_refreshen.setVisibility(View.GONE);
                            include_err.setVisibility(View.VISIBLE);
                        } else {
                            include_err.setVisibility(View.GONE);
                        }
                        quizs.addAll(mModel.Data);
                        // Each response builds a new adapter over the same quizs list, so
                        // setMyList below must hand it to every page again.
                        quizListAdapter = new QuizListAdapter(QuizRecordActivity.this, quizs);
                    }
                    // When Data is null, quizs is still cleared but the earlier adapter, if any,
                    // is kept and notified, so the pages show an empty list.
                    if (quizListAdapter != null) quizListAdapter.notifyDataSetChanged();
                }
                // Runs for every reply, even when Code is not "100", so each page's refresh ends;
                // in that case pages get whatever adapter already existed, which may be null.
                if (allFragment != null) {
                    allFragment.endRefresh();
                    allFragment.setMyList(quizListAdapter);
                }
                if (wonFragment != null) {
                    wonFragment.endRefresh();
                    wonFragment.setMyList(quizListAdapter);
                }
                if (pendingFragment != null) {
                    pendingFragment.endRefresh();
                    pendingFragment.setMyList(quizListAdapter);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                // A failure shows the panel with its image cleared and the refresh text visible;
                // tapping the panel calls initData again through onClick.
                include_err.setVisibility(View.VISIBLE);
                tv_tip.setText("暂无数据");
                iv_common.setBackgroundResource(0);
                tv_refreshen.setVisibility(View.VISIBLE);
                if (allFragment != null) {
                    allFragment.endRefresh();
                }
                if (wonFragment != null) {
                    wonFragment.endRefresh();
                }
                if (pendingFragment != null) {
                    pendingFragment.endRefresh();
                }
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("竞猜记录");

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);

        include_err.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 exist (getCount), so each selection sets one of the three
                // type values.
                switch (position) {
                    case 0:
                        type = "-1";
                        break;
                    case 1:
                        type = "2";
                        break;
                    case 2:
                        type = "0";
                        break;
                }
                // Every tab change reloads from the server, even when returning to a tab seen
                // before.
                initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        findViewById(R.id.ll_top_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.include_err:
                initData();
                break;
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * This order fixes the positions used in getItem, instantiateItem and onPageSelected.
         */
        private final String[] TITLES = {"全部", "已猜中", "待开奖"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /** A page that the pager restores after a recreation comes back without getItem; its field is set here too. */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds, or calls getItem for a new
            // one; the cast relies on getItem creating only SuperAwesomeCardFragment pages.
            SuperAwesomeCardFragment fragment = (SuperAwesomeCardFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    allFragment = fragment;
                    break;
                case 1:
                    wonFragment = fragment;
                    break;
                case 2:
                    pendingFragment = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for a position outside 0 to 2; getCount keeps the pager within that
            // range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // Each page gets its position and this activity when it is created.
                    allFragment = SuperAwesomeCardFragment.newInstance(position, QuizRecordActivity.this);
                    fragment = allFragment;

                    break;
                case 1:
                    wonFragment = SuperAwesomeCardFragment.newInstance(position, QuizRecordActivity.this);
                    fragment = wonFragment;
                    break;
                case 2:
                    pendingFragment = SuperAwesomeCardFragment.newInstance(position, QuizRecordActivity.this);
                    fragment = pendingFragment;
                    break;
            }
            return fragment;
        }
    }
}
