/*
 * Settings screen that routes taps on its rows to the account, FAQ web page, feedback, version
 * check and about screens, and offers a logout confirmed through a dialog. The login state in
 * AppContext is refreshed in onCreate before initView uses it to show or hide the logout button.
 * The account row sends logged-out users to LoginActivity instead of the account screen. Logging
 * out clears the session, refreshes the state again, opens LoginActivity and closes this screen.
 */
package com.valsano.film.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.core.UpdateManager;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.widget.switchbutton.SwitchButton;

/**
 * 设置界面
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private AppContext appContext;

	// 接收通知
	private SwitchButton sb;
	private RelativeLayout rl_account, rl_question, rl_feedback, rl_version,
			rl_about_us;
	private Button btn_out_login;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		appContext = (AppContext) getApplication();
		// Refreshes the login state before initView reads isLogin to decide whether the logout
		// button is shown.
		appContext.initLoginInfo();

		RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
		ImageReSizeUtil.initState(this, view);

		initView();
	}

	// 初始化数据
	private void initView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("设置");
		sb = (SwitchButton) findViewById(R.id.sb_notice_system);
		btn_out_login = (Button) findViewById(R.id.btn_out_login);
		tv_version = (TextView) findViewById(R.id.tv_version);
		UpdateManager.getUpdateManager().getCurrentVersion();
		tv_version.setText("v"
				+ UpdateManager.getUpdateManager().curVersionName);

		findViewById(R.id.rl_account).setOnClickListener(this);
		findViewById(R.id.rl_question).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_version).setOnClickListener(this);
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.ll_top_back).setOnClickListener(this);
		findViewById(R.id.btn_out_login).setOnClickListener(this);

		if (appContext.isLogin()) {
			btn_out_login.setVisibility(View.VISIBLE);
		} else {
			btn_out_login.setVisibility(View.GONE);
		}

	}

	// 事件监听
	@Override
	public void onClick(View v) {
		// A new Intent and Bundle are made for each click; only the FAQ branch fills the bundle.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_top_back:// 返回
			finish();
			break;
		case R.id.rl_account: {// 我的账号
			if (appContext.isLogin()) {
				intent.setClass(this, AccountActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.rl_question: {// 常见问题
			intent.setClass(SettingActivity.this, WebActivity.class);
			// WebActivity receives the page address, the title text and an isClose flag of "0" as
			// string extras.
			bundle.putString("url", "http://film.example/html/Customer.html");
			bundle.putString("name", "常见问题");
			bundle.putString("isClose", "0");
			intent.putExtras(bundle);
			startActivity(intent);
		}
			break;
		case R.id.rl_feedback: {// 意见反馈
			intent.setClass(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.rl_version: {// 检查版本
			UpdateManager.getUpdateManager().checkAppUpdate(this, this, true);
		}
			break;
		case R.id.rl_about_us: {// 关于我们
			intent.setClass(SettingActivity.this, AboutUsActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.btn_out_login:
			// Only asks for confirmation; the session is cleared in logout() once the positive
			// button is pressed.
			Logout(this);
			break;
		default:
			break;
		}
	}

	public void Logout(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("确定注销登录吗？");
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						logout();
					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.show();
	}

	public void logout() {
		// Has no effect when no user is logged in, so a confirm after an earlier logout opens
		// nothing.
		if (appContext.isLogin()) {
			appContext.Logout();
			// Login info is read again after Logout, so the isLogin check below sees the
			// post-logout state before the screen closes.
			appContext.initLoginInfo();
			if (appContext.isLogin()) {
				btn_out_login.setVisibility(View.VISIBLE);
			} else {
				btn_out_login.setVisibility(View.GONE);
			}
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
