/*
 * Compares this app's version code with the one served at ApiUrl.UPDATE_VERSION. checkAppUpdate
 * first refreshes curVersionCode through getCurrentVersion, then requests the remote config. If
 * the config reports a higher code, it shows a dialog whose confirm button hands the download URL
 * to the system DownloadManager. The version fields are shared state on the single instance and
 * hold the last values read.
 */
package com.valsano.film.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lzy.okgo.OkGo;
import com.valsano.film.AppContext;
import com.valsano.film.callback.JsonCallback;
import com.valsano.film.entity.LzyResponseUpdate;
import com.valsano.film.entity.Update;
import com.valsano.film.util.DebugLog;
import com.ywanhzy.tools.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

/** Checks ApiUrl.UPDATE_VERSION for a newer version and offers to download it. */
public class UpdateManager {
	private static final UpdateManager instance = new UpdateManager();
	/**
	 * These stay "" and 0 if the package lookup fails.
	 */
	public String curVersionName = "";
	public int curVersionCode;

	public static UpdateManager getUpdateManager() {
		return instance;
	}

	/** Reads this app's version into curVersionName and curVersionCode. */
	public void getCurrentVersion() {
		Context context = AppContext.getInstance();
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			curVersionName = info.versionName;
			curVersionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the fields keep their earlier values, which are "" and 0 before the first
			// successful read.
			DebugLog.e(e.toString());
		}
	}

	/** With showMessage, also says when this version is the newest or the check failed. */
	public void checkAppUpdate(final Context context, final Activity activity, final boolean showMessage) {
		// The version is read again on every check, so the comparison uses the installed version.
		// If the read failed, curVersionCode is 0 and any positive remote code offers an update.
		getCurrentVersion();
		// Tagging the request with the activity lets it be cancelled through OkGo by that tag.
		OkGo.get(ApiUrl.UPDATE_VERSION).tag(activity).execute(new JsonCallback<LzyResponseUpdate<Update>>() {
			@Override
			public void onSuccess(LzyResponseUpdate<Update> update, Call call, Response response) {
				// Nothing is shown once the activity is finishing, since the dialog needs a live
				// activity.
				if (activity.isFinishing()) return;
				// A missing config counts as no update. Example: remote 12 with installed 11 opens
				// the dialog. Remote 11 with installed 11 does not, and the user sees the
				// up-to-date toast only when showMessage is true.
				if (update.config != null && update.config.getApp_vesion() > curVersionCode) {
					showUpdateDialog(activity, update.config);
				} else if (showMessage) {
					ToastUtil.showToast(context, "已经是最新版本了");
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				if (showMessage && !activity.isFinishing()) ToastUtil.showToast(context, "检查更新失败");
			}
		});
	}

	private void showUpdateDialog(final Activity activity, final Update update) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本")
				.setMessage(update.getApp_updatecontent())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download is queued only when the user confirms; the system
						// DownloadManager then fetches the URL, titled with the app name.
						DownloadManager.Request request = new DownloadManager.Request(Uri.parse(update.getApp_url()));
						request.setTitle(update.getApp_name());
						((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
