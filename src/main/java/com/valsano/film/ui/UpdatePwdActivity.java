/*
 * Lets the logged-in user set a new password. The old password comes from the "oldPwd" intent
 * extra, and the account comes from AppContext's login info at submit time. doCommit checks the
 * two new-password fields and, if they are valid, posts account, newPwd and oldPwd to UpdatePwd.
 * The screen closes only when the server returns code "100".
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;
	
	private EditText et_password;
	private EditText et_re_password;
	/**
	 * Filled from the intent in initView and sent unchanged; it is not entered on this screen.
	 */
	private String oldPwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		appContext = (AppContext) getApplication();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("修改密码");
		
		oldPwd = getIntent().getStringExtra("oldPwd");
		
		et_password = (EditText) findViewById(R.id.et_password);
		et_re_password = (EditText) findViewById(R.id.et_re_password);

		findViewById(R.id.ll_top_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ll_top_back) {
			finish();
		} else if (v.getId() == R.id.btn_ok) {
			doCommit();
		}
	}

	/**
	 * Reads both fields, checks them, and sends the change request only when every check passes.
	 */
	private void doCommit() {
		String pwd = et_password.getText().toString().trim();
		String re_pwd = et_re_password.getText().toString().trim();
		
		// The else-if chain stops at the first failed check, so one tap shows one message and
		// sends nothing.
		if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(this, "请输入新密码");
		} else if (pwd.length() < 6) {
			ToastUtil.showToast(this, "密码不能小于6位");
		} else if (TextUtils.isEmpty(re_pwd)) {
			ToastUtil.showToast(this, "请再次输入新密码");
		} else if (!pwd.equals(re_pwd)) {
			ToastUtil.showToast(this, "输入密码不一致");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", appContext.getLoginInfo().getAccount());
			params.put("newPwd", pwd);
			params.put("oldPwd", oldPwd);
			String url = ApiUrl.UpdatePwd;
			OkGo.<LzyResponse<Base>> post(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(this) {
				@Override
				public void onSuccess(LzyResponse<Base> base, Call call, Response response) {
					// The server message is shown for every code, but only "100" closes the
					// screen; otherwise the user stays on it to try again.
					ToastUtil.showToast(UpdatePwdActivity.this, base.Msg);
					if (base.Code.equals("100")) {
						UpdatePwdActivity.this.finish();
					}
				}

				@Override
				public void onError(Call call, Response response, Exception e) {
					super.onError(call, response, e);
					DebugLog.e(e.toString() + "---" + e.getMessage());
					// Network and parse failures are passed to BaseActivity.handleError.
					UpdatePwdActivity.this.handleError(call, response, e);
				}
			});
		}
	}

}
