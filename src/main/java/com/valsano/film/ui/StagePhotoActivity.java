/*
 * Shows a gallery of image URLs passed in the launching intent. The first image fills a full-width
 * header above a grid of the rest, and tapping either one opens a full-screen dialog whose
 * ViewPager pages through every image. The pager adapter records each page's PhotoView in a shared
 * map keyed by position, while the click handlers and pager scrolling keep a shared current index.
 * The dialog's download button looks up the view at that index, renders its drawable to a JPEG
 * under external storage, and asks the media scanner to index the file. initView must run before
 * any dialog is built, since it loads the URL list the pager reads.
 */
package com.valsano.film.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.adapter.PhotoGalleryAdapter;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.ywanhzy.tools.utils.ImageUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class StagePhotoActivity extends BaseActivity {
	/**
	 * Saved photos go under this folder with a millisecond timestamp as name, e.g. a time of 123
	 * gives ".../film_files/123.jpg".
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/film_files/";
	private GridViewWithHeaderAndFooter mGridView;
	private Dialog photo_dialog;
	private ViewPager mViewPager;
	/**
	 * Position in mDatas of the photo the dialog shows; set by header and grid clicks and by pager
	 * scrolling, read by the download button.
	 */
	private int index = 0;
	/**
	 * PhotoViews of the current dialog's pager keyed by page position, so download can reach the
	 * drawable of the shown page.
	 */
	private Map<Integer, PhotoView> list = new HashMap<Integer, PhotoView>();
	/**
	 * Full URL list from the intent; pager pages map one-to-one onto it.
	 */
	private List<String> mDatas;
	private List<String> photos;
	private PhotoGalleryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stage_photo);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.ll_bar);
		ImageReSizeUtil.initState(this, layout);
		initDatas();
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_top_title)).setText("剧照");
		findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		index = intent.getIntExtra("index", 0);
		mDatas = intent.getStringArrayListExtra("mDatas");
		// The "mDatas" extra must be present and hold at least one URL, since the first entry is
		// removed below.
		photos = new ArrayList<String>();
		photos.addAll(mDatas);// 第一张作为列表头显示，列表中去掉
		photos.remove(0);
		mGridView = (GridViewWithHeaderAndFooter) findViewById(R.id.gridView);
		//填充列表头位置
		View headView = View.inflate(this, R.layout.header_photo, null);
		ImageView img = (ImageView) headView.findViewById(R.id.iv_head);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo_dialog = buildAlertDialog_more();
				photo_dialog.show();
				// The header image is mDatas[0], which a new pager shows first, so no
				// setCurrentItem is needed here.
				index = 0;
			}
		});
		// A null URL is passed as an empty string; one placeholder drawable serves for both
		// fallback arguments.
		GlideUtils.loadImage(mDatas.get(0)==null?"":mDatas.get(0),img, null, R.mipmap.zw_720_400,
				R.mipmap.zw_720_400);
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		int w = ImageReSizeUtil.getScreenWidth(this);
		lp.width = w;
		// Height is derived from the screen width with a 1/2 scale factor through ImageReSizeUtil.
		lp.height = ImageReSizeUtil.getHeightByScale(this, 1 / 2F, w);
		img.setLayoutParams(lp);
		mGridView.addHeaderView(headView);
		mAdapter = new PhotoGalleryAdapter(this, photos);
		mGridView.setAdapter(mAdapter);
		//设置列表点击事件
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				photo_dialog = buildAlertDialog_more();
				photo_dialog.show();
				// The code treats the position as an index into photos, which lacks mDatas[0], so
				// adding one gives the pager page; e.g. grid position 0 opens page 1.
				index = position+1;
				mViewPager.setCurrentItem(index);
			}
		});
	}

	private void initDatas() {
	}

	/**
	 * 点开图片，全屏显示全部图片
	 * 
	 */
	@SuppressWarnings("deprecation")
	private Dialog buildAlertDialog_more() {
		Dialog builder = new Dialog(this, R.style.Transparent);
		View layout = View.inflate(this, R.layout.dialog_photo, null);
		Display display = getWindowManager().getDefaultDisplay();
		// Each call builds a new dialog and pager sized to the whole display; these display
		// getters are deprecated, hence the suppression.
		int width = display.getWidth();
		int height = display.getHeight();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width,
				height);
		builder.setContentView(layout, layoutParams);
		ClickDialog clickDialog = new ClickDialog();
		layout.findViewById(R.id.ll_close).setOnClickListener(clickDialog);
		layout.findViewById(R.id.ll_download).setOnClickListener(clickDialog);
		mViewPager = (ViewPager) layout.findViewById(R.id.viewPager);
		list.clear(); // the new pager's photo views replace an earlier dialog's
		mViewPager.setAdapter(new ViewPagerAdapter(this, mDatas));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// index follows scrolling rather than onPageSelected; once a swipe settles, the
				// last call reports the page on screen.
				index = position;
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		return builder;
	}

	private class ViewPagerAdapter extends PagerAdapter {
		private List<String> mPhotos;
		private Context mContext;

		public ViewPagerAdapter(Context context, List<String> photos) {
			this.mContext = context;
			this.mPhotos = photos;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return mPhotos != null ? mPhotos.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// The page key is the inflated view itself, as instantiateItem returns it.
			return v == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = View.inflate(mContext, R.layout.photoview, null);
			PhotoView imageView = (PhotoView) v.findViewById(R.id.mphotoview);
			GlideUtils.loadImage(mPhotos.get(position)==null?"":mPhotos.get(position), imageView, null, R.mipmap.zw_720_400,
					R.mipmap.zw_720_400);
			// A position's view is recorded only when the map has none for it, which is why each
			// new dialog clears the map first.
			if (list.get(position) == null) {
				list.put(position, imageView);
			}

			imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {

				}

			});
			container.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return v;
		}
	}

	/**
	 * 弹窗按钮点击：关闭、保存图片
	 * 
	 */
	private class ClickDialog implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_close:// 关闭
				photo_dialog.dismiss();
				break;
			case R.id.ll_download:
				// The current page's drawable is copied at its intrinsic size into a new bitmap
				// before saving.
				PhotoView image = list.get(index);
				Drawable drawable = image.getDrawable();
				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				// Drawables that are not opaque get an alpha channel with ARGB_8888; opaque ones
				// use the smaller RGB_565.
				Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565;
				Bitmap bitmap = Bitmap.createBitmap(w, h, config);
				// 把图片绘制到位图上
				Canvas canvas = new Canvas(bitmap);
				// The bounds match the bitmap so the drawable fills it exactly.
				drawable.setBounds(0, 0, w, h);
				drawable.draw(canvas);
				String fileSD_file = SDPATH + System.currentTimeMillis() + ".jpg";
				if (ImageUtils.save(bitmap, fileSD_file,
						Bitmap.CompressFormat.JPEG)) {
					ToastUtil.showToast(StagePhotoActivity.this, "保存成功");
					// 扫描图库
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(new File(fileSD_file));
					intent.setData(uri);
					sendBroadcast(intent);
				} else {
					ToastUtil.showToast(StagePhotoActivity.this, "保存失败");
				}
				break;
			}
		}
	}
}
