/*
 * Shows a list of MovieDetail images, one item_juzhao cell per entry, each loaded from the entry's
 * DetailUrl. Clicks are reported through an optional onRecyclerViewItemClickListener with the
 * cell's current adapter position.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsano.film.R;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.util.GlideUtils;

import java.util.List;

public class JuzhaoGalleryAdapter extends RecyclerView.Adapter<JuzhaoGalleryAdapter.ViewHolder> {

	private LayoutInflater mInflater;
	private List<ProjectDetailBean.MovieDetail> mDatas;

	public JuzhaoGalleryAdapter(Context context, List<ProjectDetailBean.MovieDetail> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
		View view = mInflater.inflate(R.layout.item_juzhao, viewGroup, false);
		final ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.mImg = (ImageView) view.findViewById(R.id.iv_photo);

		// The listener is attached once per holder and reads the position at click time, so
		// recycled or shifted cells report the row they now show. A click is ignored when no
		// listener is set or the position is NO_POSITION.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 使用被点击条目的当前位置
				int position = viewHolder.getAdapterPosition();
				if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
					itemClickListener.onItemClick(position);
				}
			}
		});
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// A null DetailUrl is passed as an empty string; the placeholder and error image are both
		// zw_344_215.
		GlideUtils.loadImage(mDatas.get(position).DetailUrl == null ? "" : mDatas.get(position).DetailUrl,
				viewHolder.mImg, null, R.mipmap.zw_344_215, R.mipmap.zw_344_215, 1);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Null until setOnItemClickListener is called; it is read on each click, so it can be set or
	 * replaced at any time.
	 */
	private onRecyclerViewItemClickListener itemClickListener = null;

	public interface onRecyclerViewItemClickListener {
		void onItemClick(int position);
	}

	public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
		itemClickListener = listener;
	}

}
