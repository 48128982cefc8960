/*
 * Shows a refreshable list of GuessMovie entries loaded from ApiUrl.ClientGuessMovie through OkGo,
 * swapping the list for an error or empty view when the response fails or carries nothing. A load
 * runs each time the fragment becomes visible to the user, on pull-to-refresh, and when the error
 * view is tapped, and every load refills the one guessMovieList instance that the adapter also
 * reads. The refresh layout handed in by the pull callback is kept so that any later load,
 * whatever started it, can end its spinner. The right title bar button builds a full-screen dialog
 * whose three buttons share one listener.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valsano.film.AppContext;
import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.adapter.GuessMovieAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.GuessMovie;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.library.titlebar.BGATitleBar;
import com.valsano.film.util.DebugLog;
import com.valsano.film.widget.EBaoRefreshViewHolder;
import com.jpeng.jptabbar.JPTabBar;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class Tab2Pager extends Fragment implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    private BGATitleBar mTitleBar;
    private MainActivity context;
    /**
     * Created once and only ever cleared and refilled, so every adapter built over it sees the
     * same instance.
     */
    private List<GuessMovie> guessMovieList = new ArrayList<>();
    private GuessMovieAdapter adapter;
    private TextView tv_tip;
    private View include_err;
    /**
     * Stays null until the first pull-to-refresh and keeps that layout afterwards; used only to
     * call endRefreshing.
     */
    private BGARefreshLayout bga;
    private ListView lv_film;
    private Dialog dialog_more;
    private ImageView iv_common;
    private BGARefreshLayout mRefreshLayout;
    private TextView tv_refreshen;
    private AppContext appContext;
    private JPTabBar mTabBar;

    /**
     * Takes no arguments and sets nothing, because all state is built in onCreateView.
     */
    public static Tab2Pager newInstance() {
        return new Tab2Pager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.tab2, null);
        // initData reads lv_film, mRefreshLayout, include_err, tv_tip, iv_common and tv_refreshen,
        // so it can only work after this call has assigned them.
        init(layout);
        return layout;
    }

    private void init(View layout) {
        // Runs before context is assigned, which is why initRefreshLayout calls getActivity
        // itself.
        initRefreshLayout(layout);
        context = (MainActivity) getActivity();
        appContext = (AppContext) context.getApplication();
        mTabBar = context.getTabbar();
        mTitleBar = (BGATitleBar) layout.findViewById(R.id.title_bar);
        include_err = layout.findViewById(R.id.include_err);
        // Tapping the error view goes to onClick below, which starts a new load.
        include_err.setOnClickListener(this);
        iv_common = (ImageView) layout.findViewById(R.id.iv_common);
        tv_tip = (TextView) layout.findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) layout.findViewById(R.id.tv_refreshen);
        lv_film = (ListView) layout.findViewById(R.id.lv_film);
        // The adapter is given the list field itself, so changes to guessMovieList show up after
        // notifyDataSetChanged.
        adapter = new GuessMovieAdapter(context, guessMovieList);
        lv_film.setAdapter(adapter);
        initTitleBar();
        DebugLog.e("tab2 first");
    }

    private void initTitleBar() {
        /**
         * 设置具体的点击事件
         */
        mTitleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {

            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // A new dialog is built on every tap and stored in dialog_more, which ClickDialog
                // dismisses, so its buttons always close the dialog shown last.
                dialog_more = buildAlertDialog_more();
                dialog_more.show();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    public void initData() {
        String url = ApiUrl.ClientGuessMovie;
        // The request is tagged with the activity, so calls to OkGo that cancel by tag can find
        // it; the false argument goes to DialogCallback unchanged.
        OkGo.get(url).tag(context).execute(new DialogCallback<LzyResponse<List<GuessMovie>>>(context, false) {

            @Override
            public void onSuccess(LzyResponse<List<GuessMovie>> guessMovieListData, Call call, Response response) {
                // Cleared before the null check, so a response without Data also empties the list.
                guessMovieList.clear();
                if (guessMovieListData.Data != null) {
                    guessMovieList.addAll(guessMovieListData.Data);
                    // A fresh adapter is set over the same list on every success, so the ListView
                    // is rebound each time.
                    adapter = new GuessMovieAdapter(context, guessMovieList);
                    lv_film.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Three outcomes: a non-empty list shows the refresh layout; an empty list or
                    // null Data shows the error view with the empty image and hides the refresh
                    // hint.
                    if (guessMovieList.size() > 0) {
                        mRefreshLayout.setVisibility(View.VISIBLE);
                        include_err.setVisibility(View.GONE);
                    } else {
                        mRefreshLayout.setVisibility(View.GONE);
                        include_err.setVisibility(View.VISIBLE);
                        tv_tip.setText("暂时没有玩票儿");
                        iv_common.setBackgroundResource(R.mipmap.empty);
                        tv_refreshen.setVisibility(View.GONE);
                    }
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                    include_err.setVisibility(View.VISIBLE);
                    tv_tip.setText("暂时没有玩票儿");
                    iv_common.setBackgroundResource(R.mipmap.empty);
                    tv_refreshen.setVisibility(View.GONE);
                }
                // Null only if no pull-to-refresh has happened yet; otherwise the spinner is ended
                // even when the load came from visibility or a tap.
                if (bga != null) {
                    bga.endRefreshing();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                // The error view is shown with its refresh hint, whatever an earlier empty result
                // set.
                include_err.setVisibility(View.VISIBLE);
                tv_tip.setText("暂无数据");
                // Resource id 0 removes any background image an earlier empty result put on
                // iv_common.
                iv_common.setBackgroundResource(0);
                tv_refreshen.setVisibility(View.VISIBLE);
                mRefreshLayout.setVisibility(View.GONE);
                if (bga != null) {
                    bga.endRefreshing();
                }
            }
        });
    }

    private Dialog buildAlertDialog_more() {
        /**
         * 在这里实例化dialog
         */
        Dialog builder = new Dialog(context, R.style.Transparent);
        //加载弹窗布局
        View layout = View.inflate(context, R.layout.dialog_play_more, null);
        /**
         * 获取窗口的宽高
         */
        Display display = context.getWindowManager().getDefaultDisplay();
        // The dialog layout params below take these full display sizes, so the dialog covers the
        // whole screen.
        int width = display.getWidth();
        int height = display.getHeight();
        /**
         *  通过dialog的对象调用setContentView,将已经加载好的布局文件设进来
         *  注意这里的dialog的对象应该是代码的第一句实例化的dialog对象不要写new dialog();
         *  而是builder.setContentView();
         */
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        builder.setContentView(layout, layoutParams);
        /**
         * 为弹窗中的按钮设置点击事件
         */
        ClickDialog clickDialog = new ClickDialog();
        layout.findViewById(R.id.iv_jcjl).setOnClickListener(clickDialog);
        layout.findViewById(R.id.iv_wfgz).setOnClickListener(clickDialog);
        layout.findViewById(R.id.iv_close).setOnClickListener(clickDialog);
        return builder;
    }

    /**
     * One instance handles all three dialog buttons and branches on the view id; each branch ends
     * by dismissing dialog_more.
     */
    private class ClickDialog implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_jcjl:
                    // Without a login the user is sent to LoginActivity rather than
                    // QuizRecordActivity; the dialog is dismissed either way.
                    if (appContext.isLogin()) {
                        intent.setClass(context, QuizRecordActivity.class);
                        startActivity(intent);
                        dialog_more.dismiss();
                    } else {
                        // 页面跳转
                        intent.setClass(context, LoginActivity.class);
                        context.startActivity(intent);
                        dialog_more.dismiss();
                    }
                    break;
                case R.id.iv_wfgz:
                    intent.setClass(context, WebActivity.class);
                    // WebActivity receives the page address under "url" and its title under
                    // "name".
                    intent.putExtra("url", "http://movies.example/html/playRule.html");
                    intent.putExtra("name", "玩法规则");
                    startActivity(intent);
                    dialog_more.dismiss();
                    break;
                case R.id.iv_close:
                    dialog_more.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Saved so that initData's callbacks can end this layout's refreshing state.
        bga = refreshLayout;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout there is nothing more to load, so only pull-to-refresh
        // is supported.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_err:
                initData();
                break;
        }
    }

    /**
     * 获取刷新控件
     */
    private void initRefreshLayout(View layout) {
        // The delegate is this fragment, which routes pull-to-refresh into initData.
        mRefreshLayout = (BGARefreshLayout) layout.findViewById(R.id.rl_modulename_refresh);
        mRefreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的 RefreshViewHolder
        EBaoRefreshViewHolder refreshViewHolder = new EBaoRefreshViewHolder(getActivity(), true, "玩票儿");
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible it reloads, so switching back to it always fetches
        // fresh data.
        if (isVisibleToUser) {
            DebugLog.e("setUserVisibleHint--Tab2");
            initData();
        }
    }
}
