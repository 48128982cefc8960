/*
 * Collects a feedback text and a contact entry and sends both to the server as parameters of a GET
 * request. onCreate builds the layout and calls initView, which wires the back and send areas to
 * onClick, and onClick routes a send to doSend. doSend checks both fields before any request is
 * made. A reply with code "100" closes the screen, and any other reply or a failure is reported to
 * the user.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 意见反馈页面class
 *
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fields are assigned in initView and read in doSend, so initView must run before any
     * click can reach doSend.
     */
    private EditText et_content,et_contact_way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this,view);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        TextView sure = (TextView) findViewById(R.id.tv_top_sure);
        sure.setVisibility(View.VISIBLE);
        title.setText("意见反馈");
        sure.setText("发送");

        et_content = (EditText) findViewById(R.id.et_content);
        et_contact_way = (EditText) findViewById(R.id.et_contact_way);

        // The click listeners sit on the enclosing ll_top_back and ll_top_sure containers, not on
        // the title TextViews, so onClick switches on those container ids.
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_top_sure:
                doSend();
                break;
        }
    }

    private void doSend() {
        // Both inputs are trimmed, so input made only of spaces counts as empty and is rejected
        // below. Content is checked first, so with both fields empty only the content toast
        // appears.
        String content = et_content.getText().toString().trim();
        String contactWay = et_contact_way.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            ToastUtil.showToast(this,"请填写反馈意见");
            return;
        }
        if(TextUtils.isEmpty(contactWay)){
            ToastUtil.showToast(this,"请填写联系方式");
            return;
        }
        // Because the request is sent with OkGo.get, these two keys become query parameters of the
        // ClientSuggest URL.
        Map<String,String> params = new HashMap<>();
        params.put("contactWay",contactWay);
        params.put("suggestContent",content);

        String url = ApiUrl.ClientSuggest;
        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(this) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                // Only code "100" counts as success. Any other code shows the server's Msg and
                // keeps the screen open with the typed text, so the user can edit it and send
                // again.
                if(mModel.Code.equals("100")){
                    finish();
                    ToastUtil.showToast(FeedBackActivity.this,"发送成功");
                }else{
                    ToastUtil.showToast(FeedBackActivity.this,mModel.Msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The DialogCallback's own error handling runs first, then the log line, then the
                // shared handleError from BaseActivity.
                super.onError(call, response, e);
                DebugLog.e(e.toString()+"---"+e.getMessage());
                FeedBackActivity.this.handleError(call, response,e);
            }
        });
    }

}
