/*
 * Shows the logged-in user's mobile number with its middle digits masked and offers to re-bind it.
 * onCreate reads the user from AppContext before initView needs it. The re-bind button opens
 * CheckOldPhoneActivity and closes this screen.
 */
package com.valsano.film.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.ImageReSizeUtil;

public class RebandPhoneActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_phone_number;
    private UserModel user;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reband_phone);
        appContext = (AppContext) getApplication();
        // Read once here; a later change to the login info does not update this screen.
        user = appContext.getLoginInfo();
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("绑定手机号");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_reband).setOnClickListener(this);
        tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
        // Keeps the first three characters and everything from index 7 on, so an 11-digit number
        // 13812345678 shows as 138****5678; the number needs at least seven characters.
        if (user.getMobile() != null)
            tv_phone_number.setText(user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(7));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_reband:
                Intent intent = new Intent(this, CheckOldPhoneActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the next
                // screen skips it.
                finish();
                break;
        }
    }
}
