/*
 * Collects a contact name, a mobile number and an optional note about the project given by itemId,
 * then posts them to ClientInterview. The checks run in order (empty name, empty number, then
 * StringUtil.isMobile), only the first failure is toasted, and the request is sent only when all
 * three pass. A server Code of "100" toasts the server's message and closes the screen. The phone
 * icon in the title bar instead dials kPRKFPhone through a static helper on
 * PayTotalResultActivity.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ProjectTalkActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sent with the request; stays "" without an Intent, but is null when an Intent lacks the
     * extra.
     */
    private String itemId = "";
    private EditText et_name;
    private EditText et_phone_number;
    private EditText et_beizhu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_talk);
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("项目约谈");
        // Shows a phone icon in the title bar's right slot; the click listener sits on its
        // container ll_top_sure, not on this image.
        ImageView iv_top_sure = (ImageView) findViewById(R.id.iv_top_sure);
        iv_top_sure.setImageResource(R.mipmap.top_phone_ico);
        iv_top_sure.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent != null) {
            itemId = intent.getStringExtra("itemId");
        }

        et_name = (EditText) findViewById(R.id.et_name);
        et_phone_number = (EditText) findViewById(R.id.et_phone_number);
        et_beizhu = (EditText) findViewById(R.id.et_beizhu);

        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                doTalk();
                break;
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.ll_top_sure:
                // Tel is a static helper that takes the number and this activity as its context.
                PayTotalResultActivity.Tel(ApiUrl.kPRKFPhone, ProjectTalkActivity.this);
                break;
        }
    }

    private void doTalk() {
        // Trimming makes whitespace-only input count as empty in the checks below.
        String name = et_name.getText().toString().trim();
        String phone_number = et_phone_number.getText().toString().trim();
        String beizhu = et_beizhu.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入姓名");
        } else if (TextUtils.isEmpty(phone_number)) {
            ToastUtil.showToast(this, "请输入手机号码");
        } else if (!StringUtil.isMobile(phone_number)) {
            ToastUtil.showToast(this, "请输入正确的手机号码");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("interviewPerson", name);
            map.put("tel", phone_number);
            // The note is optional and is sent even when empty.
            map.put("description", beizhu);
            map.put("itemId", itemId);
            String url = ApiUrl.ClientInterview;
            OkGo.<LzyResponse<Base.BaseModel>>post(url).params(map).execute(new DialogCallback<LzyResponse<Base.BaseModel>>(ProjectTalkActivity.this) {
                @Override
                public void onSuccess(LzyResponse<Base.BaseModel> base, Call call, Response response) {
                    // Only "100" shows the message and closes; other codes leave the form filled
                    // in with no message from this callback.
                    if (base.Code.equals("100")) {
                        ToastUtil.showToast(ProjectTalkActivity.this, base.Msg);
                        finish();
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
}
