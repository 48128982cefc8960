/*
 * Adds a ProgressDialog bound to the activity to a JsonCallback. The dialog is made in the
 * constructor, shown in onBefore as the request starts and dismissed in onAfter when it ends.
 * Passing showDialog false or a null activity leaves the dialog null, so the callback then runs
 * without one.
 */
package com.valsano.film.callback;

import android.app.Activity;
import android.app.ProgressDialog;

import com.lzy.okgo.request.BaseRequest;

/** A JsonCallback that shows a progress dialog on the activity while the request runs. */
public abstract class DialogCallback<T> extends JsonCallback<T> {
	private final Activity activity;
	private ProgressDialog dialog;

	public DialogCallback(Activity activity) {
		this(activity, true);
	}

	public DialogCallback(Activity activity, boolean showDialog) {
		this.activity = activity;
		if (showDialog && activity != null) {
			dialog = new ProgressDialog(activity);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage("请求网络中...");
		}
	}

	@Override
	public void onBefore(BaseRequest request) {
		super.onBefore(request);
		// A dialog is not shown on a finishing activity, since its window would attach to a
		// closing activity.
		if (dialog != null && !activity.isFinishing()) dialog.show();
	}

	@Override
	public void onAfter(T t, Exception e) {
		super.onAfter(t, e);
		// Dismisses only a dialog that is showing, and only while its activity is still live.
		if (dialog != null && dialog.isShowing() && !activity.isFinishing()) dialog.dismiss();
	}
}
