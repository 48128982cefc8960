/*
 * Backs a product grid in which each cell shows a product's name, sales count, prices and first
 * image, sized from the screen width. The constructor computes the image size once. getView
 * inflates a cell, fills it from the product at the position and starts an asynchronous image load
 * into it.
 */
package com.valsano.film.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.valsano.film.R;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.RoundTransform;
import com.ywanhzy.tools.utils.SizeUtils;

import java.util.List;
import java.util.Timer;

public class MallAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Public and read by reference on every call, so it must be non-null.
     */
    public List<MallProduct> list;

    private Activity context;

    private final int imgwidth;
    private final int imgheight;

    private Timer timer;

    public MallAdapter(Activity context, List<MallProduct> list) {
        this.context = context;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Each image is half the screen width and 1.3 times as tall, rounded: on a 1080-pixel-wide
        // screen that is 540 by 702 pixels.
        imgwidth = dm.widthPixels / 2;
        DebugLog.e(SizeUtils.px2dp(context, imgwidth) + "--" + imgwidth);
        imgheight = (int) Math.round(imgwidth * 1.3);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final MallProduct entity = list.get(position);
        if (this.timer == null) this.timer = new Timer();
        if (layoutInflater != null) {
            // Each call inflates a new cell from the layout without a parent and fills every view
            // from the current product.
            view = layoutInflater.inflate(R.layout.items_mall, null);

            TextView tv_name = view.findViewById(R.id.tv_name);
            TextView tv_xj = view.findViewById(R.id.tv_xj);
            TextView tv_yj = view.findViewById(R.id.tv_yj);
            TextView tv_xl = view.findViewById(R.id.tv_xl);
            ImageView iv_img = view.findViewById(R.id.iv_img);
            TextView tv_coupon = view.findViewById(R.id.tv_coupon);//代金券标示

            tv_name.setText(entity.getPname());
            tv_xl.setText(entity.getNum());//销量
            // Products of Type 1 never show the coupon mark; for any other type it appears only
            // when IsCoupon is exactly "1".
            if (entity.Type == 1) {
                tv_coupon.setVisibility(View.GONE);
            } else {
                if (entity.getIsCoupon().equals("1")) {//是代金券
                    tv_coupon.setVisibility(View.VISIBLE);
                } else {
                    tv_coupon.setVisibility(View.GONE);
                }
            }

            // Type "1" is priced in cash: the market price is struck through next to the shop
            // price, both with a ¥ prefix. Type "2" shows only the shop price, parsed as a float
            // and formatted with no decimals, followed by a fixed unit suffix. Any other type
            // leaves both price views as inflated.
            if (entity.getConsumptionType().equals("1")) {//消费类型：1 现金
                tv_yj.setText("¥"+entity.getMarketprice());
                tv_xj.setText("¥"+entity.getShopprice());
                tv_yj.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else if (entity.getConsumptionType().equals("2")) {
                tv_xj.setText(DecimalUtils.MyDecimalFormat(0, Float.valueOf(entity.getShopprice()))+"\u8394\u8c46");
            }

            if (!StringUtil.isEmpty(entity.getShowimg())) {//图片
                // The image field holds comma-separated URLs and only the first is loaded; when
                // the field is empty the view keeps its layout size and no load starts.
                String[] imgs = entity.getShowimg().split(",");
                ViewGroup.LayoutParams params = iv_img.getLayoutParams();
                params.height = imgheight;
                params.width = imgwidth;
                iv_img.setLayoutParams(params);
                // The image is center-cropped to the computed box and then passed through
                // RoundTransform, with the placeholder shown until it arrives.
                Glide.with(context).load(imgs[0])
                        .placeholder(R.mipmap.zw_140_140) //占位图
                        .dontAnimate()
                        .transform(new BitmapTransformation[]{new CenterCrop(context), new RoundTransform(context)})
                        .into(iv_img);
            }
        }
        return view;
    }
}
