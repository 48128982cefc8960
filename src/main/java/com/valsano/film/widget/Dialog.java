/*
 * Builds a captcha dialog that shows a picture loaded from a URL and a field for its code, and
 * reports back through DialogClickListener. Tapping the picture reloads it and calls third().
 * Confirm dismisses the dialog and passes the trimmed code together with the dialog, and cancel
 * dismisses it and calls cancel(). The caller gets the dialog back already shown.
 */
package com.valsano.film.widget;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valsano.film.R;

/** The app's dialogs: the picture-captcha input. */
public class Dialog {
	/**
	 * Callbacks of the captcha dialog: confirm carries the typed code, cancel follows the cancel
	 * button, and third follows a tap on the picture.
	 */
	public interface DialogClickListener {
		void confirm(String imgcode, android.app.Dialog dialog);

		void cancel();

		void third();
	}

	/** Shows the captcha picture of url and a field for its code; a tap on the picture loads a new one. */
	public static android.app.Dialog ShowDialogImage(Activity activity, String phone, final String url, final DialogClickListener listener) {
		final android.app.Dialog dialog = new android.app.Dialog(activity, R.style.Dialog);
		View layout = View.inflate(activity, R.layout.dialog_image_code, null);
		final ImageView iv_code = (ImageView) layout.findViewById(R.id.iv_code);
		final EditText et_img_code = (EditText) layout.findViewById(R.id.et_img_code);
		loadCode(activity, url, iv_code);
		iv_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the same URL; loadCode bypasses Glide's caches, so the server is asked
				// again and can send a new picture.
				loadCode(v.getContext(), url, iv_code);
				listener.third();
			}
		});
		layout.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before confirm runs, so the dialog handed to the
				// listener is already closed.
				dialog.dismiss();
				listener.confirm(et_img_code.getText().toString().trim(), dialog);
			}
		});
		layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.cancel();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	private static void loadCode(android.content.Context context, String url, ImageView view) {
		// Memory and disk caching are both off because the URL stays the same while each request
		// may return a different picture.
		Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(view);
	}
}
