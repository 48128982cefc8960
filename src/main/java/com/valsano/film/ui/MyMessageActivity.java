/*
 * Lists the user's messages in a pull-to-refresh list, with one panel for the empty and failed
 * states. initData runs once from onCreate with no refresh layout, and again with the layout on
 * each pull, so only loads started by a pull end a refresh. Each successful response refills the
 * same messages list the adapter was built on.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.R;
import com.valsano.film.adapter.MyMessageAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MessageBean;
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

public class MyMessageActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    private MyMessageAdapter adapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Backing list given to the adapter; cleared and refilled in place on each success.
     */
    private List<MessageBean.MessageModel> messages = new ArrayList<>();
    private View include_err;
    private ImageView iv_common;
    private TextView tv_tip, tv_refreshen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        // initView must come first: the response callbacks touch include_err, tv_tip, iv_common
        // and the adapter it creates.
        initView();
        initData(null);
    }

    /**
     * bga is null for the first load and the pulling layout otherwise; being final lets both
     * callbacks end that refresh.
     */
    private void initData(final BGARefreshLayout bga) {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.GetMessageData;
        OkGo.<LzyResponse<List<MessageBean.MessageModel>>>get(url).params(params).execute(new DialogCallback<LzyResponse<List<MessageBean.MessageModel>>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<List<MessageBean.MessageModel>> mModel, Call call, Response response) {
                // Any code other than "100" changes nothing on screen; only the refresh, if there
                // is one, is ended below.
                if (mModel.Code.equals("100")) {
                    {
                        // Zero messages show the no-messages tip and empty image with the retry
                        // text hidden; one or more messages hide the panel.
                        if (mModel.Data.size() == 0) {
                            tv_tip.setText("暂时没有消息");
                            iv_common.setBackgroundResource(R.mipmap.empty);
                            tv_refreshen.setVisibility(View.GONE);
                            include_err.setVisibility(View.VISIBLE);
                        } else {
                            include_err.setVisibility(View.GONE);
                        }
                        // The adapter holds this list, so refill it instead of replacing it
                        messages.clear();
                        messages.addAll(mModel.Data);
                        adapter.notifyDataSetChanged();
                    }
                }
                if (bga != null) {
                    bga.endRefreshing();
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                include_err.setVisibility(View.VISIBLE);
                tv_tip.setText("暂无数据");
                // Background 0 removes any empty image left by an earlier empty result.
                iv_common.setBackgroundResource(0);
                // The retry text is shown, but this file sets no click listener on the panel, so
                // reloading is done by pulling down.
                tv_refreshen.setVisibility(View.VISIBLE);
                handleError(call, response, e);
                if (bga != null) {
                    bga.endRefreshing();
                }
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("消息");
        listView = (ListView) this.findViewById(R.id.listview);
        initRefreshLayout();
        adapter = new MyMessageAdapter(this, messages);
        listView.setAdapter(adapter);
        findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        initData(refreshLayout);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more; all messages come in one request.
        return false;
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(this, true, "我的消息");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }


}
