/*
 * Collects screen and image helpers: a translucent status bar with the top bar padded below it,
 * screen width and scaled heights, two-decimal money text, rounded-corner bitmaps, and saving what
 * a view draws as a JPEG that the gallery can find.
 */
package com.valsano.film.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.ywanhzy.tools.utils.ImageUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import java.io.File;
import java.math.BigDecimal;

/** Screen sizes, the translucent status bar, money texts and bitmap helpers. */
public class ImageReSizeUtil {

	/** Translucent status bar, with the top bar pushed below it. */
	public static void initState(Activity activity, View topBar) {
		// A translucent status bar needs API 19; on older systems neither the flag nor the padding
		// is applied.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The top padding becomes the status bar height, so the bar's content sits below the
			// see-through status bar; the left, right and bottom padding stay as they were.
			if (topBar != null) topBar.setPadding(topBar.getPaddingLeft(), getStatusBarHeight(activity), topBar.getPaddingRight(), topBar.getPaddingBottom());
		}
	}

	private static int getStatusBarHeight(Context context) {
		// Reads the platform's own dimension resource; if it is missing the id is 0 and the height
		// falls back to 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** The height for the width at scale = height / width. */
	public static int getHeightByScale(Context context, float scale, int width) {
		// Example: width 1080 at scale 0.5625 gives 607.5, truncated to 607.
		return (int) (width * scale);
	}

	/** Money with two decimals. */
	public static String toDouble(double money) {
		// Going through String.valueOf keeps the short decimal text of the double: 2.675 becomes
		// BigDecimal "2.675" and rounds half up to "2.68", while its exact binary value lies just
		// below and would give "2.67".
		return new BigDecimal(String.valueOf(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** Whole amounts without decimals, others with two. */
	public static String toDoubleNoPoint(double money) {
		String s = toDouble(money);
		// 12.0 gives "12.00" and then "12"; 12.5 gives "12.50", which is kept whole.
		return s.endsWith(".00") ? s.substring(0, s.length() - 3) : s;
	}

	public static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps bitmap pixels only
		// where the mask is, so the corners outside it stay transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Saves what the view shows to the pictures folder and tells the gallery. */
	public static boolean viewSaveToImage(Activity activity, View view) {
		// Both sizes are held at least 1 because Bitmap.createBitmap rejects zero, which a view
		// that has not been laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The file name is the current time in milliseconds, so successive saves get distinct
		// names.
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		boolean saved = ImageUtils.save(bitmap, file.getPath(), Bitmap.CompressFormat.JPEG);
		// The media scanner broadcast lets the gallery list the new file; it is sent only when the
		// save succeeded.
		if (saved) activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		ToastUtil.showToast(activity, saved ? "保存成功" : "保存失败");
		return saved;
	}
}
