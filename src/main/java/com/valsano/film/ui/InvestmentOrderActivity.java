/*
 * Lists the user's investment orders under three tabs (all, awaiting deposit, awaiting balance),
 * and the tabs share one order list and one adapter. Selecting a tab sets orderState and calls
 * initData, which sends that state to the server, refills orders, rebuilds InvestmentOrderAdapter
 * and hands it to each page fragment that already exists. An empty result or a failed request
 * shows the include_err panel, and tapping that panel loads again. ItemClick opens the detail
 * screen for a row of the last loaded result.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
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
import com.valsano.film.adapter.InvestmentOrderAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.custom.slidepage.PagerSlidingTabStrip;
import com.valsano.film.custom.slidepage.SuperAwesomeCardFragment;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MyOrderBean;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的企投订单页面class
 *
 */
public class InvestmentOrderActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager pager;
    private MyPagerAdapter adapter;

    /**
     * A new adapter is built on each successful reply whose Data is not null. Until the first such
     * reply this stays null, and the fragments then receive null through setMyList.
     */
    private InvestmentOrderAdapter investmentAdapter;

    /**
     * One list serves all three tabs and holds only the latest reply, which belongs to whichever
     * orderState was last requested. ItemClick indexes into it.
     */
    private List<MyOrderBean.OrderModel> orders = new ArrayList<>();

    private TextView tv_refreshen,tv_tip;
    private ImageView iv_common;
    private View include_err;

    private SuperAwesomeCardFragment allOrdersFragment,depositOrdersFragment,balanceOrdersFragment;

    /**
     * Starts at "-1", the value that page 0 sets, so the first load from onCreate fetches all
     * orders.
     */
    private String orderState = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_record);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this,view);
        initView();
        // initView runs first, because initData's callbacks use include_err, tv_tip and the other
        // views that initView assigns.
        initData();
    }

    public void initData() {
        Map<String,String> params = new HashMap<>();
        // orderState is read when the request is built, so a reload from the error panel sends the
        // state of the tab that was last selected.
        params.put("orderState", orderState);

        String url = ApiUrl.MyItemOrder;
        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<List<MyOrderBean.OrderModel>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<MyOrderBean.OrderModel>> mModel, Call call, Response response) {

                // With any code other than "100", orders, the adapter and the panel are left as
                // they were. The fragment blocks below still run, so each page's refresh ends
                // either way.
                if(mModel.Code.equals("100")){
                    orders.clear();
                    if(mModel.Data!=null) {
                        // An empty result reuses the error panel with the empty image and hides
                        // the refresh text. onError shows the panel with its refresh text.
                        if (mModel.Data.size() == 0) {
                            tv_tip.setText("你还没有认投过");
                            iv_common.setBackgroundResource(R.mipmap.empty);
                            tv_refreshen.setVisibility(View.GONE);
                            include_err.setVisibility(View.VISIBLE);
                        } else {
                            include_err.setVisibility(View.GONE);
                        }
                        // The data is added after the panel has been set. When Data is empty,
                        // orders stays empty and the empty-state panel remains the only thing
                        // shown.
                        orders.addAll(mModel.Data);

                        // The adapter is rebuilt on the same orders list on each reply. Every
                        // fragment is then given this new instance below, not the one it held
                        // before.
                        investmentAdapter = new InvestmentOrderAdapter(InvestmentOrderActivity.this, orders);
                    }
                    if (investmentAdapter != null) investmentAdapter.notifyDataSetChanged();
                }
                // The fragment fields stay null until the pager has that page (through getItem or
                // instantiateItem). Only created pages get their refresh ended and their list set.
                if(allOrdersFragment!=null){
                    allOrdersFragment.endRefresh();
                    allOrdersFragment.setMyList(investmentAdapter);
                }
                if(depositOrdersFragment!=null){
                    depositOrdersFragment.endRefresh();
                    depositOrdersFragment.setMyList(investmentAdapter);
                }
                if(balanceOrdersFragment!=null){
                    balanceOrdersFragment.endRefresh();
                    balanceOrdersFragment.setMyList(investmentAdapter);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString()+"---"+e.getMessage());
                // The failure state undoes the empty state: the image is cleared, the refresh text
                // is shown again and the tip is changed. The panel stays clickable for a reload.
                include_err.setVisibility(View.VISIBLE);
                tv_tip.setText("暂无数据");
                iv_common.setBackgroundResource(0);
                tv_refreshen.setVisibility(View.VISIBLE);
                InvestmentOrderActivity.this.handleError(call, response,e);
                if(allOrdersFragment!=null){
                    allOrdersFragment.endRefresh();
                }
                if(depositOrdersFragment!=null){
                    depositOrdersFragment.endRefresh();
                }
                if(balanceOrdersFragment!=null){
                    balanceOrdersFragment.endRefresh();
                }
            }
        });
    }

    private PagerSlidingTabStrip tabs;

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("投资订单");

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);

        findViewById(R.id.ll_top_back).setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Positions follow the order of TITLES: 0 sends "-1", 1 sends "1" and 2 sends "2".
                // For example, swiping to the deposit tab sends orderState "1". Any other position
                // would leave orderState unchanged.
                switch (position) {
                    case 0:
                        orderState = "-1";
                        break;
                    case 1:
                        orderState = "1";
                        break;
                    case 2:
                        orderState = "2";
                        break;
                }
                // Every tab selection starts a new request, so moving back to a tab loads it again
                // rather than reusing the earlier result.
                initData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        // The whole error panel is the click target, and onClick answers it with initData.
        include_err.setOnClickListener(this);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets the page count. The pages are handled only at positions 0
         * to 2 in getItem, instantiateItem and onPageSelected, so adding a title needs a matching
         * case in each of them.
         */
        private final String[] TITLES = {"全部", "待付定金", "待汇尾款"};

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
            // The cast relies on every page being a SuperAwesomeCardFragment, which is what
            // getItem creates.
            SuperAwesomeCardFragment fragment = (SuperAwesomeCardFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    allOrdersFragment = fragment;
                    break;
                case 1:
                    depositOrdersFragment = fragment;
                    break;
                case 2:
                    balanceOrdersFragment = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {

            // This stays null for any position outside 0 to 2.
            SuperAwesomeCardFragment fragment = null;
            switch (position) {
                case 0:
                    // Each page gets its position and this activity when it is created through
                    // newInstance.
                    allOrdersFragment = SuperAwesomeCardFragment.newInstance(position,InvestmentOrderActivity.this);
                    fragment = allOrdersFragment;
                    break;
                case 1:
                    depositOrdersFragment = SuperAwesomeCardFragment.newInstance(position,InvestmentOrderActivity.this);
                    fragment = depositOrdersFragment;
                    break;
                case 2:
                    balanceOrdersFragment = SuperAwesomeCardFragment.newInstance(position,InvestmentOrderActivity.this);
                    fragment = balanceOrdersFragment;
                    break;
            }

            return fragment;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.include_err:
                initData();
                break;
        }
    }

    public void ItemClick(int position) {
        Intent intent = new Intent(this,OrderDetailActivity.class);
        // The position indexes orders, so it refers to the result of the tab that was loaded last.
        // The order's OrderID is passed under "orderId".
        intent.putExtra("orderId",orders.get(position).OrderID);
        startActivity(intent);
    }
}
