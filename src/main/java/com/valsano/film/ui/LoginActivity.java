/*
 * Shows a login form whose account field is prefilled with the stored mobile number, checks that
 * both fields are filled in, and posts the phone number and password to the login endpoint. When
 * the response Code is "100", it saves the returned user data, account and password into the
 * application context, sets result code 2 and finishes. A global layout listener compares the root
 * view's visible bottom edge with the first value it measured. When the visible area shrinks it
 * switches to a compact layout, and it restores the full layout otherwise. onClick dispatches
 * every registered view by its id.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_del;
    private TextView tv_go_reg, tv_forget_pwd;
    private Button btn_login;
    private UserModel user;
    private EditText et_user_id, et_password;
    private RelativeLayout rl_rootview, rl_other_login;
    private ImageView iv_weixin_icon;
    private AppContext appContext;
    // 用户名和密码
    private String account, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        initView();
    }

    private void initView() {
        iv_del = (ImageView) findViewById(R.id.iv_del);
        tv_go_reg = (TextView) findViewById(R.id.tv_go_reg);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        et_user_id = (EditText) findViewById(R.id.et_user_id);
        et_password = (EditText) findViewById(R.id.et_password);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);
        iv_weixin_icon = (ImageView) findViewById(R.id.iv_weixin_icon);
        rl_other_login = (RelativeLayout) findViewById(R.id.rl_other_login);
        // Prefills the account with the mobile number held by the application context, so a
        // returning user usually only has to type the password.
        et_user_id.setText(appContext.loginMobile());
        // 注册监听器
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_del.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_go_reg.setOnClickListener(this);

        // This runs on every layout pass, not just once, so the compact or full layout is
        // reapplied each time the visible area of the root view changes.
        rl_rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //比较Activity根布局与当前布局的大小
                Rect r = new Rect();
                rl_rootview.getGlobalVisibleRect(r);
                // The Integer.MIN_VALUE sentinel makes the first layout pass only record the
                // baseline bottom edge; no visibility is changed on that pass.
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = r.bottom;
                } else if (r.bottom < rootBottom) {
                    tv_go_reg.setVisibility(View.GONE);
                    tv_forget_pwd.setVisibility(View.VISIBLE);
                    rl_other_login.setVisibility(View.GONE);
                    iv_weixin_icon.setVisibility(View.GONE);
                    iv_del.setVisibility(View.VISIBLE);
                    rl_rootview.setBackgroundDrawable(null);

                } else {
                    tv_go_reg.setVisibility(View.VISIBLE);
                    tv_forget_pwd.setVisibility(View.GONE);
                    rl_other_login.setVisibility(View.INVISIBLE);
                    iv_weixin_icon.setVisibility(View.INVISIBLE);
                    iv_del.setVisibility(View.GONE);
                    rl_rootview.setBackgroundResource(R.mipmap.login_bg);
                }
            }
        });
    }

    /**
     * Although this is declared after initView, the initializer runs when the activity object is
     * constructed, before onCreate, so the sentinel is in place before the listener first fires.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    public void onClick(View view) {
        // A single Intent is created for every click; only the two navigation branches configure
        // and start it.
        Intent intent = new Intent();

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                doLogin();
                break;
            case R.id.iv_del:
                et_user_id.setText("");
                break;
            case R.id.tv_forget_pwd:
                intent.setClass(this, ResetPwdActivity.class);
                intent.putExtra("todo", "ResetPwd");
                startActivity(intent);
                break;
            case R.id.tv_go_reg:
                intent.setClass(this, RegisterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    // 登录
    private void doLogin() {
        // Values are trimmed, so input made only of spaces counts as empty and is rejected below.
        // They are stored in fields so the asynchronous success callback can save the same account
        // and password.
        account = et_user_id.getText().toString().trim();
        pwd = et_password.getText().toString().trim();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, "请输入手机号/我的帐号");
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("phone", account);
            params.put("pwd", pwd);
            String url = ApiUrl.login;
            // The response body is parsed into LzyResponse<UserModel> through a DialogCallback
            // bound to this activity.
            OkGo.<LzyResponse<UserModel>>post(url)
                    .params(params)
                    .execute(new DialogCallback<LzyResponse<UserModel>>(this) {
                        @Override
                        public void onSuccess(LzyResponse<UserModel> loginBean, Call call, Response response) {
                            // The server message is shown for every response; only the Code "100"
                            // is treated as a successful login.
                            ToastUtil.showToast(LoginActivity.this, loginBean.Msg);
                            if (loginBean.Code .equals( "100")) {
                                appContext.saveLoginInfo(loginBean.Data, account, pwd);
                                ToastUtil.showToast(LoginActivity.this, "登录成功");
                                Intent intent = new Intent();
                                // Result code 2 with an empty Intent tells a caller that started
                                // this screen for a result that the login succeeded.
                                LoginActivity.this.setResult(2, intent);
                                LoginActivity.this.finish();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The base callback handles the error first; then it is logged and
                            // passed to the handleError inherited from BaseActivity.
                            super.onError(call, response, e);
                            DebugLog.e(e.toString() + "---" + e.getMessage());
                            handleError(call, response, e);
                        }
                    });
        }
    }

    /**
     * 查询余额
     */
    private void getBalance() {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.UserBalance;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this, false) {

                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                        // Only a "100" response stores the balance; the nested Data.Data string is
                        // saved under the "user.balance" property, and other codes are ignored
                        // silently.
                        if (mModel.Code .equals( "100")) {
                            DebugLog.e(mModel.Data.Data);
                            appContext.setProperty("user.balance", mModel.Data.Data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                    }
                });

    }
}
