package com.valsano.film.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.util.ImageReSizeUtil;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("账号与安全");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.rl_phone_number).setOnClickListener(this);
        findViewById(R.id.rl_reset_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is built before the switch and each case sets its own target class; the back
        // case never uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;

            case R.id.rl_reset_pwd:
                //修改密码
                intent.setClass(AccountActivity.this, ResetPwdActivity.class);
                intent.putExtra("todo", "cao");
                startActivity(intent);



                // Finishes nothing, so this screen is still there when the user returns from
                // ResetPwdActivity.
                break;

            case R.id.rl_phone_number:
                intent.setClass(AccountActivity.this, RebandPhoneActivity.class);
                startActivity(intent);
                break;
        }
    }
}
