/*
 * Fills a list of dated progress entries, each row showing a date, HTML-rendered text, an optional
 * link strip and a horizontal strip of pictures. getView reuses rows through a Holder stored as
 * the view tag, and on every call builds a fresh horizontal LinearLayoutManager and
 * MovieGalleryAdapter over the row's comma-separated picture addresses. A tap on a picture is
 * passed to the listener set through setOnPhotoItemClickListener, together with that row's whole
 * picture list. A tap on the link strip starts WebActivity with the link as its "url" extra.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.ProjectDetailBean;
import com.valsano.film.ui.WebActivity;
import com.jpeng.jptabbar.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MovieProgressAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Entries to show; a null list makes getCount report zero rows.
	 */
	private List<ProjectDetailBean.ClientDynamic> list;

	public MovieProgressAdapter(Context context, List<ProjectDetailBean.ClientDynamic> list) {
		super();
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Only a new row is inflated and has its children looked up; a recycled row carries its
		// Holder as the tag, so the findViewById calls are skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_movie_progress, null);

			holder = new Holder();

			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_time);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

			holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);

			holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
			holder.ll_set_margin = (LinearLayout) convertView.findViewById(R.id.ll_set_margin);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        final ProjectDetailBean.ClientDynamic model = list.get(position);

		holder.tv_date.setText(model.ReleaseDate);
        holder.tv_content.setText(Html.fromHtml(model.WordsContent));

		// Visibility is written in both branches so a recycled row that had a link does not keep
		// showing the strip; the click listener is replaced on each bind and captures this row's
		// model.
		if (model.LinkUrl != null){
            holder.ll_info.setVisibility(View.VISIBLE);
            holder.ll_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", model.LinkUrl);
                    mContext.startActivity(intent);
                }
            });
        }else{
            holder.ll_info.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams mp = (LinearLayout.LayoutParams) holder.ll_set_margin.getLayoutParams();
        // The first row gets a 5dp top margin and every later row 30dp; both branches write the
        // margin because the params belong to a view that may have been used for another position.
        if (position == 0){
            mp.setMargins(0, DensityUtils.dp2px(mContext,5),0,0);
        }else{
            mp.setMargins(0, DensityUtils.dp2px(mContext,30),0,0);
        }
        holder.ll_set_margin.setLayoutParams(mp);
		//线性布局
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		//水平方向
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		holder.recyclerView.setLayoutManager(linearLayoutManager);
		// Each comma-separated piece becomes one picture, e.g. "a.jpg,b.jpg" gives two entries; a
		// value with no comma gives a one-element list.
		String[] imgs = model.ImgsContent.split(",");
        final ArrayList<String> movies = new ArrayList<String>();
        for (int i =0; i< imgs.length;i++){
            movies.add(imgs[i]);
        }

		final MovieGalleryAdapter galleryAdapter = new MovieGalleryAdapter(mContext, movies);
		holder.recyclerView.setAdapter(galleryAdapter);
        // The listener field is read when the tap happens, so a listener registered after the rows
        // were drawn still receives taps.
        galleryAdapter.setOnItemClickListener(new MovieGalleryAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if(listener!=null){
                    listener.onItemClick(pos,movies);
                }
            }
        });

		return convertView;
	}

    /**
     * Receives picture taps from every row; while it is null, taps are ignored.
     */
    private MovieProgressAdapter.onPhotoItemClickListener  listener;

    public void setOnPhotoItemClickListener(MovieProgressAdapter.onPhotoItemClickListener listener){
        this.listener=listener;
    }
    public interface onPhotoItemClickListener{
        public void  onItemClick(int position,List<String> list);
    }



    /**
     * Child views of one row, kept as the row's tag so that binding a reused row needs no lookups.
     */
    class Holder {

		public ImageView iv_icon;
        public LinearLayout ll_set_margin;
        public TextView tv_date;
		public TextView tv_content;
		public LinearLayout ll_info;
		public RecyclerView recyclerView;

	}

}
