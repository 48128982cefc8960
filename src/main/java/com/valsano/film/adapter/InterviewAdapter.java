/*
 * Binds a list of InterviewModel entries to rows of the item_collection layout for a ListView, one
 * row per entry. getView reuses a recycled row through the Holder kept in the view tag, then fills
 * the cover image, the movie name in title brackets, a status label with colour and icon chosen by
 * Progress, a funding progress bar, the minimum amount, and the return rate and date with their
 * captions. The image view is resized on every bind to a width derived from the screen. The
 * isCollection flag given at construction decides whether the progress bar is shown.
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
import com.valsano.film.entity.InterviewBean;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.NumberProgressBar;
import com.jpeng.jptabbar.DensityUtils;

import java.util.List;

/**
 * 封面采访-列表
 */
public class InterviewAdapter extends BaseAdapter {

	/**
	 * Backing data, held by reference; getCount reads its current size, so a caller that changes
	 * the list must notify the adapter itself.
	 */
	private List<InterviewBean.InterviewModel> list;
	private Context mContext;

	/**
	 * Set only by the constructor; true shows the funding progress bar on every row, false hides
	 * it with GONE so it takes no space.
	 */
	private boolean isCollection = true;

	/**
	 * @param context
	 * @param isCollection 是否显示进度条
	 * @param list
     */
	public InterviewAdapter(Context context, boolean isCollection, List<InterviewBean.InterviewModel> list) {
		this.mContext = context;
		this.list = list;
		this.isCollection = isCollection;
	}

	@Override
	public int getCount() {
		// A null list is shown as an empty list.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		final InterviewBean.InterviewModel interviewModel = list.get(position);

		// Inflate and look up child views only for a fresh row; a recycled row already carries its
		// Holder in the tag set below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection, null);
			holder = new Holder();

			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			holder.numberProgressBar = (NumberProgressBar) convertView.findViewById(R.id.progressbar1);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			holder.tv_qtje = (TextView) convertView.findViewById(R.id.tv_qtje);
			holder.tv_yqsyl = (TextView) convertView.findViewById(R.id.tv_yqsyl);
			holder.tv_sysj = (TextView) convertView.findViewById(R.id.tv_sysj);
			holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.tv_ReturnDateDesc = (TextView) convertView.findViewById(R.id.tv_ReturnDateDesc);
			holder.tv_ReturnRateDesc = (TextView) convertView.findViewById(R.id.tv_ReturnRateDesc);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		//图片
		if(!StringUtil.isEmpty(interviewModel.ImgUrl)) {
			GlideUtils.loadImage(interviewModel.ImgUrl, holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
		} else {
			GlideUtils.loadImage("", holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
		}

		//项目名称
		holder.tv_project_name.setText("《" + interviewModel.MovieName + "》");

		//项目状态  0、即将认投 1、认投中 2、执行中 3、已结束 4、权益发放中
		if (interviewModel.Progress == 0) {
			// States 0, 1 and 2 share the same colour and icon and differ only in label; states 3
			// and 4 each use their own colour and icon.
			holder.tv_status.setText("即将认投");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
			holder.iv_status.setImageResource(R.mipmap.rtz_ico);
		} else if (interviewModel.Progress == 1) {
			holder.tv_status.setText("认投中");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
			holder.iv_status.setImageResource(R.mipmap.rtz_ico);
		} else if (interviewModel.Progress == 2) {
			holder.tv_status.setText("执行中");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
			holder.iv_status.setImageResource(R.mipmap.rtz_ico);
		}  else if (interviewModel.Progress == 3) {
			holder.tv_status.setText("已结束");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_adadad));
			holder.iv_status.setImageResource(R.mipmap.yjs_ico);
		} else if (interviewModel.Progress == 4) {
			holder.tv_status.setText("权益发放中");
			holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
			holder.iv_status.setImageResource(R.mipmap.qyff_ico);
		}

		// Ratio of raised amount to target amount, both parsed from strings, with a null raised
		// amount counted as 0. For example 250 raised against a target of 1000 gives 0.25, and the
		// bar is set to 25 below.
		float pro = (Float.parseFloat(interviewModel.FundraisingAmount == null ? "0":interviewModel.FundraisingAmount) / Float.parseFloat(interviewModel.TargetAmount));
		// The int cast truncates, so a ratio of 0.257 becomes 25; a ratio above 1 passes a value
		// above 100 to the bar.
		holder.numberProgressBar.setProgress((int) (pro * 100));
		// The minimum investment string is parsed to float and formatted by DecimalUtils with 0 as
		// its first argument.
		holder.tv_qtje.setText(DecimalUtils.MyDecimalFormat(0, Float.parseFloat(interviewModel.MinInvestmentAmount)));
		holder.tv_yqsyl.setText(interviewModel.ReturnRate);
		holder.tv_sysj.setText(interviewModel.ReturnDate);
		if(!StringUtil.isEmpty(interviewModel.ReturnDateDesc)) {
			holder.tv_ReturnDateDesc.setText(interviewModel.ReturnDateDesc);
		} else {
			// Cleared explicitly so a recycled row never keeps the previous item's caption.
			holder.tv_ReturnDateDesc.setText("");
		}
		if(!StringUtil.isEmpty(interviewModel.ReturnRateDesc)) {
			holder.tv_ReturnRateDesc.setText(interviewModel.ReturnRateDesc);
		} else {
			// When the model has no caption, the fixed default label is shown instead.
			holder.tv_ReturnRateDesc.setText("预期收益率");
		}

		//动态设置布局大小
		ViewGroup.LayoutParams lp = holder.iv_img.getLayoutParams();
		// Width is the screen width minus 16 dp converted to pixels. The height comes from
		// ImageReSizeUtil with the fixed scale 0.5555556 and that width, so every row's image gets
		// the same size whatever picture is loaded.
		int w = ImageReSizeUtil.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 16);
		lp.width = w;
		float scale = 0.5555556f;
		lp.height = ImageReSizeUtil.getHeightByScale(mContext, scale, w);
		holder.iv_img.setLayoutParams(lp);

		if(isCollection) {
			holder.numberProgressBar.setVisibility(View.VISIBLE);
		} else {
			holder.numberProgressBar.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so findViewById runs only when the row is first inflated.
	 */
	class Holder {
		public ImageView iv_img;
		public TextView tv_project_name;
		public TextView tv_status;
		public NumberProgressBar numberProgressBar;
		public TextView tv_qtje;
		public TextView tv_yqsyl;
		public TextView tv_sysj;
		public ImageView iv_status;
		public TextView tv_ReturnDateDesc;
		public TextView tv_ReturnRateDesc;
	}




}
