/*
 * Lists merchandise orders on five tabbed pages that all share one order list and one adapter.
 * MyPagerAdapter creates SuperAwesomeCardFragment pages and stores each in a field. Selecting a
 * page maps its index to an orderState code and calls initData, which fetches
 * ApiUrl.GetProductOrder filtered by that state. A successful response refills merchandiseOrders,
 * builds a new MerchandiseOrderAdapter, and passes it to every fragment that exists so far; a
 * failure shows the error panel and stops each fragment's refresh instead. ItemClick takes an
 * index into merchandiseOrders and opens MerchandiseOrderDetailActivity for that order.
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
import com.valsano.film.adapter.MerchandiseOrderAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.custom.slidepage.PagerSlidingTabStrip;
import com.valsano.film.custom.slidepage.SuperAwesomeCardFragment;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MerchandiseModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

//商品订单
public class MerchandiseOrderActivity extends BaseActivity implements View.OnClickListener {

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    /**
     * Pager adapter that creates the five pages and records them in the fragment fields below.
     */
    private MyPagerAdapter adapter;
    private View include_err;
    private TextView tv_refreshen, tv_tip;
    private ImageView iv_common;

    /**
     * Replaced by a new instance on each successful load that has non-null Data; the fragments
     * receive it through setMyList.
     */
    private MerchandiseOrderAdapter merchandiseAdapter;
    private List<MerchandiseModel> merchandiseOrders = new ArrayList<>();//商品订单
    /**
     * Starts at "-1", so the first load from onCreate asks for orders in every state.
     */
    private String orderState = "-1";//-1全部0待付款1待发货2待收货3交易成功
    /**
     * Each field is null until the pager first instantiates that page, so every use in the
     * callbacks checks for null first.
     */
    private SuperAwesomeCardFragment allFragment, unpaidFragment, unshippedFragment, awaitingReceiptFragment, completedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the tabs, pager, include_err and top bar ids that initView and
        // the lines below look up.
        setContentView(R.layout.activity_quiz_record);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        // 初始化控件
        initView();
        // initView must run first: it sets up the pager whose fragments the callbacks update, and
        // it binds the error views used on an empty or failed load.
        initData();
    }

    /**
     * 刷新商品订单
     */
    public void initData() {
        // The only parameter is orderState, so the server returns orders for the current tab; for
        // example, selecting page 2 sends orderState=1.
        Map<String, String> params = new HashMap<>();
        params.put("orderState", orderState);
        String url = ApiUrl.GetProductOrder;
        OkGo.<LzyResponse<List<MerchandiseModel>>>get(url)//
                .params(params)
                .execute(new DialogCallback<LzyResponse<List<MerchandiseModel>>>(MerchandiseOrderActivity.this, false) {

                    @Override
                    public void onSuccess(LzyResponse<List<MerchandiseModel>> mModel, Call call, Response response) {
                        // Only code "100" refills the list; any other code skips straight to the
                        // fragment updates below with whatever adapter already exists.
                        if (mModel.Code.equals("100")) {
                            merchandiseOrders.clear();
                            if (mModel.Data != null) {
                                // An empty Data list shows the empty panel with its image and
                                // hides the refresh hint; a non-empty list hides the panel.
                                if (mModel.Data.size() == 0) {
                                    tv_tip.setText("你还没有购买商品");
                                    iv_common.setBackgroundResource(R.mipmap.empty);
                                    tv_refreshen.setVisibility(View.GONE);
                                    include_err.setVisibility(View.VISIBLE);
                                } else {
                                    include_err.setVisibility(View.GONE);
                                }
                                // The list is filled before the new adapter is built around it.
                                merchandiseOrders.addAll(mModel.Data);
                                // 新建一个适配器
                                merchandiseAdapter = new MerchandiseOrderAdapter(MerchandiseOrderActivity.this, merchandiseOrders);
                            }
                            // When Data is null the list has still been cleared, so an adapter
                            // from an earlier load, if there is one, is told its data changed.
                            if (merchandiseAdapter != null) merchandiseAdapter.notifyDataSetChanged();
                        }
                        // This runs after every successful HTTP response, whatever the Code: each
                        // fragment created so far stops refreshing and gets the current adapter. A
                        // page built later gets data only from a later load.
                        if (allFragment != null) {
                            allFragment.endRefresh();
                            allFragment.setMyList(merchandiseAdapter);
                        }
                        if (unpaidFragment != null) {
                            unpaidFragment.endRefresh();
                            unpaidFragment.setMyList(merchandiseAdapter);
                        }
                        if (unshippedFragment != null) {
                            unshippedFragment.endRefresh();
                            unshippedFragment.setMyList(merchandiseAdapter);
                        }
                        if (awaitingReceiptFragment != null) {
                            awaitingReceiptFragment.endRefresh();
                            awaitingReceiptFragment.setMyList(merchandiseAdapter);
                        }
                        if (completedFragment != null) {
                            completedFragment.endRefresh();
                            completedFragment.setMyList(merchandiseAdapter);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // On failure the error view is shown with its refresh hint and every created
                        // fragment stops its refresh indicator. The current adapter is left in place.
                        include_err.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂无数据");
                        // Resource 0 clears the background image, unlike the empty-data case,
                        // which shows the empty picture.
                        iv_common.setBackgroundResource(0);
                        tv_refreshen.setVisibility(View.VISIBLE);
                        handleError(call, response, e);
                        if (allFragment != null) {
                            allFragment.endRefresh();
                        }
                        if (unpaidFragment != null) {
                            unpaidFragment.endRefresh();
                        }
                        if (unshippedFragment != null) {
                            unshippedFragment.endRefresh();
                        }
                        if (awaitingReceiptFragment != null) {
                            awaitingReceiptFragment.endRefresh();
                        }
                        if (completedFragment != null) {
                            completedFragment.endRefresh();
                        }
                    }
                });
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_top_title)).setText("商品订单");
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        // Pages are managed through the activity's support fragment manager, which keeps the
        // fragments it creates.
        adapter = new MyPagerAdapter(getSupportFragmentManager());

        pager.setAdapter(adapter);

        tabs.setViewPager(pager);

        findViewById(R.id.ll_top_back).setOnClickListener(this);

        // onPageSelected is the only callback here that does anything; the other two are empty.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index to a state code in the same order as TITLES: 0 to -1, 1 to
                // 0, 2 to 1, 3 to 2, 4 to 3. An index outside 0-4 keeps the previous state.
                switch (position) {
                    case 0:
                        orderState = "-1";
                        break;
                    case 1:
                        orderState = "0";
                        break;
                    case 2:
                        orderState = "1";
                        break;
                    case 3:
                        orderState = "2";
                        break;
                    case 4:
                        orderState = "3";
                        break;
                }
                // Each tab change sends a new request, and its result is given to all created
                // fragments, not only the selected one.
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
        // A tap on the error panel reloads with the current orderState.
        include_err.setOnClickListener(this);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * There are five titles and getCount returns their number, so positions 0-4 match the
         * switch cases in getItem, instantiateItem and onPageSelected.
         */
        private final String[] TITLES = {"全部", "待付款", "待发货", "待收/取货", "交易成功"};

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
            // The base class returns a fragment the manager already holds for this page, or calls
            // getItem otherwise. The cast holds because getItem builds only
            // SuperAwesomeCardFragment instances.
            SuperAwesomeCardFragment fragment = (SuperAwesomeCardFragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    allFragment = fragment;
                    break;
                case 1:
                    unpaidFragment = fragment;
                    break;
                case 2:
                    unshippedFragment = fragment;
                    break;
                case 3:
                    awaitingReceiptFragment = fragment;
                    break;
                case 4:
                    completedFragment = fragment;
                    break;
            }
            return fragment;
        }

        /**
         * Builds the page's fragment and assigns its field. Each field stays null until the pager
         * first has that page.
         */
        @Override
        public Fragment getItem(int position) {
            // Stays null only for a position outside 0-4, which getCount never allows.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    // newInstance receives the page position and this activity.
                    allFragment = SuperAwesomeCardFragment.newInstance(position, MerchandiseOrderActivity.this);
                    fragment = allFragment;
                    break;
                case 1:
                    unpaidFragment = SuperAwesomeCardFragment.newInstance(position, MerchandiseOrderActivity.this);
                    fragment = unpaidFragment;
                    break;
                case 2:
                    unshippedFragment = SuperAwesomeCardFragment.newInstance(position, MerchandiseOrderActivity.this);
                    fragment = unshippedFragment;
                    break;
                case 3:
                    awaitingReceiptFragment = SuperAwesomeCardFragment.newInstance(position, MerchandiseOrderActivity.this);
                    fragment = awaitingReceiptFragment;
                    break;
                case 4:
                    completedFragment = SuperAwesomeCardFragment.newInstance(position, MerchandiseOrderActivity.this);
                    fragment = completedFragment;
                    break;
            }
            return fragment;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                MerchandiseOrderActivity.this.finish();
                break;
            case R.id.include_err:
                initData();
                break;
        }
    }

    public void ItemClick(int position) {//显示订单详情
        // position indexes merchandiseOrders, which holds the latest response for the current
        // state filter.
        Intent intent = new Intent(this, MerchandiseOrderDetailActivity.class);
        intent.putExtra("orderId", merchandiseOrders.get(position).OrderID);
        // OrderState 0 sets the DZBPay extra to true and every other state sets it to false; for
        // example, an order with OrderState 2 opens its detail screen with DZBPay=false.
        if (merchandiseOrders.get(position).OrderState == 0) {
            intent.putExtra("DZBPay", true);
        } else {
            intent.putExtra("DZBPay", false);
        }
        startActivity(intent);
    }
}
