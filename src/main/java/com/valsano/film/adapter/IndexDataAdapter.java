/*
 * Binds each film investment entry to a list row that shows its name, description, funding status,
 * raised-versus-target progress, amounts and a screen-sized banner. Each getView call inflates a
 * fresh row and fills it entirely from the entry at that position. A separate static helper
 * returns a grayscale copy of a bitmap.
 */
package com.valsano.film.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.entity.Film;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.NumberProgressBar;
import com.ywanhzy.tools.utils.SizeUtils;

import java.util.List;
import java.util.Timer;

public class IndexDataAdapter extends BaseAdapter {

    private MainActivity context;
    public List<Film.FilmModel> list;
    private LayoutInflater layoutInflater;
    private Timer timer;
    /**
     * Width is the full screen width in pixels, and height is width divided by 2.4 and rounded;
     * both go into the banner URL suffix.
     */
    private final int imgwidth, imgheight;

    public IndexDataAdapter(MainActivity context, List<Film.FilmModel> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        imgwidth = dm.widthPixels;
        // Logs the width in dp and in pixels for debugging.
        DebugLog.e((SizeUtils.px2dp(context, imgwidth)) + "--" + imgwidth);
        // On a 1080-pixel screen: 1080 / 2.4 = 450, which gives the suffix "_1080X450.jpg".
        imgheight = (int) Math.round(imgwidth / 2.4);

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
        Film.FilmModel entity = list.get(position);
        if (timer == null) timer = new Timer();
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.items_movie, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_statue = (TextView) view.findViewById(R.id.tv_statue);
            ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            NumberProgressBar progressbar1 = (NumberProgressBar) view.findViewById(R.id.progressbar1);
            LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_pic);
            TextView tv_target_amount = (TextView) view.findViewById(R.id.tv_target_amount);
            TextView tv_min_investment_amount = (TextView) view.findViewById(R.id.tv_min_investment_amount);
            TextView tv_fundraising_amount = (TextView) view.findViewById(R.id.tv_fundraising_amount);

            tv_name.setText("《" + entity.getMovieName() + "》");
            tv_title.setText(entity.getDescription());

            Drawable yjsIcon = context.getResources().getDrawable(R.mipmap.yjs_ico);
            // setCompoundDrawables draws each drawable within its own bounds, so every icon first
            // gets bounds of its intrinsic minimum size; with empty bounds it would not appear.
            yjsIcon.setBounds(0, 0, yjsIcon.getMinimumWidth(), yjsIcon.getMinimumHeight());

            Drawable qyffIcon = context.getResources().getDrawable(R.mipmap.qyff_ico);
            qyffIcon.setBounds(0, 0, qyffIcon.getMinimumWidth(), qyffIcon.getMinimumHeight());

            Drawable rtzIcon = context.getResources().getDrawable(R.mipmap.rtz_ico);
            rtzIcon.setBounds(0, 0, rtzIcon.getMinimumWidth(), rtzIcon.getMinimumHeight());
            // Progress codes 0 to 4 each choose status text, color and left icon: 0 and 3 are grey
            // with one icon, 1 and 2 share the highlight color and another icon, and 4 has its
            // own; any other code leaves the layout defaults.
            if (entity.getProgress() == 0) {
                tv_statue.setText("即将认投");
                tv_statue.setTextColor(Color.parseColor("#bdbdbd"));
                tv_statue.setCompoundDrawables(yjsIcon, null, null, null);

            } else if (entity.getProgress() == 1) {
                tv_statue.setTextColor(Color.parseColor("#f25f73"));
                tv_statue.setText("认投中");
                tv_statue.setCompoundDrawables(rtzIcon, null, null, null);
            } else if (entity.getProgress() == 2) {
                tv_statue.setText("执行中");
                tv_statue.setTextColor(Color.parseColor("#f25f73"));
                tv_statue.setCompoundDrawables(rtzIcon, null, null, null);
            } else if (entity.getProgress() == 3) {
                tv_statue.setText("已结束");
                tv_statue.setTextColor(Color.parseColor("#bdbdbd"));
                tv_statue.setCompoundDrawables(yjsIcon, null, null, null);

            } else if (entity.getProgress() == 4) {
                tv_statue.setText("权益发放");
                tv_statue.setTextColor(Color.parseColor("#6da1ef"));
                tv_statue.setCompoundDrawables(qyffIcon, null, null, null);

            }
            // The bar value is the raised amount divided by the target, scaled by 100 and rounded
            // to a whole percent.
            float fProgress = entity.getFundraisingAmount() / entity.getTargetAmount();
            int iProgress = Math.round(100 * fProgress);
            progressbar1.setProgress(iProgress);

            // Target and minimum investment are shown without decimals; the raised amount is shown
            // with two.
            tv_target_amount.setText("目标¥" + DecimalUtils.MyDecimalFormat(0, Float.valueOf(entity.getTargetAmount())));
            tv_min_investment_amount.setText("起投¥" + DecimalUtils.MyDecimalFormat(0, Float.valueOf(entity.getMinInvestmentAmount())));
            tv_fundraising_amount.setText("已筹¥" + DecimalUtils.MyDecimalFormat(2, Float.valueOf(entity.getFundraisingAmount())));

            // Unlike the guessing list, the banner here is loaded from the sized URL, and only
            // when the base URL is non-empty.
            String url = entity.getImgUrl() + "_" + imgwidth + "X" + imgheight + ".jpg";
            if (!StringUtil.isEmpty(entity.getImgUrl())) {
                GlideUtils.loadImage(url, iv_img, null,
                        R.mipmap.zw_720_300, R.mipmap.zw_720_300,
                        1);
            }
        }
        return view;

    }


    /**
     * 将彩色图转换为黑白图
     *
     * @param bitmap 传入的图像
     * @return 去色后的图像
     */
    public static Bitmap changeImageColor(Bitmap bitmap, int newColor) {
        // Remains null if creating the new bitmap throws, and that null is then returned.
        Bitmap bmpReturn = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        try {

            bmpReturn = Bitmap.createBitmap(
                    width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmpReturn);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps every pixel to its gray value, which is what removes the color.
            cm.setSaturation(0);
            ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(cm);

            paint.setColorFilter(colorMatrixFilter);

            canvas.drawBitmap(bitmap, 0, 0, paint);
            // The source bitmap is recycled once it has been drawn, so callers must not use it
            // after this call.
            bitmap.recycle();

        } catch (Exception e) {
            // Failures are only printed, and the caller still gets whatever bmpReturn holds.
            e.printStackTrace();
        }
        return bmpReturn;
    }


}
