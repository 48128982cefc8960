/*
 * Lists quiz records, one per row, with a picture, film name, release date, forecast and actual
 * box office, bonus total, best bet and a result label. Rows are reused through a Holder stored as
 * the view tag. Tapping the result label folds or unfolds the ll_more details and swaps the arrow
 * icon, but only for records whose IsWin is not 0. The folded or open state lives only in the
 * views and is not stored per record.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.QuizBean;
import com.valsano.film.util.GlideUtils;

import java.util.List;

public class QuizListAdapter extends BaseAdapter {

	private Context mContext;
	private List<QuizBean.QuizDetailModel> list;

	public QuizListAdapter(Context context, List<QuizBean.QuizDetailModel> list) {
		super();
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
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
		// Only a new row is inflated and has its children looked up; a recycled row returns its
		// Holder through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_quiz_record, null);

			holder = new Holder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
			holder.tv_tzpf = (TextView) convertView.findViewById(R.id.tv_tzpf);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_jjze = (TextView) convertView.findViewById(R.id.tv_jjze);
			holder.tv_sjpf = (TextView) convertView.findViewById(R.id.tv_sjpf);
			holder.tv_zjtz = (TextView) convertView.findViewById(R.id.tv_zjtz);
			holder.ll_more = (LinearLayout) convertView.findViewById(R.id.ll_more);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final QuizBean.QuizDetailModel model = list.get(position);
		// A null ImgUrl is replaced by "" before loading; zw_140_140 is passed as both the
		// placeholder and the error image.
		GlideUtils.loadImage(model.ImgUrl == null ? "" : model.ImgUrl, holder.iv_icon, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
		holder.tv_name.setText(model.MovieName);
		holder.tv_datetime.setText(model.ReleaseDate);
		// Appending "" makes each value a String, so setText shows the number itself whatever
		// numeric type the field has.
		holder.tv_tzpf.setText(model.ForecastBoxOffice +   "");
		holder.tv_jjze.setText(model.BonusAmount +  "");
		holder.tv_sjpf.setText(model.ActualBoxOffice +  "");
		holder.tv_zjtz.setText(model.BestBet);

		// A bound row starts folded, whatever a reused row showed before.
		holder.ll_more.setVisibility(View.GONE);
		holder.iv_arrow.setImageResource(R.mipmap.open_jiantou);
		// IsWin 0 hides the arrow but keeps its space, while 1 and 2 show it, and 2 also puts
		// GuessBean into the label. Any other value writes nothing, so a reused row keeps its
		// earlier label and arrow.
		if (model.IsWin == 0) {
            holder.tv_state.setText("待开奖");
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else if (model.IsWin == 1) {
			holder.tv_state.setText("未中奖");
			holder.iv_arrow.setVisibility(View.VISIBLE);
		} else if (model.IsWin == 2) {
			holder.tv_state.setText("获得" + model.GuessBean + "\u8394\u8c46");
			holder.iv_arrow.setVisibility(View.VISIBLE);
		}

		// Each bind replaces the listener with one that captures this row's model and holder. With
		// IsWin 0 a tap does nothing; otherwise it flips ll_more between GONE and VISIBLE and the
		// arrow between the open and close icons.
		holder.tv_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (model.IsWin != 0){
					if (holder.ll_more.getVisibility() == View.VISIBLE) {
						holder.ll_more.setVisibility(View.GONE);
						holder.iv_arrow.setImageResource(R.mipmap.open_jiantou);
					} else {
						holder.ll_more.setVisibility(View.VISIBLE);
						holder.iv_arrow.setImageResource(R.mipmap.close_jiantou);
					}
				}
			}
		});



		return convertView;
	}



	/**
	 * Child views of one record row, including the foldable ll_more section and its arrow.
	 */
	class Holder {
		public ImageView iv_icon;
		public TextView tv_name;
		public TextView tv_datetime;
		public TextView tv_tzpf;
		public TextView tv_state;

		public TextView tv_jjze;
		public TextView tv_sjpf;
		public TextView tv_zjtz;

		public LinearLayout ll_more;
		public ImageView iv_arrow;
	}

}
