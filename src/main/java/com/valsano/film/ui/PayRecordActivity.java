/*
 * Lists the user's income and expense records in a ListView through PayRecordAdapter. It fetches
 * them on start, on pull-to-refresh and when the error or empty panel is tapped. mDatas is the one
 * list the adapter was given, so each successful load clears and refills it in place and then
 * notifies the adapter. The include_err view serves as both the empty-state panel and the error
 * panel. Loading more is turned off, and once a pull has started, each reply ends the refresh
 * animation.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.PayRecordAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.BalanceBean;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.widget.EBaoRefreshViewHolder;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayRecordActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    /**
     * The adapter keeps this list, so it must be changed in place; assigning a new list here would
     * leave the adapter showing the old one.
     */
    private List<BalanceBean.BalanceModel> mDatas = new ArrayList<>();
    private PayRecordAdapter adapter;
    private BGARefreshLayout mRefreshLayout;
    private AppContext appContext;
    private View include_err;
    private ImageView iv_common;
    private TextView tv_tip;
    private TextView tv_refreshen;
    /**
     * Stays null until the first pull-to-refresh, so the load from onCreate and loads started by
     * tapping the panel do not try to end a refresh.
     */
    private BGARefreshLayout bga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_record);
        appContext = (AppContext) getApplication();
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
        initData();
    }


    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("收支明细");
        listView = (ListView) findViewById(R.id.listview);
        initRefreshLayout();
        adapter = new PayRecordAdapter(this, mDatas);
        listView.setAdapter(adapter);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        include_err.setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.UserProfit;
        OkGo.<LzyResponse<List<BalanceBean.BalanceModel>>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<List<BalanceBean.BalanceModel>>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<List<BalanceBean.BalanceModel>> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            // The list is emptied before the null check, so a "100" reply with no
                            // Data clears the stored rows without notifying the adapter.
                            mDatas.clear();
                            if (mModel.Data != null) {
                                // An empty result shows the empty message and icon with the
                                // refresh hint hidden; a non-empty result hides the panel.
                                if (mModel.Data.size() == 0) {
                                    tv_tip.setText("暂时没有相关记录");
                                    iv_common.setBackgroundResource(R.mipmap.empty);
                                    tv_refreshen.setVisibility(View.GONE);
                                    include_err.setVisibility(View.VISIBLE);
                                } else {
                                    include_err.setVisibility(View.GONE);
                                }
                                mDatas.addAll(mModel.Data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any other reply code shows the same empty panel but leaves mDatas
                            // untouched, so earlier rows stay in the list.
                            tv_tip.setText("暂时没有相关记录");
                            iv_common.setBackgroundResource(R.mipmap.empty);
                            tv_refreshen.setVisibility(View.GONE);
                            include_err.setVisibility(View.VISIBLE);
                        }

                        if (bga != null) {
                            bga.endRefreshing();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        // One server message logs the user out and opens the login screen on top;
                        // this screen is not finished.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(PayRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        // The error path shows the panel without setting its text or icon, so it
                        // keeps whatever it last displayed, including a refresh hint hidden by an
                        // earlier empty result.
                        include_err.setVisibility(View.VISIBLE);

                        if (bga != null) {
                            bga.endRefreshing();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_top_back) {
            finish();
        } else if (v.getId() == R.id.include_err) {
            initData();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Keeps the layout so that the reply to this request can end its refresh animation.
        this.bga = refreshLayout;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means a pull past the end never starts a load, so the list is always
        // fetched as a whole.
        return false;
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        // Installs the custom header holder on the layout before any pull can start; the delegate
        // set above routes a pull to onBGARefreshLayoutBeginRefreshing.
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(this, true, "我的资产收支明细");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
}
