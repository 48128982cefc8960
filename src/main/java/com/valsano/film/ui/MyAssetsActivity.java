/*
 * Shows the user's balance: onCreate binds the views, then requests the balance and writes the
 * returned text into the number field. Taps lead to back, a payment record list and a second list
 * screen. An error whose message matches a fixed authorization text logs the user out and opens
 * login.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的资产
 */
public class MyAssetsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_num;
    private AppContext appContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assets);
        appContext = (AppContext) getApplication();

        initView();
        initData();
    }

    /**
     * Requests the balance with an empty parameter map. On code "100" the nested Data string is
     * shown unchanged; any other code leaves the field as laid out.
     */
    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        String url = ApiUrl.UserBalance;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            tv_num.setText(mModel.Data.Data);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // A failure whose message equals the fixed authorization text clears the
                        // login and opens the login screen.
                        handleError(call,response,e);
                        if("用户授权信息无效".equals(e.getMessage())){
                            appContext.Logout();
                            Intent intent = new Intent(MyAssetsActivity.this, LoginActivity.class);
                            MyAssetsActivity.this.startActivity(intent);
                        }
                    }
                });
    }

    /**
     * tv_num is bound here, before initData sends its request, so the success callback can write
     * to it.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_top_title)).setText("我的资产");
        View llBar = findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, llBar);
        // Makes the title bar fully transparent, since the alpha byte in the ARGB string is 00.
        llBar.setBackgroundColor(Color.parseColor("#00000000"));
        tv_num = (TextView) findViewById(R.id.tv_number);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_szmx).setOnClickListener(this);
        findViewById(R.id.ll_tzjl).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One intent is created per tap and given a target only for the two list entries; the back
        // case finishes without using it.
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.ll_top_back:
                this.finish();
                break;
            case R.id.ll_szmx:
                intent.setClass(this, PayRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_tzjl:
                intent.setClass(this, MyProduceActivity.class);
                startActivity(intent);
                break;
        }
    }
}
