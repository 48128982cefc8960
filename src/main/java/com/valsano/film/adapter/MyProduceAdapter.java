/*
 * Renders a list of order records as cards showing a banner picture, the film name in title
 * brackets, a status label with its own colour and icon, the invested amount, the rate and the
 * return date. getView reuses rows through a Holder kept in the view tag and rewrites every field
 * on each call. The banner is sized to the screen width minus 16dp, with a height derived from the
 * 230:414 ratio, and the row's progress bar is hidden on every bind.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.MyOrderBean;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.NumberProgressBar;
import com.jpeng.jptabbar.DensityUtils;

import java.util.List;

public class MyProduceAdapter extends BaseAdapter {

	private Context mContext;
	private List<MyOrderBean.OrderModel> list;

	public MyProduceAdapter(Context context, List<MyOrderBean.OrderModel> list) {
		super();
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows.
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
		MyOrderBean.OrderModel orderModel = list.get(position);
		Holder holder;
		// Only a new row is inflated and has its children looked up; a recycled row brings its
		// Holder back through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_collection, null);

			holder = new Holder();

            holder.iv_img = (ImageView) convertView
                    .findViewById(R.id.iv_img);
            holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
            holder.numberProgressBar = (NumberProgressBar) convertView.findViewById(R.id.progressbar1);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_qtje = (TextView) convertView.findViewById(R.id.tv_qtje);
			holder.tv_yqsyl = (TextView) convertView.findViewById(R.id.tv_yqsyl);
            holder.tv_sysj = (TextView) convertView.findViewById(R.id.tv_sysj);
            holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.text2 = (TextView) convertView.findViewById(R.id.text2);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_state);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// An empty ImgUrl shows the placeholder instead of a reused row's picture.
		if (!StringUtil.isEmpty(orderModel.ImgUrl)) {
			GlideUtils.loadImage(orderModel.ImgUrl, holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
		} else {
			GlideUtils.loadImage("", holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
		}
        holder.tv_project_name.setText("《" + orderModel.MovieName + "》");

		//进度：0筹备1认投2执行3结束4权益发放中
		if (orderModel.Progress == 0) {
            holder.tv_status.setText("即将认投");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (orderModel.Progress == 1){
            holder.tv_status.setText("认投中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (orderModel.Progress == 2) {
            holder.tv_status.setText("执行中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (orderModel.Progress == 3) {
            holder.tv_status.setText("已结束");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_adadad));
            holder.iv_status.setImageResource(R.mipmap.yjs_ico);
        } else if (orderModel.Progress == 4) {
            holder.tv_status.setText("权益发放中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
            holder.iv_status.setImageResource(R.mipmap.qyff_ico);
        }

		// The same two captions appear on every row; the values they label are written just below.
		holder.text.setText("投资金额");
		holder.text2.setText("预期收益日期");

		holder.tv_qtje.setText(ImageReSizeUtil.toDouble(orderModel.TotalInvestment));
        holder.tv_yqsyl.setText(orderModel.ReturnRate);
        holder.tv_sysj.setText(orderModel.ReturnDate);

		ViewGroup.LayoutParams lp = holder.iv_img.getLayoutParams();

		// Width is the screen width less 16dp of side space; for example, a 1080px screen at
		// density 3 leaves 1080 - 48 = 1032px.
		int w = ImageReSizeUtil.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 16);
		lp.width = w;

		// 230/414 is about 0.556; together with the width, this ratio sets the banner height, so
		// every card keeps the same proportions.
		float scale = (float) (230.0 / 414.0);
		int h = ImageReSizeUtil.getHeightByScale(mContext, scale, w);

		lp.height = h;
		holder.iv_img.setLayoutParams(lp);
        //隐藏进度条
        holder.numberProgressBar.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Child views of one card, stored as the view tag so a reused card skips findViewById.
	 */
	class Holder {

		public ImageView iv_img;
        public ImageView iv_status;
        public TextView tv_project_name;
        public TextView tv_status;
		public TextView tv_qtje;
		public TextView tv_yqsyl;
		public TextView tv_sysj;
        public TextView text;
		public TextView text2;
        public NumberProgressBar numberProgressBar;

	}
}
