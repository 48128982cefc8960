/*
 * Shows the logged-in user's interview projects in a pull-to-refresh list, and opens a project's
 * details when a row is tapped. onCreate sets up the views, then initData requests the list by the
 * user's mobile number. Its callback refills the interviews list that the adapter was built on and
 * switches the shared error/empty panel. The same initData serves the first load, each pull
 * refresh and each tap on the error panel; bga is remembered only from the first pull on, so that
 * later responses can stop the refresh.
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

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.InterviewAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.InterviewBean;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserModel;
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

public class MyInterviewActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private ListView listView;
    private InterviewAdapter interviewAdapter;
    /**
     * Backing list handed to the adapter and read by the item click handler; it is refilled in
     * place, never replaced, so list view positions match indices here.
     */
    private List<InterviewBean.InterviewModel> interviews = new ArrayList<>();
    private BGARefreshLayout mRefreshLayout;
    /**
     * Null until the first pull refresh sets it; it then stays set, so loads started from the
     * error panel also end refreshing on that layout.
     */
    private BGARefreshLayout bga;
    /**
     * One panel serves both the empty-result message and the load-failure state with its retry
     * text.
     */
    private View include_err;
    private ImageView iv_common;
    private TextView tv_tip, tv_refreshen;
    private UserModel user;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_project);
        View view = findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        appContext = (AppContext) getApplication();
        // Login info is read once here; initData sends its mobile number as the tel parameter.
        user = appContext.getLoginInfo();
        // initView must run first: initData's callbacks write to include_err, tv_tip, iv_common
        // and the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("约谈项目");
        listView = (ListView) this.findViewById(R.id.listview);
        initRefreshLayout();
        interviewAdapter = new InterviewAdapter(this, true, interviews);
        listView.setAdapter(interviewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyInterviewActivity.this, ProjectDetailActivity.class);
                // position indexes interviews directly because the adapter was built on this same
                // list.
                intent.putExtra("itemId", interviews.get(position).itemId);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);
        // A tap on the error panel reloads through onClick, giving a retry after a failure or an
        // empty result.
        include_err.setOnClickListener(this);

    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", user.getMobile());
        String url = ApiUrl.MyInterview;
        OkGo.<LzyResponse<List<InterviewBean.InterviewModel>>>get(url).params(params).execute(new DialogCallback<LzyResponse<List<InterviewBean.InterviewModel>>>(this, false) {

            @Override
            public void onSuccess(LzyResponse<List<InterviewBean.InterviewModel>> interviewBean, Call call, Response response) {
                // "100" is the success code; any other code only toasts the server message and
                // keeps the current list on screen.
                if (interviewBean.Code.equals("100")) {
                    if (interviewBean.Data.size() == 0) {
                        tv_tip.setText("暂时没有相关记录");
                        iv_common.setBackgroundResource(R.mipmap.empty);
                        // With zero records the empty image and no-records tip appear and the
                        // retry text is hidden.
                        tv_refreshen.setVisibility(View.GONE);
                        include_err.setVisibility(View.VISIBLE);
                    } else {
                        include_err.setVisibility(View.GONE);
                    }
                    interviews.clear();
                    interviews.addAll(interviewBean.Data);
                    interviewAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(MyInterviewActivity.this, interviewBean.Msg);
                }
                // Reached for every response code, so a pull refresh stops whether or not the load
                // succeeded.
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
                // Resource 0 clears an empty image left by an earlier empty result, and the retry
                // text is made visible.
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
    public void onClick(View view) {
        if (view.getId() == R.id.ll_top_back) {
            finish();
        } else if (view.getId() == R.id.include_err) {
            initData();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        bga = refreshLayout;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more; the whole list comes from one request.
        return false;
    }

    private void initRefreshLayout() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(this, true, "我的约谈项目");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }


}
