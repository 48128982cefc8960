/*
 * Shows the user's saved projects in a pull-to-refresh list and opens a project's detail screen on
 * tap. initData fetches the whole list with one GET, replaces the contents of collections, and
 * sets a new adapter over it. The include_err view does double duty: it is the empty-state notice
 * when the list is empty and the tap-to-retry notice when the request fails. A tap on it, or a
 * pull on the refresh layout, runs initData again. The pull also stores the layout in bga so the
 * reply can end the refresh animation.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.R;
import com.valsano.film.adapter.CollectionAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.CollecttionsBean;
import com.valsano.film.entity.LzyResponse;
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

public class CollectionProjectActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    private ListView listView;
    /**
     * Backs the adapter and the item-click lookup, so list positions are indexes into this list.
     */
    private List<CollecttionsBean.CollectionModel> collections = new ArrayList<>();
    private CollectionAdapter collectionAdapter;
    private BGARefreshLayout mRefreshLayout;
    /**
     * Null until the first pull-to-refresh, after which the reply callbacks use it to stop the
     * spinner. Loads from onCreate or from a retry tap before any pull find it null and skip that
     * step.
     */
    private BGARefreshLayout bga;
    private View include_err;
    private ImageView iv_common;
    private TextView tv_tip, tv_refreshen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_project);
        View v = findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, v);
        initView();
        // Called after initView because the reply callbacks use the views it looks up.
        initData();
    }

    private void initView() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("收藏项目");
        listView = (ListView) findViewById(R.id.listview);
        initRefreshLayout();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CollectionProjectActivity.this, ProjectDetailActivity.class);
                // Safe to index by position because the adapter was built from this same list.
                intent.putExtra("itemId", collections.get(position).ItemID);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        include_err.setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.MyCollectionData;
        // Sends no query parameters and fetches the full list each time; there is no paging.
        OkGo.<LzyResponse<List<CollecttionsBean.CollectionModel>>>get(url).params(params)
                .execute(new DialogCallback<LzyResponse<List<CollecttionsBean.CollectionModel>>>(this, false) {
                    @Override
                    public void onSuccess(LzyResponse<List<CollecttionsBean.CollectionModel>> collectionBean, Call call, Response response) {
                        if (collectionBean.Code.equals("100")) {
                            // On an empty list the notice says there are no saved items and shows
                            // the empty image. The retry text is hidden, though include_err still
                            // reacts to taps.
                            if (collectionBean.Data.size() == 0) {
                                tv_tip.setText("你还没有收藏过");
                                tv_refreshen.setVisibility(View.GONE);
                                iv_common.setBackgroundResource(R.mipmap.empty);
                                include_err.setVisibility(View.VISIBLE);
                            } else {
                                include_err.setVisibility(View.GONE);
                            }
                            // Cleared and refilled rather than appended, so a refresh never shows
                            // an item twice.
                            collections.clear();
                            collections.addAll(collectionBean.Data);
                            collectionAdapter = new CollectionAdapter(CollectionProjectActivity.this, true, collections);
                            listView.setAdapter(collectionAdapter);

                        } else {
                            // Any other code shows the server's message and leaves the previous
                            // list and notice as they were.
                            ToastUtil.showToast(CollectionProjectActivity.this, collectionBean.Msg);
                        }
                        // Runs for every reply code, so the refresh spinner never stays stuck.
                        if (bga != null) {
                            bga.endRefreshing();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // On failure the notice shows "no data" with the retry text and no image.
                        // Tapping it calls initData again through onClick.
                        include_err.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂无数据");
                        iv_common.setBackgroundResource(0);
                        tv_refreshen.setVisibility(View.VISIBLE);
                        handleError(call, response, e);
                        if (bga != null) {
                            bga.endRefreshing();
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


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Keeps the layout so the reply from initData can call endRefreshing on it.
        bga = refreshLayout;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, since each request already fetches the whole list.
        return false;
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(this, true, "我收藏的电影");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }
}
