/*
 * Runs the second sign-up step. It shows the number the SMS went to, takes the SMS code, and posts
 * account, password, the yqm value and the code to the register endpoint, closing the screen on
 * code "100". A 60-second CountDownTimer keeps the resend button grey and disabled while its label
 * counts down. When the timer finishes, the button turns red, is enabled and gets its click
 * listener. Resending goes through the image code dialog and the same send-code request as the
 * first step, and codes "100" and "102" restart the countdown. onDestroy cancels the timer held in
 * mc so it stops updating the button after the screen goes.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.widget.Dialog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterTwoActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_phone;
    private EditText et_code;
    private Button btn_resend;
    /**
     * Starts empty but is replaced by the intent extra, which is null if the extra is missing.
     */
    private String phone = "";
    private int seconds = 0;
    /**
     * Both come from the first step's extras and are sent unchanged with the register request.
     */
    private String pwd,yqm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_two);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("注册");
        Intent it = getIntent();
        if (it != null) {
            phone = it.getStringExtra("phoneNumber");
            pwd = it.getStringExtra("pwd");
            yqm = it.getStringExtra("yqm");
        }
        btn_resend = (Button) findViewById(R.id.btn_resend);
        et_code = (EditText) findViewById(R.id.et_code);
        // The number is pasted into the HTML string as is, so the whole notice is drawn in the
        // same colour.
        Spanned strPro = Html.fromHtml("<font color='#ed3751'>短信验证码已发送至" + phone + "，请注意查收</font>");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setText(strPro);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        // Starts in the same locked state a successful resend sets: a 60s label, white text,
        // disabled, grey background.
        btn_resend.setText("重新发送 " + 60 + "s");
        btn_resend.setTextColor(Color.parseColor("#ffffff"));
        btn_resend.setEnabled(false);
        btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
        // 60,000 ms in total with one tick per 1,000 ms; onTick rewrites the label each second and
        // onFinish unlocks the button.
        mc = new MyCount(60 * 1000, 1000);
        mc.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case is reached only after a countdown finishes, because btn_resend gets this
            // listener in onFinish, not in initView.
            case R.id.btn_resend:
                // Uses the same mark parameter as the first step, this time with the stored phone.
                String securityCode = ApiUrl.SecurityCode + "?mark=" + phone;
                Dialog.ShowDialogImage(this, phone, securityCode, new Dialog.DialogClickListener() {
                    @Override
                    public void confirm(String imgcode, android.app.Dialog dialog) {
                        doSendCode(imgcode);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void third() {

                    }
                });
                break;
            case R.id.btn_ok://提交
                doCommit();
                break;
            case R.id.ll_top_back:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Rejects an empty SMS code; otherwise posts the four registration values in one request.
     */
    private void doCommit() {
        String code = et_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(this, "请输入短信验证码");
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("account", phone);
        params.put("pwd", pwd);
        params.put("inviteCode", yqm);
        params.put("checkCode", code);
        String url = ApiUrl.register;
        OkGo.post(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Base> base, Call call, Response response) {
                        // The server message is shown for every response; only "100" closes the
                        // screen.
                        ToastUtil.showToast(RegisterTwoActivity.this, base.Msg);
                        if (base.Code.equals("100")) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Error handling is left to the shared handleError after logging.
                        handleError(call, response, e);
                    }
                });
    }

    /** The running countdown of the resend button; cancelled when the screen goes. */
    private MyCount mc;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mc != null) mc.cancel();
    }

    /**
     * An inner class, so it can change btn_resend and pass the activity as the click listener.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_resend.setBackgroundResource(R.drawable.red_btn_bg);
            btn_resend.setText("重新发送");
            btn_resend.setTextColor(Color.parseColor("#ffffff"));
            btn_resend.setEnabled(true);
            // Setting the listener here is what first makes the resend button clickable.
            btn_resend.setOnClickListener(RegisterTwoActivity.this);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 4,600 ms left shows "4s".
            btn_resend.setText("重新发送 " + millisUntilFinished / 1000 + "s");
        }
    }

    /**
     * The same send-code request as the first step, using the phone taken from the intent.
     */
    private void doSendCode(String imgCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("tel", phone);
        params.put("type", "1");
        params.put("imgCode", imgCode);
        String url = ApiUrl.sendCode;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> base, Call call, Response response) {
                        // "100" relocks the button and starts a new 60-second countdown. The
                        // previous timer has already finished, since the button is enabled only
                        // after onFinish.
                        if (base.Code.equals("100")) {
                            btn_resend.setText("重新发送 " + 60 + "s");
                            btn_resend.setTextColor(Color.parseColor("#ffffff"));
                            btn_resend.setEnabled(false);
                            btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
                            mc = new MyCount(60 * 1000, 1000);
                            mc.start();
                        } else if (base.Code.equals("101")) {
                            ToastUtil.showToast(RegisterTwoActivity.this, base.Msg);
                        } else if (base.Code.equals("102")) {
                            ToastUtil.showToast(RegisterTwoActivity.this, base.Msg);
                            btn_resend.setText("重新发送 " + 60 + "s");
                            btn_resend.setTextColor(Color.parseColor("#ffffff"));
                            btn_resend.setEnabled(false);
                            btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
                            mc = new MyCount(60 * 1000, 1000);
                            mc.start();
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
