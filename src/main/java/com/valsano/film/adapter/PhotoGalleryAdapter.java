/*
 * Shows a list of image URLs in a grid, one item_photo_gallery cell each. It loads the URL at the
 * cell's position into that cell's image view, with zw_344_215 passed for both drawable arguments.
 * Cells are reused through convertView, and ids are positions.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valsano.film.R;
import com.valsano.film.util.GlideUtils;

import java.util.List;

/** The grid of stills. */
public class PhotoGalleryAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<String> mPhotos;

	public PhotoGalleryAdapter(Context context, List<String> photos) {
		mContext = context;
		mPhotos = photos;
	}

	@Override
	public int getCount() {
		// The list must not be null.
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(mContext, R.layout.item_photo_gallery, null);
		ImageView iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		GlideUtils.loadImage(mPhotos.get(position), iv_img, null, R.mipmap.zw_344_215, R.mipmap.zw_344_215, 1);
		return convertView;
	}
}
