/*
 * Lists the user's orders fetched with orderState 10 in a pull-to-refresh list, and opens a
 * project's detail screen when a row is tapped. onCreate binds the views and the refresh layout,
 * then initData sends a GET. On success the callback refills the shared produces list and installs
 * a new adapter, or shows the empty-state panel. A pull, or a tap on the error panel, runs
 * initData again, and the layout saved in bga stops its spinner once a response or error arrives.
 * One specific error message logs the user out and opens the login screen.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.MyProduceAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MyOrderBean;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.widget.EBaoRefreshViewHolder;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyProduceActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    private BGARefreshLayout mRefreshLayout;
    private MyProduceAdapter adapter;
    /**
     * Backs both the adapter and the row-click lookup. It is cleared and refilled in place on each
     * successful load, so row N always matches produces.get(N).
     */
    private List<MyOrderBean.OrderModel> produces = new ArrayList<>();
    private AppContext appContext;
    private View include_err;
    private ImageView iv_common;
    private TextView tv_tip;
    private TextView tv_refreshen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_project);
        // Kept so onError can call Logout when the server rejects the session.
        appContext = (AppContext) getApplication();
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        // initView runs first so that listView and the error-panel fields exist before any
        // initData callback writes to them.
        initView();
        initData();

    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("我的出品");
        listView = (ListView) findViewById(R.id.listview);
        // Registers this activity as the layout's delegate, so a pull-down calls
        // onBGARefreshLayoutBeginRefreshing.
        initRefreshLayout();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyProduceActivity.this, ProjectDetailActivity.class);
                // The position indexes the same list the adapter was given, so the tapped row's
                // ItemID is passed as the "itemId" extra.
                intent.putExtra("itemId", produces.get(position).ItemID);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        // A tap on the empty or error panel goes to onClick, which reloads the list.
        include_err.setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // Every request sends only this fixed orderState filter and no paging value, so each load
        // fetches the whole list at once.
        params.put("orderState", "10");
        String url = ApiUrl.MyItemOrder;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<List<MyOrderBean.OrderModel>>>(MyProduceActivity.this, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<MyOrderBean.OrderModel>> orderBean, Call call, Response response) {
                        // Only code "100" counts as success. Any other code shows the server's Msg
                        // as a toast and leaves the current list and panel as they were.
                        if (orderBean.Code.equals("100")) {
                            // An empty result keeps the list area but overlays the panel with the
                            // empty image and hides its refresh hint. The success path then still
                            // clears the list and installs an adapter over zero rows.
                            if (orderBean.Data.size() == 0) {
                                tv_tip.setText("暂时没有相关记录");
                                iv_common.setBackgroundResource(R.mipmap.empty);
                                tv_refreshen.setVisibility(View.GONE);
                                include_err.setVisibility(View.VISIBLE);
                            } else {
                                include_err.setVisibility(View.GONE);
                            }
                            produces.clear();
                            produces.addAll(orderBean.Data);
                            // A fresh adapter is created on every load instead of notifying the
                            // old one.
                            adapter = new MyProduceAdapter(MyProduceActivity.this, produces);
                            listView.setAdapter(adapter);
                        } else {
                            ToastUtil.showToast(MyProduceActivity.this, orderBean.Msg);
                        }
                        // bga stays null until the first pull-down, so the load from onCreate and
                        // retries from the error panel skip this call.
                        if (bga != null) {
                            bga.endRefreshing();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // The error view is shown with its refresh hint, whatever an earlier empty
                        // result set.
                        include_err.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂无数据");
                        iv_common.setBackgroundResource(0);
                        tv_refreshen.setVisibility(View.VISIBLE);
                        handleError(call, response, e);
                        if (bga != null) {
                            bga.endRefreshing();
                        }
                        // Matched by exact message text. The user is logged out and the login
                        // screen is started, while this activity stays open beneath it.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(MyProduceActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }

                });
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

    /**
     * Set only when a pull-to-refresh begins, then reused by both callbacks to end the refresh
     * animation.
     */
    private BGARefreshLayout bga;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        bga = refreshLayout;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means load-more is never handled, so the list is only ever reloaded
        // whole.
        return false;
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(this, true);
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
}
