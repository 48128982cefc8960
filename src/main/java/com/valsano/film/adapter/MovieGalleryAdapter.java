/*
 * Shows a list of image URLs as RecyclerView cells and reports taps by position to the listener
 * from setOnItemClickListener. A tap gives only the index, so the caller maps it back to its own
 * list.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsano.film.R;
import com.valsano.film.util.GlideUtils;

import java.util.List;

/** A horizontal strip of pictures; a tap gives the picture's position. */
public class MovieGalleryAdapter extends RecyclerView.Adapter<MovieGalleryAdapter.ViewHolder> {
	public interface onRecyclerViewItemClickListener {
		void onItemClick(int position);
	}

	private final LayoutInflater mInflater;
	private final List<String> mDatas;
	private onRecyclerViewItemClickListener mListener;

	public MovieGalleryAdapter(Context context, List<String> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemCount() {
		// The list must not be null; a null list throws here.
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_movie_gallery, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		// Each URL goes to the loader straight from the list, so a null entry reaches it
		// unchanged.
		GlideUtils.loadImage(mDatas.get(position), holder.iv_img, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the position captured when this cell was bound; nothing happens while no
				// listener is set.
				if (mListener != null) mListener.onItemClick(position);
			}
		});
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_img;

		public ViewHolder(View view) {
			super(view);
			iv_img = (ImageView) view.findViewById(R.id.iv_img);
		}
	}
}
