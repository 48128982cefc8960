/*
 * Static UI helpers that log the user out on an expired token, clear the app cache off the main
 * thread, and open a ShareSDK one-key share panel. The share texts and links live in static
 * fields: showShare writes them, and the nested callback reads them later when the user picks a
 * platform. So showShare must run before any onShare call, and values from one share carry over
 * into the next unless they are replaced.
 */
package com.valsano.film.core;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.valsano.film.AppContext;
import com.valsano.film.AppManager;
import com.valsano.film.R;
import com.valsano.film.ui.LoginActivity;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.StringUtil;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

/**
 * 界面帮助类
 * 
 */
public class UIHelper {

	private final static String TAG = UIHelper.class.getSimpleName();

	/**
	 * Default share link. Any non-empty url passed to showShare replaces it, and the new value is
	 * reused by later calls that pass an empty url.
	 */
	private static String strURL = "http://app.example/html/download.html";
	/**
	 * Read by ShareContentCustomizeDemo when a platform is chosen, not when showShare runs.
	 */
	private static String textWechatTitle = "", textWechatMoments = "", textWechatContent = "";
	private static String strShortMessage = "";
	private static String momentUrl, wechatUrl;

	/**
	 * Token过期注销
	 * 
	 * @param activity
	 */
	public static void TimeoutLogout(Activity activity) {
		AppContext ac = (AppContext)activity.getApplication();
		// Both branches close every activity and open LoginActivity. Only a logged-in user is
		// logged out first.
		if (ac.isLogin()) {
			ac.Logout();
			// 结束所有activity
			AppManager.getAppManager().AppExit(activity);
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			// 结束所有activity
			AppManager.getAppManager().AppExit(activity);
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * 清除app缓存
	 * 
	 * @param activity
	 */
	public static void clearAppCache(final Activity activity) {
		
		final AppContext ac = (AppContext)activity.getApplication();
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, such as the main thread. The toast is then shown on
		// that thread.
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ToastUtil.showToast(ac, "缓存清除成功");
				} else {
					ToastUtil.showToast(ac, "缓存清除失败");
				}
			}
		};
		// The cache is cleared on a worker thread. Any exception is reported as a failure: what is
		// 1 on success and -1 on failure, and the handler shows a toast for either.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ac.clearAppCache();
						msg.what = 1;						
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	
	/**
	 * 分享功能
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            分享地址，为空则使用默认地址
	 * @param strSMS
	 *            短信内容
	 * @param strMomentText
	 *            朋友圈内容
	 * @param strMomentUrl
	 *            朋友圈链接
	 * @param strWechatText
	 *            微信内容
	 * @param strWechatUrl
	 *            微信链接
	 * @param strWechatTitle
	 *            微信标题
	 * @param strWechatImg
	 *            分享图片网络地址
	 * @param strInviteCode
	 *            推荐码，为空则不显示复制推荐码按钮
	 */
	public static void showShare(Context context, String url, String strSMS,
			String strMomentText, String strMomentUrl, String strWechatText,
			String strWechatUrl, String strWechatTitle, String strWechatImg, final String strInviteCode) {
		
		// All four texts must be non-empty; otherwise only a toast is shown. The two link
		// arguments may be empty.
		if (!StringUtil.isEmpty(strSMS) && !StringUtil.isEmpty(strMomentText)
				&& !StringUtil.isEmpty(strWechatText)
				&& !StringUtil.isEmpty(strWechatTitle)) {
			// 如果url为空，则沿用上次或默认的分享地址
			momentUrl = strMomentUrl;
			wechatUrl = strWechatUrl;
			if (!StringUtil.isEmpty(url)) {
				strURL = url;
			}
			if (!StringUtil.isEmpty(strSMS)) {
				strShortMessage = strSMS + strURL;
			}
			if (!StringUtil.isEmpty(strMomentText)) {
				textWechatMoments = strMomentText;
			}
			if(!StringUtil.isEmpty(strWechatText)) {
				textWechatContent = strWechatText;
			}
			if(!StringUtil.isEmpty(strWechatTitle)) {
				textWechatTitle  = strWechatTitle;
			}
			DebugLog.e(strShortMessage);
			DebugLog.e(textWechatMoments);
			DebugLog.e(textWechatContent);
			DebugLog.e(textWechatTitle);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();

			// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			oks.setTitleUrl(strURL);
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(strURL);
			// site是分享此内容的网站名称，仅在QQ空间使用
			oks.setSite(context.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(strURL);
			// With no image given, a fixed remote icon is used.
			if (!StringUtil.isEmpty(strWechatImg)) {
				oks.setImageUrl(strWechatImg);
			} else {
				oks.setImageUrl("http://app.example/144.png");
			}

			// This callback changes the text and link per platform after the user taps a target.
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sns_icon);
			String label = "复制推荐码";
			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(strInviteCode);
					
					ToastUtil.showToast(context, "复制成功");
				}
			};
			// The copy-code button is added only when there is an invite code. Its listener copies
			// that code to the clipboard.
			if(!StringUtils.isEmpty(strInviteCode)){
				oks.setCustomerLogo(enableLogo, label, listener);
			}

			// 启动分享GUI
			oks.show(context);

		} else {
			ToastUtil.showToast(context, "分享内容不能为空");
		}
	}

	public static class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {

		@Override
		public void onShare(Platform platform,
				Platform.ShareParams paramsToShare) {
			// Platform names must match exactly. Other platforms keep the values set on
			// OnekeyShare.
			if ("WechatMoments".equals(platform.getName())) { // 微信朋友圈
				paramsToShare.setText(textWechatMoments);
				paramsToShare.setTitle(textWechatMoments);
				// When momentUrl is empty, the link stays as the strURL set on OnekeyShare.
				if(!StringUtil.isEmpty(momentUrl)) {
					paramsToShare.setUrl(momentUrl);
				}
			} else if ("Wechat".equals(platform.getName())) { // 微信
				paramsToShare.setText(textWechatContent);
				paramsToShare.setTitle(textWechatTitle);
				if(!StringUtil.isEmpty(wechatUrl)) {
					paramsToShare.setUrl(wechatUrl);
				}
			} else if ("ShortMessage".equals(platform.getName())) { // 短信

				paramsToShare.setText(strShortMessage);
				// Images are cleared so that the SMS carries only the text and link.
				paramsToShare.setImageUrl(null);
				paramsToShare.setImagePath(null);
			}
		}
	}

}
