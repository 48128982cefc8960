/*
 * Collects a name, an account and a whole amount, checks them, and posts them to the
 * AddWithdrawals endpoint. On creation it also fetches a rule text from GetWithdrawalsRule and
 * shows it in tv_money. onClick reads and trims the three fields into strName, strAccount and
 * strMoney, then calls doTiXian, which reads those fields to build the request. The submit button
 * is disabled while a request is in flight and re-enabled in both callbacks. A server code of
 * "100" counts as success: the screen returns result code 2 to its caller and closes.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TiXingActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;

	private UserModel user;

	private EditText et_name;
	private EditText et_account;
	private EditText et_money;
	private Button btn_tx;
	private TextView tv_money;

	/**
	 * Trimmed form values captured by onClick; doTiXian reads them, so they must be set before it
	 * is called.
	 */
	private String strName;
	private String strAccount;
	private String strMoney;

	private RelativeLayout rl_about_us;
	private RelativeLayout rl_feedback;
	private RelativeLayout rl_question;
	private RelativeLayout rl_account;
	private RelativeLayout rl_version;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
		ImageReSizeUtil.initState(this, view);
		// initView must run before initData, because the rule callback writes into tv_money, which
		// initView looks up.
		initView();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("提现");

		btn_tx = (Button) findViewById(R.id.btn_tx);

		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_money = (TextView) findViewById(R.id.tv_money);

		findViewById(R.id.ll_top_back).setOnClickListener(this);
		findViewById(R.id.btn_tx).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_top_back:
			finish();
			break;

		case R.id.btn_tx:
			// Values are trimmed, so input made only of spaces counts as empty.
			strName = et_name.getText().toString().trim();
			strAccount = et_account.getText().toString().trim();
			strMoney = et_money.getText().toString().trim();

			// Checks run in a fixed order and each returns on failure, so one tap shows at most
			// one toast and sends nothing.
			if (StringUtil.isEmpty(strName)) {
				ToastUtil.showToast(this, "请输入姓名！");
				return;
			}

			if (StringUtil.isEmpty(strAccount)) {
				ToastUtil.showToast(this, "请输入支付宝账号！");
				return;
			}

			// The account passes if either StringUtil.isEmail or StringUtil.isMobile accepts it.
			if (!StringUtil.isEmail(strAccount) && !StringUtil.isMobile(strAccount)) {
				ToastUtil.showToast(this, "请输入正确的支付宝账号！");
				return;
			}

			if (StringUtil.isEmpty(strMoney)) {
				ToastUtil.showToast(this, "请输入提现金额！");
				return;
			}

			// A whole amount that stays in int range once multiplied by 10.
			if (!strMoney.matches("\\d{1,8}")) {
				ToastUtil.showToast(this, "请输入正确的提现金额！");
				return;
			}

			// Disabled before the request so repeated taps cannot post twice; both callbacks in
			// doTiXian enable it again.
			btn_tx.setEnabled(false);
			doTiXian();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts name, accountNumber and amountOfMoney, then reacts to the server's Code and Msg.
	 */
	private void doTiXian() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", strName);
		params.put("accountNumber", strAccount);
		// The entered amount is sent times ten: "25" becomes "250", and the largest accepted
		// input, 99999999, becomes 999999990, still below Integer.MAX_VALUE.
		params.put("amountOfMoney", String.valueOf(Integer.parseInt(strMoney) * 10));
		String url = ApiUrl.AddWithdrawals;
		OkGo.<LzyResponse<Base>> post(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(this) {
			@Override
			public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
				// On "100" the caller receives result code 2 and the screen finishes; any other
				// code only shows the server message, and the form stays open for another try.
				if (mModel.Code.equals("100")) {
					ToastUtil.showToast(TiXingActivity.this, mModel.Msg);
					TiXingActivity.this.setResult(2);
					TiXingActivity.this.finish();
				} else {
					ToastUtil.showToast(TiXingActivity.this, mModel.Msg);
				}
				btn_tx.setEnabled(true);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// The exception message is shown directly as the toast text after logging.
				super.onError(call, response, e);
				DebugLog.e(e.toString() + "---" + e.getMessage());
				btn_tx.setEnabled(true);
				ToastUtil.showToast(TiXingActivity.this, e.getMessage());
			}
		});
	}

	/**
	 * Loads the rule text with an empty parameter map; on success the response Msg, not Data, is
	 * what appears in tv_money.
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		String url = ApiUrl.GetWithdrawalsRule;
		OkGo.<LzyResponse<BaseTwo.BaseM>> get(url).params(params).execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {
			@Override
			public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
				if (mModel.Code.equals("100")) {
					tv_money.setText(mModel.Msg);
				} else {
					ToastUtil.showToast(TiXingActivity.this, mModel.Msg);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DebugLog.e(e.toString() + "---" + e.getMessage());
				// Failures of this load go to BaseActivity.handleError instead of a local toast.
				TiXingActivity.this.handleError(call, response, e);
			}
		});
	}
}
