/*
 * Shows the user's invite history as an expandable list of at most two groups, direct and indirect
 * invites, from one GET to the invitation data endpoint. onCreate wires the views in initView
 * before initData runs, since the response callback writes into those views. An empty result turns
 * the include_err view into an empty-state page, and tapping that view repeats initData. After
 * loading, all groups are expanded, and group clicks are consumed so the groups stay open.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.adapter.CollocationListAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.CollocationPackageBean;
import com.valsano.film.entity.InviteHistory;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class InviteHistoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Replaced by a new list on each successful non-empty load; holds only groups that have
     * entries.
     */
    private List<CollocationPackageBean> collocationList;
    private CollocationListAdapter myAdapter;
    private ExpandableListView elv_collocation;
    private TextView tv_tip;
    private TextView tv_refreshen;
    private View include_err;
    private ImageView iv_common;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_history);
        initView();
        initData();

    }

    /**
     * Sends an empty parameter map and lets DialogCallback parse the body into
     * LzyResponse<InviteHistory>. Only Code "100" with non-null Data updates the screen; any other
     * result leaves the views as they were.
     */
    public void initData() {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.GetInvitationData;
        OkGo.get(url).params(params)
                .execute(new DialogCallback<LzyResponse<InviteHistory>>(this, false) {

                    @Override
                    public void onSuccess(LzyResponse<InviteHistory> inviteHistory, Call call, Response response) {
                        if (inviteHistory.Code.equals("100") && inviteHistory.Data != null) {


                            // Both lists are empty: the refresh text is hidden and the error
                            // include is reused as an empty-state page.
                            if (inviteHistory.Data.listEntityOne.size() == 0 && inviteHistory.Data.listEntityTwo.size() == 0) {
                                tv_tip.setText("你还没有邀请好友");
                                tv_refreshen.setVisibility(View.GONE);
                                iv_common.setBackgroundResource(R.mipmap.empty);
                                include_err.setVisibility(View.VISIBLE);
                            } else {
                                include_err.setVisibility(View.GONE);

                                collocationList = new ArrayList<>();
                                collocationList.clear();
                                CollocationPackageBean directGroup = new CollocationPackageBean();
                                CollocationPackageBean indirectGroup = new CollocationPackageBean();
                                // Group titles show the server-reported counts listEntityOneNum
                                // and listEntityTwoNum in brackets, e.g. "(3)", not the list
                                // sizes.
                                directGroup.setName("直接邀请(" + inviteHistory.Data.listEntityOneNum + ")");
                                directGroup.setCollocationSkuDoList(inviteHistory.Data.listEntityOne);
                                // Type 1 marks direct invites; indirectGroup below gets type 2 for
                                // indirect ones.
                                directGroup.setType(1);

                                indirectGroup.setName("间接邀请(" + inviteHistory.Data.listEntityTwoNum + ")");
                                indirectGroup.setCollocationSkuDoList(inviteHistory.Data.listEntityTwo);
                                indirectGroup.setType(2);


                                // Each group is added only if its list has entries, so with direct
                                // invites alone the adapter gets one group at position 0.
                                if (inviteHistory.Data.listEntityOne.size() > 0) {
                                    collocationList.add(directGroup);
                                }

                                if (inviteHistory.Data.listEntityTwo.size() > 0) {
                                    collocationList.add(indirectGroup);
                                }

                                // A new adapter replaces any earlier one, so a retry shows the new
                                // data without groups from the previous load.
                                myAdapter = new CollocationListAdapter(InviteHistoryActivity.this, elv_collocation, collocationList);
                                elv_collocation.setAdapter(myAdapter);
                                // Expands every group up front; with the group click listener from
                                // initView they then cannot be collapsed.
                                for (int i = 0; i < myAdapter.getGroupCount(); i++) {
                                    elv_collocation.expandGroup(i);
                                }

                            }

                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After the base callback's own handling and a log line, the failure is
                        // passed on to the activity's handleError.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        InviteHistoryActivity.this.handleError(call, response, e);
                    }
                });

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("邀请记录");
        include_err = findViewById(R.id.include_err);
        iv_common = (ImageView) findViewById(R.id.iv_common);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        tv_refreshen = (TextView) findViewById(R.id.tv_refreshen);

        // The error and empty-state include also works as a retry button.
        include_err.setOnClickListener(this);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        elv_collocation = (ExpandableListView) findViewById(R.id.elv_collocation);
        elv_collocation.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //不可关闭列表
                return true;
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
                // Reloads with a new request; initData rebuilds the list and adapter from scratch.
                initData();
                break;
            default:
                break;
        }
    }
}
