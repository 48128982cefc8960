/*
 * Shows the logged-in user's record list, fetched from ApiUrl.GuessBeanRecord and drawn in a
 * vertical RecyclerView. onCreate caches the login info, binds the views, then calls initData. A
 * response with Code "100" refills mDatas, builds a new MDMXAdapter, and shows the empty panel
 * when there are no rows. A tapped row whose Remark equals "提现" opens TiXingDetailActivity. On
 * failure the error goes to handleError, and an authorization message forces a logout and opens
 * the login screen; tapping the error panel sends the request again.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.MDMXAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MDRecordBean;
import com.valsano.film.entity.UserModel;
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
 * @描述 莔豆明细的画面
 */
public class MengDouDetailActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private MDMXAdapter mAdapter;
    /**
     * Backing list passed to each new MDMXAdapter; it is cleared and refilled on each successful
     * response.
     */
    private List<MDRecordBean.MDRecordModel> mDatas = new ArrayList<>();
    private RelativeLayout rl_bar;
    private MDRecordBean.MDRecordModel nickModel;
    private MDRecordBean.MDRecordModel photoModel;
    private MDRecordBean.MDRecordModel projectModel;
    private View include_err;
    private TextView tv_tip, tv_refreshen;
    private ImageView iv_common;
    private UserModel user;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mengdou_detail);
        // The Application is cast to AppContext; both the login lookup here and the Logout call in
        // onError use this reference.
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        // Views must be bound before initData runs, because its callbacks write into tv_tip,
        // include_err, iv_common and mRecyclerView.
        initView();
        initData();
    }

    private void initData() {
        // The request carries an empty parameter map; only the URL selects the data.
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.GuessBeanRecord;
        OkGo.<LzyResponse<List<MDRecordBean.MDRecordModel>>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<List<MDRecordBean.MDRecordModel>>>(MengDouDetailActivity.this) {

                    @Override
                    public void onSuccess(LzyResponse<List<MDRecordBean.MDRecordModel>> mModel, Call call, Response response) {
                        // Only code "100" counts as success; any other code leaves the list and
                        // adapter as they were.
                        if (mModel.Code.equals("100")) {
                            mDatas.clear();
                            if (mModel.Data != null) {
                                mDatas.addAll(mModel.Data);
                                // A new adapter is built on each success instead of reusing the
                                // old one, so the click listener below is attached again each
                                // time.
                                mAdapter = new MDMXAdapter(MengDouDetailActivity.this, mDatas);
                                mRecyclerView.setAdapter(mAdapter);
                                // An empty Data list still installs an adapter, then shows
                                // include_err with the empty image and hides the refresh hint; for
                                // example, Data = [] gives size 0 and takes this branch.
                                if (mDatas.size() == 0) {
                                    tv_tip.setText("暂无数据");
                                    tv_refreshen.setVisibility(View.GONE);
                                    iv_common.setBackgroundResource(R.mipmap.empty);
                                    include_err.setVisibility(View.VISIBLE);
                                }
                                mAdapter.setOnItemClickListener(new MDMXAdapter.onRecyclerViewItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, MDRecordBean.MDRecordModel data) {
                                        // Only rows whose Remark equals the fixed label "提现" open
                                        // the detail screen, which gets PkGuid under the key
                                        // "bguid"; taps on other rows do nothing.
                                        if (data != null && data.Remark.equals("提现")) {
                                            Intent i = new Intent();
                                            i.setClass(MengDouDetailActivity.this, TiXingDetailActivity.class);
                                            i.putExtra("bguid", data.PkGuid);
                                            startActivity(i);
                                        }
                                    }
                                });
                            }
                            // The null guard is needed because mAdapter stays null until the first
                            // success that carries non-null Data.
                            if (mAdapter != null) mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        // When the failure message matches this authorization text, the user is
                        // logged out and LoginActivity opens; this activity is not finished and
                        // stays on the back stack.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(MengDouDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Sets the title, applies ImageReSizeUtil.initState to the top bar, makes the error panel a
     * retry button, and gives the list a vertical LinearLayoutManager.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("\u8394\u8c46\u660e\u7ec6");
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        include_err.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MengDouDetailActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.ll_top_back).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        // Resuming does not reload; data loads only from onCreate and from taps on include_err.
        super.onResume();
    }

    /**
     * The back button closes the screen; a tap on include_err loads the records again.
     */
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

}
