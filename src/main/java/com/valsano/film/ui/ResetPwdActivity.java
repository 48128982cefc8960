package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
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

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener{

    private AppContext appContext;

    private EditText et_phone_number;
    private Button btn_send;

    private String todo = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // Kept so the network callbacks can reach the login info for the account and call Logout
        // on an authorization error.
        appContext = (AppContext) getApplication();

        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        if (intent!=null){
            String extra = intent.getStringExtra("todo");
            if (extra != null){
                todo = extra;
            }
        }

        TextView title = (TextView) findViewById(R.id.tv_top_title);

        btn_send = (Button) findViewById(R.id.btn_send);

        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        if (todo.equals("ResetPwd")){
            //重置密码
            title.setText("重置密码");
        }else if(todo.equals("RebandPhone")){
            //更换手机号
            title.setText("更换手机号");
        }else {
            //修改密码
            title.setText("修改密码");
            btn_send.setText("验证原密码");
            et_phone_number.setHint("原密码");
            TextView sure = (TextView) findViewById(R.id.tv_top_sure);
            sure.setText("忘记密码");
            sure.setVisibility(View.VISIBLE);
            // Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD masks the typed
            // characters; the variation alone carries no input class.
            et_phone_number.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }


        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_top_sure:{
                // The forgot-password link opens a new instance of this screen in ResetPwd mode on
                // top of the current one, which stays in the back stack.
                Intent intent = new Intent(this,ResetPwdActivity.class);
                intent.putExtra("todo","ResetPwd");
                startActivity(intent);
            }
            break;
            case R.id.btn_send:
                // Holds either a phone number or the old password, depending on the mode; trimming
                // makes whitespace-only input count as empty.
                String phoneNumber = et_phone_number.getText().toString().trim();
                // The mode is read from the button label, which initView sets to this text only in
                // change-password mode; changing that label there without changing it here would
                // send the old password down the phone-number path.
                if (btn_send.getText().equals("验证原密码")){
                    if (TextUtils.isEmpty(phoneNumber)){
                        ToastUtil.showToast(this,"请输入原密码");
                    }else {
                        checkOldPwd(phoneNumber);
                    }
                }else {
                    if (TextUtils.isEmpty(phoneNumber)){
                        ToastUtil.showToast(this,"请输入手机号");
                    }else {
                        // The phone number is the mark query parameter of the image-code address,
                        // so the image belongs to the same number that is passed on with the typed
                        // code.
                        final String url = ApiUrl.SecurityCode + "?mark="+phoneNumber;
                        Dialog.ShowDialogImage(this, url, url, new Dialog.DialogClickListener() {
                            @Override
                            public void confirm(String imgcode, android.app.Dialog dialog) {

                                // Only ResetPwd mode continues to the SMS reset screen;
                                // RebandPhone reaches the else branch, because change-password
                                // mode never gets this far.
                                if (todo.equals("ResetPwd")){
                                    Intent intent = new Intent(ResetPwdActivity.this,ResetPwdTwoActivity.class);
                                    intent.putExtra("phoneNumber",phoneNumber);
                                    intent.putExtra("imgcode",imgcode);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(ResetPwdActivity.this,CheckPhoneActivity.class);
                                    intent.putExtra("phoneNumber",phoneNumber);
                                    intent.putExtra("imgcode",imgcode);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void third() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }
                }
                break;
            default:
                break;
        }
    }

    private void checkPhone(){
        Map<String, String> params = new HashMap<>();
        params.put("phone", "");
        params.put("checkCode", "");

        String url = ApiUrl.VerificationPhone;
        OkGo.<LzyResponse<Base.BaseModel>>get(url).params(params).execute(new DialogCallback<LzyResponse<Base.BaseModel>>(this) {
            @Override
            public void onSuccess(LzyResponse<Base.BaseModel> base, Call call, Response response) {
                if (base.Code.equals("100")){

                }
                ToastUtil.showToast(ResetPwdActivity.this, base.Msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                handleError(call, response, e);
                if ("用户授权信息无效".equals(e.getMessage())) {
                    appContext.Logout();
                    Intent intent = new Intent(ResetPwdActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the logged-in account and the typed password for checking on the server; a login is
     * required, since getLoginInfo supplies the account.
     */
    private void checkOldPwd(final String oldPwd){
        Map<String, String> params = new HashMap<>();
        params.put("account", appContext.getLoginInfo().getAccount());
        params.put("oldPwd", oldPwd);

        String url = ApiUrl.VerificationPwd;
        OkGo.<LzyResponse<Base.BaseModel>>post(url).params(params).execute(new DialogCallback<LzyResponse<Base.BaseModel>>(this) {
            @Override
            public void onSuccess(LzyResponse<Base.BaseModel> base, Call call, Response response) {
                // Code "100" means the password matched: it is forwarded to UpdatePwdActivity and
                // this screen closes so Back skips it, while any other code only shows the server
                // message and leaves the input for another try.
                if (base.Code.equals("100")){
                    Intent intent = new Intent(ResetPwdActivity.this,UpdatePwdActivity.class);
                    intent.putExtra("oldPwd",oldPwd);
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtil.showToast(ResetPwdActivity.this, base.Msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                handleError(call, response, e);
                // An error whose message is the invalid-authorization text logs the user out and
                // opens the login screen; other errors stop after handleError.
                if ("用户授权信息无效".equals(e.getMessage())) {
                    appContext.Logout();
                    Intent intent = new Intent(ResetPwdActivity.this,LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
