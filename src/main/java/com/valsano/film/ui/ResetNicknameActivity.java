/*
 * Edits the user's nickname. The current name arrives as the "nickname" extra and fills the field
 * with the cursor at its end. Save sends the trimmed text to the nickname endpoint with a GET. On
 * code "100" the screen returns result code 2 with the new name under "nickName" and closes; other
 * codes only show the server message.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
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

public class ResetNicknameActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_nickname;
    private String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nickname);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("修改昵称");
        Intent intent = getIntent();
        // The key read here is "nickname", while the result sent back uses "nickName"; the two
        // differ in case.
        name = intent.getStringExtra("nickname");
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_nickname.setText(name);
        // Places the cursor after the existing text; this needs name to be non-null.
        et_nickname.setSelection(name.length());
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_save:
                doSave();

                break;

            default:
                break;

        }
    }

    /**
     * An empty or all-space nickname is refused before any request is made.
     */
    private void doSave() {
        final String nickname = et_nickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, "请输入昵称");
            return;
        }


        Map<String, String> params = new HashMap<>();
        // The trimmed name is the only parameter sent.
        params.put("nickName", nickname);
        String url = ApiUrl.reset_nickname;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(this) {
                    @Override
                    public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                        // The server message is shown whether or not the update succeeded.
                        ToastUtil.showToast(ResetNicknameActivity.this, mModel.Msg);
                        if (mModel.Code.equals("100")) {
                            Intent intent = new Intent();
                            intent.putExtra("nickName", nickname);
                            // The starting screen receives result code 2 and reads the new name
                            // from the "nickName" extra.
                            ResetNicknameActivity.this.setResult(2, intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // On failure the screen stays open and the shared handleError deals with
                        // the response.
                        handleError(call, response, e);
                    }
                });
    }
}
