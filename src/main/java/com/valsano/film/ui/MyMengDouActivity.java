/*
 * Shows the user's balance and a set of reward task rows, each either greyed as done or clickable
 * to go and do it. initData fetches the user's reward records, and setData sorts them by Remark
 * text into four model fields that decide, row by row, between the done look and a click listener.
 * The sign-in row instead follows the cached login info's report flag, which doReport both updates
 * on screen and saves. After other screens, onResume reloads the records, and onActivityResult
 * refetches only the balance.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.DataStringBean;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MDRecordBean;
import com.valsano.film.entity.UserInfo;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.widget.ObservableScrollView;
import com.valsano.film.widget.ScrollViewListener;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MyMengDouActivity extends BaseActivity implements View.OnClickListener, ScrollViewListener {
    private ObservableScrollView scrollView;
    private TextView tv_number, tv_mengdou_num, tv_mengdou_num1, tv_mengdou_num2, tv_nick_complete, tv_photo_complete, tv_project_complete, tv_yq_complete, tv_qd_complete, tv_qd_num;
    /**
     * Records from the last successful load; cleared and refilled on each success.
     */
    private List<MDRecordBean.MDRecordModel> mDatas = new ArrayList<>();
    private LinearLayout ll_mx, ll_tx;
    private AppContext appContext;
    private ImageView arrow, arrow1, arrow2, iv_arrow_yq, iv_arrow_qd;
    /**
     * Set by setData to the matching record for each task; they are only ever assigned, never
     * reset, so a task once seen as done stays done while the activity lives.
     */
    private MDRecordBean.MDRecordModel projectModel, friendModel, nickModel, photoModel;
    private UserModel user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mengdou);
        appContext = (AppContext) getApplication();
        // Cached login info supplies the starting balance and the sign-in flag read in setData.
        user = appContext.getLoginInfo();
        initView();
        // onResume also calls initData, so the records are requested again each time the activity
        // comes to the front.
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.GuessBeanRecord;
        OkGo.<LzyResponse<List<MDRecordBean.MDRecordModel>>>get(url).params(params).execute(new DialogCallback<LzyResponse<List<MDRecordBean.MDRecordModel>>>(this) {

            @Override
            public void onSuccess(LzyResponse<List<MDRecordBean.MDRecordModel>> mModel, Call call, Response response) {
                // Only a success code with non-null Data reaches setData; any other code leaves
                // the rows as they were and shows no message.
                if (mModel.Code.equals("100")) {
                    mDatas.clear();
                    if (mModel.Data != null) {
                        mDatas.addAll(mModel.Data);
                        setData();
                    }
                }
            }


            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                handleError(call, response, e);
                // One specific authorisation-failure message logs the user out and opens the login
                // screen; this activity is not finished and stays beneath it.
                if ("用户授权信息无效".equals(e.getMessage())) {
                    appContext.Logout();
                    Intent intent = new Intent(MyMengDouActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void setData() {
        // Records are matched by Remark: exact text for the two profile tasks, substring for
        // project and invite. Order matters, since a remark caught by an earlier test never
        // reaches a later one, and when several records match one task the last of them wins.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).Remark.equals("设置昵称")) {
                nickModel = mDatas.get(i);
            } else if (mDatas.get(i).Remark.equals("设置头像")) {
                photoModel = mDatas.get(i);
            } else if (mDatas.get(i).Remark.contains("项目")) {
                projectModel = mDatas.get(i);
            } else if (mDatas.get(i).Remark.contains("邀请好友")) {
                friendModel = mDatas.get(i);

            }
        }

        // A done task gets its label shown, its reward badge greyed and its arrow hidden; an open
        // task instead gets a click listener that routes the row to onClick.
        if (projectModel != null) {
            tv_project_complete.setVisibility(View.VISIBLE);
            tv_mengdou_num.setBackgroundResource(R.drawable.hui_btn_bg);
            arrow.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_tzxm).setOnClickListener(this);
        }
        if (photoModel != null) {
            tv_photo_complete.setVisibility(View.VISIBLE);
            tv_mengdou_num1.setBackgroundResource(R.drawable.hui_btn_bg);
            arrow1.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_sztx).setOnClickListener(this);
        }
        if (nickModel != null) {
            tv_nick_complete.setVisibility(View.VISIBLE);
            tv_mengdou_num2.setBackgroundResource(R.drawable.hui_btn_bg);
            arrow2.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_sznc).setOnClickListener(this);
        }
        if (friendModel != null) {
            tv_yq_complete.setVisibility(View.VISIBLE);
            tv_mengdou_num.setBackgroundResource(R.drawable.hui_btn_bg);
            iv_arrow_yq.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_yq).setOnClickListener(this);
        }

        // Sign-in follows the stored report flag, not the records: "0" means not yet signed in, so
        // the row becomes clickable; any other value shows it as already done.
        if (user.getReport().equals("0")) {
            findViewById(R.id.rl_qd).setOnClickListener(this);
            tv_qd_complete.setText("签到");
            tv_qd_complete.setTextColor(Color.parseColor("#ed3751"));
        } else {
            tv_qd_complete.setText("今日已签到");
            tv_qd_complete.setTextColor(Color.parseColor("#888888"));
            iv_arrow_qd.setVisibility(View.INVISIBLE);
            tv_qd_num.setBackgroundResource(R.drawable.hui_btn_bg);
        }

    }

    private void initView() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("\u6211\u7684\u8394\u8c46");
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        tv_number = (TextView) findViewById(R.id.tv_number);
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        ll_mx = (LinearLayout) findViewById(R.id.ll_mx);
        ll_tx = (LinearLayout) findViewById(R.id.ll_tx);
        tv_qd_num = (TextView) findViewById(R.id.tv_qd_num);
        // The starting balance comes from the cached login info, blank when there is none;
        // doReport and initMyData overwrite it later.
        tv_number.setText(user == null ? "" : user.getGuessBean());
        tv_mengdou_num = (TextView) findViewById(R.id.tv_mengdou_num);
        tv_mengdou_num1 = (TextView) findViewById(R.id.tv_mengdou_num1);
        tv_mengdou_num2 = (TextView) findViewById(R.id.tv_mengdou_num2);
        tv_nick_complete = (TextView) findViewById(R.id.tv_nick_complete);
        tv_photo_complete = (TextView) findViewById(R.id.tv_photo_complete);
        tv_project_complete = (TextView) findViewById(R.id.tv_project_complete);
        tv_yq_complete = (TextView) findViewById(R.id.tv_yq_complete);
        tv_qd_complete = (TextView) findViewById(R.id.tv_qd_complete);
        arrow = (ImageView) findViewById(R.id.arrow);
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        iv_arrow_yq = (ImageView) findViewById(R.id.iv_arrow_yq);
        iv_arrow_qd = (ImageView) findViewById(R.id.iv_arrow_qd);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        ll_mx.setOnClickListener(this);
        ll_tx.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onClick(View view) {
        // One shared Intent: each case either sets a target class on it or uses it to carry a
        // result.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_tzxm://投资项目
                // Result code 2 is returned to the caller and this screen closes instead of
                // opening anything.
                setResult(2, intent);
                finish();
                break;
            case R.id.rl_sztx://设置头像
            case R.id.rl_sznc://设置昵称
                intent.setClass(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_yq://邀请
                intent.setClass(this, InviteFriendActivity.class);
                // Request code 1 pairs with onActivityResult, which refetches the balance when
                // this screen returns result 2.
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_qd://签到
                doReport();
                break;

            case R.id.ll_tx://提现
                intent.setClass(this, TiXingActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_mx://明细
                intent.setClass(this, MengDouDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_top_back:
                finish();
                break;

        }
    }

    private void doReport() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.ReportData;
        OkGo.<LzyResponse<DataStringBean.DataString>>get(url).params(params).execute(new DialogCallback<LzyResponse<DataStringBean.DataString>>(this) {
            @Override
            public void onSuccess(LzyResponse<DataStringBean.DataString> mModel, Call call, Response response) {
                // On success the balance view shows the returned Extend value, and the row takes
                // its done look and is disabled, so this screen cannot send sign-in twice.
                if (mModel.Code.equals("100")) {
                    tv_number.setText(mModel.Extend);
                    tv_qd_num.setBackgroundResource(R.drawable.hui_btn_bg);
                    tv_qd_complete.setVisibility(View.VISIBLE);
                    tv_qd_complete.setText("今日已签到");
                    iv_arrow_qd.setVisibility(View.INVISIBLE);
                    tv_qd_complete.setTextColor(Color.parseColor("#888888"));
                    findViewById(R.id.rl_qd).setEnabled(false);
                    // Kept, so that a reload shows today's sign-in as done.
                    user.setReport("1");
                    appContext.ModifyProperty("user.report", "1");
                }
                // Shown for every response code, so a refusal from the server still reaches the
                // user.
                ToastUtil.showToast(MyMengDouActivity.this, mModel.Msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                handleError(call, response, e);
            }
        });
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The invite and withdraw screens both use request code 1; only result 2 from either one
        // triggers a balance reload.
        if (requestCode == 1 && resultCode == 2) {
            initMyData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMyData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.PersonalData;
        OkGo.<LzyResponse<UserInfo>>get(url).tag(this).params(params).execute(new DialogCallback<LzyResponse<UserInfo>>(this) {
            @Override
            public void onSuccess(LzyResponse<UserInfo> userInfo, Call call, Response response) {
                // Null Data leaves the balance as it is, and a null balance is saved as an empty
                // string, so the stored property is never null.
                if (userInfo.Data != null) {
                    tv_number.setText(userInfo.Data.getGuessBean());
                    appContext.ModifyProperty("user.guessbean", userInfo.Data.getGuessBean() == null ? "" : userInfo.Data.getGuessBean());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
            }
        });
    }

}
