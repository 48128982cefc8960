/*
 * Shows film fundraising entries in a list. Each row has a name, a description, a status word
 * picked from the progress code, the target, minimum and raised amounts, and a picture. Rows are
 * not recycled: getView inflates a fresh items_movie view on every call and looks up each child
 * directly.
 */
package com.valsano.film.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.entity.Film;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.NumberProgressBar;

import java.util.List;
import java.util.Timer;

/**
 * 影院listview 的布局适配器
 */
public class PlayTicketAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	/**
	 * Public so callers can reach the entries; it must be non-null, since getCount calls size() on
	 * it with no check.
	 */
	public List<Film.FilmModel> list;
	private MainActivity context;
    private Timer timer;

	public PlayTicketAdapter(MainActivity context, List<Film.FilmModel> list) {
		this.context = context;
        this.list= list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the model at the position, the same object that getView binds.
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Film.FilmModel entity = list.get(position);

        if (timer == null) timer = new Timer();
        if (layoutInflater != null) {
            // A new view is inflated on each call and convertView is never used, so nothing from a
            // previous row can carry over.
            view = layoutInflater.inflate(R.layout.items_movie, null);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_statue = (TextView) view.findViewById(R.id.tv_statue);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            NumberProgressBar progressbar1 = (NumberProgressBar) view.findViewById(R.id.progressbar1);
            TextView tv_target_amount = (TextView) view.findViewById(R.id.tv_target_amount);
            TextView tv_min_investment_amount = (TextView) view.findViewById(R.id.tv_min_investment_amount);
            TextView tv_fundraising_amount = (TextView) view.findViewById(R.id.tv_fundraising_amount);
            tv_name.setText(entity.getMovieName());
            tv_title.setText(entity.getDescription());
            // Progress codes 0 to 4 each map to one status word; any other code leaves the text
            // the layout gives.
            if (entity.getProgress() == 0){
                tv_statue.setText("筹备");
            } else if (entity.getProgress() == 1){
                tv_statue.setText("认投中");
            } else if (entity.getProgress() == 2){
                tv_statue.setText("执行中");
            } else if (entity.getProgress() == 3){
                tv_statue.setText("已结束");
            } else if (entity.getProgress() == 4){
                tv_statue.setText("权益发放中");
            }
            progressbar1.setProgress(30);
            // Prefixing "" turns each amount into a String, so setText shows the number itself.
            tv_target_amount.setText("" + entity.getTargetAmount());
            tv_min_investment_amount.setText("" + entity.getMinInvestmentAmount());
            tv_fundraising_amount.setText("" + entity.getFundraisingAmount());

            tv_name.setText(entity.getMovieName());
            // With no image address nothing is loaded, and the freshly inflated ImageView keeps
            // what the layout gives it.
            if (!StringUtil.isEmpty(entity.getImgUrl())){
                GlideUtils.loadImage(entity.getImgUrl(), iv_img, null, R.mipmap.ic_launcher, R.mipmap.ic_launcher, 1);
            }
        }
		return view;
	}
}
