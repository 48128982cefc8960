/*
 * Fills the rows of a list of film projects. Each row shows a cover image, the title in book-title
 * brackets, a status label and icon, a funding progress bar, the minimum amount and the return
 * figures. The isCollection flag fixed at construction decides whether the progress bar is shown
 * in the rows. Rows reuse views through a Holder, so each bind sets most fields, including blank
 * or fallback text, to overwrite what the previous item left.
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
import com.valsano.film.entity.CollecttionsBean;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.NumberProgressBar;
import com.jpeng.jptabbar.DensityUtils;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Held by reference; items are read by position on each bind and never changed here.
     */
    private List<CollecttionsBean.CollectionModel> list;
    private boolean isCollection = true;

    public CollectionAdapter(Context context, boolean isCollection, List<CollecttionsBean.CollectionModel> list) {
        this.mContext = context;
        this.list = list;
        this.isCollection = isCollection;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CollecttionsBean.CollectionModel collectionModel = list.get(position);
        Holder holder;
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
        // An empty URL is still passed to loadImage as "", with the same placeholder and error
        // resources as the non-empty branch.
        if (!StringUtil.isEmpty(collectionModel.ImgUrl)) {

            GlideUtils.loadImage(collectionModel.ImgUrl, holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);

        } else {
            GlideUtils.loadImage("", holder.iv_img, null, R.mipmap.zw_720_400, R.mipmap.zw_720_400, 1);
        }
        holder.tv_project_name.setText("《" + collectionModel.MovieName + "》");

        // Progress codes 0 to 2 share the red color and ongoing icon and differ only in their
        // label. Code 3 uses grey with the ended icon, and code 4 uses blue with its own icon.
        if (collectionModel.Progress == 0) {
            holder.tv_status.setText("即将认投");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (collectionModel.Progress == 1) {
            holder.tv_status.setText("认投中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (collectionModel.Progress == 2) {
            holder.tv_status.setText("执行中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_ed3751));
            holder.iv_status.setImageResource(R.mipmap.rtz_ico);
        } else if (collectionModel.Progress == 3) {
            holder.tv_status.setText("已结束");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_adadad));
            holder.iv_status.setImageResource(R.mipmap.yjs_ico);
        } else if (collectionModel.Progress == 4) {
            holder.tv_status.setText("权益发放中");
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
            holder.iv_status.setImageResource(R.mipmap.qyff_ico);
        }
        // Computes the funding ratio, with a null FundraisingAmount counted as 0. For example,
        // "2500" over "10000" gives 0.25, shown as progress 25. A null TargetAmount makes
        // parseFloat throw. A zero target throws nothing under float division and gives Infinity,
        // which casts to Integer.MAX_VALUE, or for 0/0 gives NaN, which casts to 0.
        float pro = (Float.parseFloat(collectionModel.FundraisingAmount == null ? "0" : collectionModel.FundraisingAmount) / Float.parseFloat(collectionModel.TargetAmount));
        holder.numberProgressBar.setProgress((int) (100 * pro));
        // The minimum investment is parsed as a float and formatted by DecimalUtils with 0 as the
        // first argument; a null value makes parseFloat throw.
        holder.tv_qtje.setText(DecimalUtils.MyDecimalFormat(0, Float.parseFloat(collectionModel.MinInvestmentAmount)));
        holder.tv_yqsyl.setText(collectionModel.ReturnRate);
        holder.tv_sysj.setText(collectionModel.ReturnDate);
        if (!StringUtil.isEmpty(collectionModel.ReturnDateDesc)) {
            holder.tv_ReturnDateDesc.setText(collectionModel.ReturnDateDesc);
        } else {
            holder.tv_ReturnDateDesc.setText("");
        }
        // When the server sends no rate label, the fallback text "预期收益率" is shown; the date label
        // above falls back to empty text instead.
        if (!StringUtil.isEmpty(collectionModel.ReturnRateDesc)) {
            holder.tv_ReturnRateDesc.setText(collectionModel.ReturnRateDesc);
        } else {
            holder.tv_ReturnRateDesc.setText("预期收益率");
        }
        ViewGroup.LayoutParams lp = holder.iv_img.getLayoutParams();

        // The image width is the screen width minus 16dp converted to pixels.
        int w = ImageReSizeUtil.getScreenWidth(mContext) - DensityUtils.dp2px(mContext, 16);
        lp.width = w;
        // The cast comes before the division, so the ratio is about 0.556 rather than the integer
        // result of 5/9, which is 0. The height is derived from that ratio and the width.
        lp.height = ImageReSizeUtil.getHeightByScale(mContext, (float) 5 / 9, w);
        holder.iv_img.setLayoutParams(lp);

        // Visibility is set on every bind, both ways, so each row matches the flag whatever
        // visibility the layout or a reused view had before.
        if (isCollection) {
            holder.numberProgressBar.setVisibility(View.VISIBLE);
        } else {
            holder.numberProgressBar.setVisibility(View.GONE);
        }
        return convertView;
    }

    class Holder {
        public ImageView iv_img;
        public TextView tv_project_name;
        public NumberProgressBar numberProgressBar;
        public TextView tv_status;
        public TextView tv_qtje;
        public TextView tv_yqsyl;
        public TextView tv_sysj;
        public ImageView iv_status;
        public TextView tv_ReturnDateDesc;
        public TextView tv_ReturnRateDesc;
    }
}
