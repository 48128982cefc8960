/*
 * Binds each ListWorker of a project to a RecyclerView cell holding the head image, name and role.
 * A tap hands that worker's Url to the listener from setOnItemClickListener. The listener is
 * looked up at tap time, so it may be set after the cells are bound.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.util.GlideUtils;

import java.util.List;

/** The crew strip of a project: head, name and role; a tap gives the person's page. */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
	public interface onViewItemClickListener {
		void onItemClick(String url);
	}

	private final LayoutInflater mInflater;
	private final List<ProjectDetailBean.ListWorker> mDatas;
	/**
	 * Null until setOnItemClickListener is called; taps are ignored while it is null.
	 */
	private onViewItemClickListener mListener;

	public GalleryAdapter(Context context, List<ProjectDetailBean.ListWorker> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public void setOnItemClickListener(onViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before the project data
		// arrives.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_gallery, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Final so the click listener below captures this row's worker; a rebind replaces the
		// listener with one for the new worker.
		final ProjectDetailBean.ListWorker worker = mDatas.get(position);
		// A null HeadImg becomes "", so the loader never receives null.
		GlideUtils.loadImage(worker.HeadImg == null ? "" : worker.HeadImg, holder.iv_head, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 0);
		holder.tv_name.setText(worker.FwName);
		holder.tv_role.setText(worker.FwType);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) mListener.onItemClick(worker.Url);
			}
		});
	}

	/**
	 * Looks up the three views once per inflated cell, so binding does not search the layout
	 * again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_role;

		public ViewHolder(View view) {
			super(view);
			iv_head = (ImageView) view.findViewById(R.id.iv_head);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_role = (TextView) view.findViewById(R.id.tv_role);
		}
	}
}
