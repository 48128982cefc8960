/*
 * Binds each box-office guessing entry to a list row that shows film details, a predicted
 * box-office range and a poster, and runs the guessing flow from that row. Tapping the guess icon
 * either opens the login screen or builds a guess dialog. Submitting that dialog checks remaining
 * attempts, the input and the bean balance, then sends the guess to the server. The fields
 * quiz_dialog and dialog hold the current guess dialog and result dialog. Click and network
 * callbacks dismiss whatever those fields hold at that moment, so each field is assigned before
 * its dialog is shown.
 */
package com.valsano.film.adapter;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valsano.film.AppContext;
import com.valsano.film.MainActivity;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.GuessMovie;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.ui.LoginActivity;
import com.valsano.film.ui.MyMengDouActivity;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.StringUtils;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

public class GuessMovieAdapter extends BaseAdapter {

    private MainActivity context;
    public List<GuessMovie> list;
    private LayoutInflater layoutInflater;
    private Timer timer;
    /**
     * Width is the full screen width in pixels, and height is width divided by 1.8 and rounded;
     * both become the size suffix of the poster URL.
     */
    private final int imgwidth, imgheight;
    /**
     * quiz_dialog holds the most recently built guess dialog and dialog the most recent result
     * dialog; listeners created in other methods dismiss through these fields.
     */
    private Dialog dialog, quiz_dialog;
    private AppContext appContext;

    public GuessMovieAdapter(MainActivity context, List<GuessMovie> list) {
        this.context = context;
        this.list = list;
        layoutInflater = LayoutInflater.from(context);
        // The cast requires the application object to be an AppContext, which supplies login state
        // and the user's bean count.
        appContext = (AppContext) context.getApplication();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        imgwidth = screenWidth;
        // On a 1080-pixel-wide screen this gives 1080 / 1.8 = 600.
        imgheight = (int) Math.round(imgwidth / 1.8);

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView tv_min_box_office;
        TextView tv_max_box_office;
        View view = null;
        GuessMovie entity = list.get(position);
        if (timer == null) timer = new Timer();
        if (layoutInflater != null) {
            view = layoutInflater.inflate(R.layout.items_ticket, null);
            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            TextView tv_director = (TextView) view.findViewById(R.id.tv_director);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_release_time = (TextView) view.findViewById(R.id.tv_release_time);
            TextView tv_playactor = (TextView) view.findViewById(R.id.tv_playactor);
            final ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
            TextView tv_prize_pool = (TextView) view.findViewById(R.id.tv_prize_pool);
            tv_min_box_office = (TextView) view.findViewById(R.id.tv_min_box_office);
            tv_max_box_office = (TextView) view.findViewById(R.id.tv_max_box_office);
            ImageView iv_guess = (ImageView) view.findViewById(R.id.iv_guess);
            final LinearLayout ll_pic = (LinearLayout) view.findViewById(R.id.ll_pic);
            tv_name.setText("《" + entity.getMovieName() + "》");
            tv_director.setText("导演：" + entity.getDirector());
            tv_type.setText(entity.getType());
            tv_release_time.setText("上映日期：" + entity.getReleaseDate());
            tv_playactor.setText("演员：" + entity.getPerformer());
            tv_prize_pool.setText(entity.getInitialBonus());

            // A zero minimum is shown as "--"; any other amount is formatted with no decimal
            // places.
            if (!StringUtils.isEmpty("" + entity.getMinimumBoxOffice()) && entity.getMinimumBoxOffice() != 0) {
                tv_min_box_office.setText(DecimalUtils.MyDecimalFormat(0, Float.valueOf("" + entity.getMinimumBoxOffice())));
            } else {
                tv_min_box_office.setText("--");
            }

            // The maximum follows the same rule: zero shows "--", anything else is formatted with
            // no decimals.
            if (!StringUtils.isEmpty("" + entity.getMaxmumBoxOffice()) && entity.getMaxmumBoxOffice() != 0) {
                tv_max_box_office.setText(DecimalUtils.MyDecimalFormat(0, Float.valueOf("" + entity.getMaxmumBoxOffice())));
            } else {
                tv_max_box_office.setText("--");
            }

            // Appends the screen-sized suffix, so a 1080-pixel screen requests the base URL plus
            // "_1080X600.jpg".
            String url = entity.getImgUrl() + "_" + imgwidth + "X" + imgheight + ".jpg";
            // Once this sized bitmap is ready, a translucent copy becomes the background of the
            // picture container; it is requested even when the base URL is empty.
            Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    Drawable drawable = new BitmapDrawable(StringUtil.getTransparentBitmap(resource, 15));
                    ll_pic.setBackgroundDrawable(drawable);
                    System.gc();
                }
            });

            // The foreground poster is loaded from the unsized base URL, and only when that URL is
            // non-empty.
            if (!StringUtil.isEmpty(entity.getImgUrl())) {
                GlideUtils.loadImage(entity.getImgUrl(), iv_img, null,
                        R.mipmap.zw_720_400, R.mipmap.zw_720_400,
                        1);
            }
            iv_guess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guessing requires login; without it the login screen opens with iType 1 and
                    // no dialog is built.
                    if (appContext.isLogin()) {
                        // The dialog is stored in quiz_dialog before it is shown, so its buttons
                        // and the network callback can dismiss it.
                        quiz_dialog = buildAlertDialog_quiz(list.get(position));
                        quiz_dialog.show();
                    } else {
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.putExtra("iType", 1);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return view;
    }

    /**
     * 竞猜
     */
    private Dialog buildAlertDialog_quiz(final GuessMovie guessMovie) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        View layout = View.inflate(context, R.layout.dialog_play_quiz, null);
        final EditText et = (EditText) layout.findViewById(R.id.et_piaofang);
        final TextView tv = (TextView) layout.findViewById(R.id.tv_cishu);
        final TextView textView = (TextView) layout.findViewById(R.id.tv_click);
        // The remaining-attempt count and the bean cost are shown exactly as the entry holds them.
        tv.setText("剩余竞猜次数：" + guessMovie.getGuessTimes());
        textView.setText("使用" + guessMovie.getGuessBean() + "\u8394\u8c46竞猜");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String num = et.getText().toString().trim();
                // Checks run in this order: no attempts left, empty input, then too few beans; the
                // attempt count and both bean values must be integer strings, since
                // Integer.parseInt throws on anything else.
                if (Integer.parseInt(guessMovie.getGuessTimes()) == 0) {
                    ToastUtil.showToast(context, "竞猜次数已用完");
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtil.showToast(context, "请输入竞猜票房值");
                } else if (Integer.parseInt(guessMovie.getGuessBean()) > Integer.parseInt(appContext.getLoginInfo().getGuessBean())) {//竞猜所需的豆数大于现有的豆数
                    // With too few beans the guess dialog closes and the result dialog opens in
                    // its insufficient state (flag 0), stored in dialog so its buttons can close
                    // it.
                    quiz_dialog.dismiss();
                    dialog = buildAlertDialog_guess(0);
                    dialog.show();
                } else {
                    // The typed value is multiplied by 10000 before formatting, so an entry of 1.5
                    // is sent as the formatted form of 15000.
                    doQuiz(guessMovie, ImageReSizeUtil.toDoubleNoPoint(Float.parseFloat(num) * 10000));
                }
            }
        });
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quiz_dialog.dismiss();
            }
        });
        builder.setView(layout);
        return builder.create();
    }

    /**
     * 点击竞猜的结果  flag  0 ：豆不足，   1：竞猜成功
     */
    private Dialog buildAlertDialog_guess(int flag) {
        // The listeners below dismiss through the dialog field, so the caller must assign this
        // result to dialog before the user can tap; both callers do so.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        View layout = View.inflate(context, R.layout.dialog_play_guess, null);
        // Flag 1 shows the success panel with a single tap-to-close text; any other flag shows the
        // insufficient panel with two buttons.
        if (flag == 1) {
            layout.findViewById(R.id.ll_chenggong).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.ll_buzu).setVisibility(View.GONE);

            layout.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.ll_btns).setVisibility(View.GONE);

            layout.findViewById(R.id.tv_desc).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } else {
            layout.findViewById(R.id.ll_chenggong).setVisibility(View.GONE);
            layout.findViewById(R.id.ll_buzu).setVisibility(View.VISIBLE);

            layout.findViewById(R.id.tv_desc).setVisibility(View.GONE);
            layout.findViewById(R.id.ll_btns).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.tv_get_guess).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the bean screen first, then closes the result dialog.
                    Intent intent = new Intent(context, MyMengDouActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
        }
        builder.setView(layout);
        return builder.create();
    }

    /**
     * 竞猜
     */
    private void doQuiz(final GuessMovie guessMovie, final String bankable) {
        // movieId identifies the film and bankable carries the formatted guess.
        Map<String, String> params = new HashMap<>();
        params.put("movieId", guessMovie.getMovieID());
        params.put("bankable", bankable);
        String url = ApiUrl.UserGuess;
        // Sent as a GET request, so both values travel as query parameters.
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(context) {
                    @Override
                    public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                        // Only code "100" counts as success: it closes the guess dialog and shows
                        // the success result, while other codes leave the guess dialog open.
                        if (mModel.Code.equals("100")) {
                            quiz_dialog.dismiss();
                            dialog = buildAlertDialog_guess(1);
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base callback runs first, then the exception is logged and its
                        // message is shown as a toast.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        ToastUtil.showToast(context, e.getMessage());
                    }
                });
    }

}
