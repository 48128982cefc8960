/*
 * Verifies the phone number already bound to the logged-in account before it can be changed. On
 * open, the screen fills the number from the login info and at once shows an image-code dialog.
 * Confirming that dialog calls doSendCode, which asks the server for an SMS code and locks the
 * resend button behind a 60-second MyCount timer. The button's click path repeats the dialog and
 * request for the number in the field. "Next" runs doCommit, which posts the number and SMS code
 * and, on code "100", hands over to ResetPwdActivity. The field mc holds the running timer so
 * onDestroy can stop it.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.widget.Dialog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 验证绑定的手机号
 * */
public class CheckOldPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_number, et_code;
    private Button btn_resend;
    /**
     * Stays false until the resend button is tapped. doSendCode reads it on reply "101": a 101 to
     * the automatic first request closes the screen, but after a tap it only shows the message.
     */
    private boolean resend = false;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_old_phone);
        // Must run before initView, which reads the login info through this field.
        appContext = (AppContext) getApplication();
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText("验证原手机");
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_resend = (Button) findViewById(R.id.btn_resend);
        // doCommit and the resend path read the number back from this field, so an edited value is
        // what they send.
        et_phone_number.setText(appContext.getLoginInfo().getMobile());
        // Puts the button in its enabled red "send" state until a reply to a send request starts
        // the countdown.
        btn_resend.setBackgroundResource(R.drawable.red_btn_bg);
        btn_resend.setText("发送验证码");
        btn_resend.setTextColor(Color.parseColor("#ffffff"));
        btn_resend.setEnabled(true);
        // Final so the anonymous dialog listener below can capture it; the same value keys the
        // image-code URL through mark.
        final String number = appContext.getLoginInfo().getMobile();
        String url = ApiUrl.SecurityCode + "?mark="+number;
        // The first SMS request needs no tap: the dialog opens as soon as the view is built. Only
        // confirm does anything, so cancelling leaves the screen waiting for a tap on the resend
        // button.
        Dialog.ShowDialogImage(CheckOldPhoneActivity.this,number, url, new Dialog.DialogClickListener() {
            @Override
            public void confirm(String imgcode, android.app.Dialog dialog) {
                 doSendCode(number,imgcode);
            }

            @Override
            public void cancel() {
            }

            @Override
            public void third() {
            }
        });
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        btn_resend.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * Sends a GET with tel, type "3" and the image code, then sets the button by the reply code.
     * "100" and "102" start the countdown, and "102" also shows the server message. "101" shows
     * the message and may close the screen. Any other code changes nothing, so the button stays
     * enabled.
     */
    private void doSendCode(String phoneNumber,String imgcode) {
        Map<String, String> params = new HashMap<>();
        params.put("tel", phoneNumber);
        params.put("type", "3");
        params.put("imgCode", imgcode);
        String url = ApiUrl.sendCode;
        OkGo.<LzyResponse<Base>>get(url).params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Base> base, Call call, Response response) {

                        if (base.Code.equals("100")) {
                            btn_resend.setText("重新发送 60s");
                            btn_resend.setTextColor(Color.parseColor("#ffffff"));
                            btn_resend.setEnabled(false);
                            btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
                            // 60000 ms in 1000 ms steps: onTick relabels the button about once a
                            // second, and onFinish enables it again after a minute. The new timer
                            // replaces whatever mc held.
                            mc = new MyCount(60000, 1000);
                            mc.start();

                        } else if (base.Code.equals("101")) {
                            ToastUtil.showToast(CheckOldPhoneActivity.this, base.Msg);
                            if (!resend) {
                                finish();
                            }
                        } else if (base.Code.equals("102")) {
                            ToastUtil.showToast(CheckOldPhoneActivity.this, base.Msg);
                            btn_resend.setText("重新发送 60s");
                            btn_resend.setTextColor(Color.parseColor("#ffffff"));
                            btn_resend.setEnabled(false);
                            btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
                            mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs DialogCallback's own error handling before this screen's.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        ToastUtil.showToast(CheckOldPhoneActivity.this, e.getMessage());

                        // A failed request also locks the button for 60 seconds, the same as a
                        // successful send.
                        btn_resend.setText("重新发送 60s");
                        btn_resend.setTextColor(Color.parseColor("#ffffff"));
                        btn_resend.setEnabled(false);
                        btn_resend.setBackgroundResource(R.drawable.hui_btn_bg);
                        mc = new MyCount(60000, 1000);
                        mc.start();
                    }


                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_resend://发送验证码
                // Set before the dialog opens, so a "101" reply to this request only shows its
                // message and leaves the screen open.
                resend = true;
                // Unlike the first request, this one takes the number from the edit field, not
                // from the login info.
                final String number = et_phone_number.getText().toString().trim();
                String url = ApiUrl.SecurityCode + "?mark="+number;
                Dialog.ShowDialogImage(CheckOldPhoneActivity.this, number,url, new Dialog.DialogClickListener() {
                    @Override
                    public void confirm(String imgcode, android.app.Dialog dialog) {
                        doSendCode(number,imgcode);
                    }

                    @Override
                    public void cancel() {
                    }

                    @Override
                    public void third() {
                    }
                });
                break;
            case R.id.btn_ok://下一步
                doCommit();
                break;
        }
    }

    /**
     * Checks the inputs, then posts phone and checkCode to the verification URL. Only code "100"
     * moves on. Any other code shows the server's message and keeps the user here.
     */
    private void doCommit() {
        String code = et_code.getText().toString().trim();
        String phone = et_phone_number.getText().toString().trim();
        // The phone is checked first, so when both are empty only the phone prompt appears.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(CheckOldPhoneActivity.this, "请输入手机号");
            return;
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast(CheckOldPhoneActivity.this, "请输入短信验证码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("checkCode", code);

        String url = ApiUrl.VerificationPhone;
        OkGo.<LzyResponse<Base>>post(url).params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Base> base, Call call, Response response) {

                        if (base.Code.equals("100")) {
                            Intent intent = new Intent(CheckOldPhoneActivity.this, ResetPwdActivity.class);
                            intent.putExtra("todo", "RebandPhone");
                            // finish() after starting the next screen keeps Back from returning to
                            // this verification step.
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(CheckOldPhoneActivity.this, base.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // After logging, the failure goes to handleError inherited from
                        // BaseActivity.
                        handleError(call, response, e);
                    }
                });
    }




    /** The running countdown of the resend button; cancelled when the screen goes. */
    private MyCount mc;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the screen is gone.
        // The check is needed because mc stays null until a send request gets a reply.
        if (mc != null) mc.cancel();
    }

    /**
     * An inner, non-static class, so the callbacks can reach btn_resend. The label is whole
     * seconds left: with 42500 ms left, 42500 / 1000 = 42 shows "重新发送42s".
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() { // 计时完毕时触发
            btn_resend.setBackgroundResource(R.drawable.red_btn_bg);
            btn_resend.setText("重新发送");
            btn_resend.setTextColor(Color.parseColor("#ffffff"));
            btn_resend.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) { // 计时过程显示
            btn_resend.setText("重新发送" + millisUntilFinished / 1000 + "s");
        }


    }
}
