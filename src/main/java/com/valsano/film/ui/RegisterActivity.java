/*
 * Runs the first sign-up step. It collects an account, a password and an optional code, asks for
 * an image check code in a dialog, and requests an SMS code from the server before handing
 * everything to RegisterTwoActivity. A global layout listener on the root layout tracks the bottom
 * edge of its visible area. The first value seen becomes the baseline; a smaller bottom later
 * switches the screen to sign-up wording with no background, and any other value restores the
 * login wording and background. Clicks on the back arrow, the switch link, the agreement text and
 * the register button all go through one onClick.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.widget.Dialog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_go_reg, tv_forget_pwd;
    private Button btn_reg;
    private EditText et_user_id, et_password,et_code;
    private RelativeLayout rl_rootview;
    /**
     * Baseline bottom edge of the root layout's visible area; MIN_VALUE means "not measured yet",
     * so the first layout pass only records it.
     */
    private int rootBottom = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        tv_go_reg = (TextView) findViewById(R.id.tv_go_reg);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_reg = (Button) findViewById(R.id.btn_reg);
        et_user_id = (EditText) findViewById(R.id.et_user_id);
        et_password = (EditText) findViewById(R.id.et_password);
        et_code = (EditText) findViewById(R.id.et_code);
        rl_rootview = (RelativeLayout) findViewById(R.id.rl_rootview);
        findViewById(R.id.iv_back).setOnClickListener(this);
        btn_reg.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        tv_go_reg.setOnClickListener(this);
        // Fires on every layout pass, not once, so the branches below are reapplied each time the
        // visible area changes.
        rl_rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rl_rootview.getGlobalVisibleRect(r);//获取rootLayout当前可现实的区域

                // Example: the first pass gives bottom 1920, which is stored; a later pass at 1100
                // is smaller and takes the keyboard branch; a pass back at 1920 falls to the else
                // branch.
                if (rootBottom == Integer.MIN_VALUE) {
                    rootBottom = r.bottom;
                } else if (r.bottom < rootBottom) {
                    //键盘拉起
                    Spanned strPro = Html.fromHtml("点击“注册”按钮<br/>代表你已阅读并同意<font color='#ed3751'>“飘红用户协议”</font>");
                    // tv_forget_pwd is reused to show the agreement notice, and a click on it
                    // opens the web page in onClick.
                    tv_forget_pwd.setText(strPro);
                    tv_go_reg.setVisibility(View.GONE);
                    tv_forget_pwd.setVisibility(View.VISIBLE);
                    et_user_id.setHint("输入账号");
                    et_password.setHint("输入密码（不少于6位）");
                    rl_rootview.setBackgroundDrawable(null);//取消背景

                } else {
                    //键盘收起
                    tv_go_reg.setVisibility(View.VISIBLE);
                    tv_forget_pwd.setVisibility(View.GONE);
                    et_user_id.setHint("输入手机号码/我的帐号");
                    et_password.setHint("输入密码");
                    rl_rootview.setBackgroundResource(R.mipmap.login_bg);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Created for every click but only filled and used by the tv_forget_pwd case.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The link to the other screen just closes this one, the same as the back arrow.
            case R.id.tv_go_reg:
                finish();
                break;
            case R.id.tv_forget_pwd:
                intent.setClass(this, WebActivity.class);
                intent.putExtra("url", "http://app.example/html/login_tc.html");
                startActivity(intent);
                break;
            case R.id.btn_reg:
                doReg();
                break;

            default:
                break;

        }

    }

    /**
     * Reads the trimmed inputs; account and password must be non-empty, while et_code may be empty
     * and is then passed on as an empty string.
     */
    private void doReg() {
        final String account = et_user_id.getText().toString().trim();
        final String pwd = et_password.getText().toString().trim();
        final String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast(this, "请输入手机号/我的帐号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入密码");
            return;
        }

        // The image code URL carries the account as its mark parameter, so the image the dialog
        // loads is tied to the entered account.
        String securityCode = ApiUrl.SecurityCode + "?mark=" + account;
        Dialog.ShowDialogImage(this, account, securityCode, new Dialog.DialogClickListener() {
            @Override
            public void confirm(String imgcode, android.app.Dialog dialog) {
                // Only confirm moves on; cancel and third do nothing, which leaves the user on
                // this screen.
                doSendCode(account, pwd, code, imgcode);
            }

            @Override
            public void cancel() {

            }

            @Override
            public void third() {

            }
        });
    }

    /**
     * Requests an SMS code with tel, type 1 and the image code. pwd and code are not sent here;
     * they are only carried forward to the next screen.
     */
    private void doSendCode(final String phoneNumber, final String pwd, final String code, String imgCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phoneNumber);
        params.put("type", "1");
        params.put("imgCode", imgCode);
        String url = ApiUrl.sendCode;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> base, Call call, Response response) {
                        // Only code "100" moves on; any other code shows the server message and
                        // stays here.
                        if (base.Code.equals("100")) {
                            Intent i = new Intent();
                            i.setClass(RegisterActivity.this, RegisterTwoActivity.class);
                            // These extra keys must match the ones RegisterTwoActivity reads:
                            // phoneNumber, pwd and yqm.
                            i.putExtra("phoneNumber", phoneNumber);
                            i.putExtra("pwd", pwd);
                            i.putExtra("yqm", code);
                            startActivity(i);
                        } else {
                            ToastUtil.showToast(RegisterActivity.this, base.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs the callback's default error handling first, then logs the
                        // exception and shows its message.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        ToastUtil.showToast(RegisterActivity.this, e.getMessage());
                    }
                });
    }
}
