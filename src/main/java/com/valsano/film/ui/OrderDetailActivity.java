/*
 * Shows one order, loaded by the "orderId" extra, and offers actions that depend on the order's
 * state. onCreate reads the logged-in user and binds views in initView, which also reads orderId,
 * then loads the order. onResume loads it again, so the details refresh each time the screen comes
 * back to the front. A successful response is stored in orderModel and rendered by setData, which
 * also chooses the visible buttons. onClick uses orderModel and the user's balance to choose the
 * full-payment or deposit screen, opens chat or the project detail, or runs doCancel, which closes
 * the screen once the server accepts.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.OrderDetailBean;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_cancel;
    private Button btn_pay;
    private Button btn_pro_info;
    /**
     * Replaced in initView by the intent extra, and sent unchanged to both GetOrderInfo and
     * CancelOrderData.
     */
    private String orderId = "";
    private TextView tv_percent;
    private TextView tv_rtdj;
    private TextView tv_datetime;
    private TextView tv_hkje;
    private TextView tv_tzze;
    private TextView tv_skr;
    private TextView tv_khh;
    private TextView tv_skzh;
    private TextView tv_wkje;
    private Button btn_service;
    private TextView tv_ddh;
    private TextView tv_jyh;
    private TextView tv_rtsj;
    private TextView tv_zfsj;
    private TextView tv_dj;
    private TextView tv_tzje;
    private TextView tv_order_state;
    private ImageView iv_order_state;
    /**
     * Null until the first successful load. onClick reads it for the pay and project actions, and
     * setData reads it for every field.
     */
    private OrderDetailBean.OrderDetailModel orderModel;
    private TextView tv_name;
    private ImageView iv_icon;
    private TextView tv_ReturnDateDesc;
    private TextView tv_ReturnRateDesc;
    private ImageView sure;
    /**
     * Read once in onCreate and not refreshed in onResume. Its balance decides which payment
     * screen btn_ok opens.
     */
    private UserModel user;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String url = ApiUrl.GetOrderInfo;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<OrderDetailBean.OrderDetailModel>>(OrderDetailActivity.this) {
                    @Override
                    public void onSuccess(LzyResponse<OrderDetailBean.OrderDetailModel> mModel, Call call, Response response) {
                        // With any code other than "100" nothing is shown and the fields keep
                        // whatever an earlier load put there.
                        if (mModel.Code.equals("100")) {
                            orderModel = mModel.Data;
                            setData();
                        }
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(OrderDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }

                });

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void setData() {
        // Every button is shown, then each branch hides what its state doesn't offer, so a reload
        // with another state shows the right ones. State 1 keeps pay and cancel. State 2 keeps
        // only the service button. State 3 keeps only project info. Any other value hides all four.
        btn_pay.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);
        btn_service.setVisibility(View.VISIBLE);
        btn_pro_info.setVisibility(View.VISIBLE);
        // Across all four branches exactly one chat entry ends up visible. In state 2 it is
        // btn_service and this top-bar icon is hidden; in every other state the icon stays and
        // btn_service is hidden. Both open the same chat in onClick.
        sure.setVisibility(View.VISIBLE);
        if (orderModel.OrderState == 1) {
            tv_order_state.setText("待付定金");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_6da1ef));
            iv_order_state.setImageResource(R.mipmap.dfdj_ico);
            btn_service.setVisibility(View.GONE);
            btn_pro_info.setVisibility(View.GONE);
        } else if (orderModel.OrderState == 2) {
            tv_order_state.setText("待汇尾款");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_6da1ef));
            iv_order_state.setImageResource(R.mipmap.dhwk_ico);
            btn_pay.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_pro_info.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
        } else if (orderModel.OrderState == 3) {
            tv_order_state.setText("投资成功");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_f25f73));
            iv_order_state.setImageResource(R.mipmap.tzcg_ico);
            btn_pay.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_service.setVisibility(View.GONE);
        } else {
            tv_order_state.setText("投资关闭");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_adadad));
            iv_order_state.setImageResource(R.mipmap.tzgb_ico);
            btn_pay.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_pro_info.setVisibility(View.GONE);
            btn_service.setVisibility(View.GONE);
        }

        // A null image URL is passed as an empty string, so the loader always receives a string.
        GlideUtils.loadImage(orderModel.ImgUrl == null ? "" : orderModel.ImgUrl, iv_icon, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
        tv_name.setText(orderModel.MovieName);
        tv_percent.setText(orderModel.ReturnRate);
        tv_datetime.setText(orderModel.ReturnDate);
        tv_rtdj.setText("¥" + ImageReSizeUtil.toDouble(orderModel.Deposit));
        tv_hkje.setText("¥" + ImageReSizeUtil.toDouble(orderModel.Remittance));
        tv_tzze.setText("¥" + ImageReSizeUtil.toDouble(orderModel.TotalInvestment));
        tv_skr.setText(orderModel.Payee);
        tv_khh.setText(orderModel.BankAccount);
        tv_skzh.setText(orderModel.BankAccountNo);
        tv_wkje.setText("¥" + ImageReSizeUtil.toDouble(orderModel.Remittance));
        tv_ddh.setText(orderModel.OrderNO);
        tv_jyh.setText(orderModel.PaySN);
        tv_rtsj.setText(orderModel.CreateDate);
        tv_zfsj.setText(orderModel.PayDate);
        tv_dj.setText("¥" + ImageReSizeUtil.toDouble(orderModel.Deposit));
        tv_tzje.setText("¥" + ImageReSizeUtil.toDouble(orderModel.TotalInvestment));
        // A description is written only when non-empty. An empty value leaves the layout's text,
        // or a previous load's text, in place.
        if (!StringUtil.isEmpty(orderModel.ReturnRateDesc)) {
            tv_ReturnRateDesc.setText(orderModel.ReturnRateDesc);
        }
        if (!StringUtil.isEmpty(orderModel.ReturnDateDesc)) {
            tv_ReturnDateDesc.setText(orderModel.ReturnDateDesc);
        }
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        sure = (ImageView) findViewById(R.id.iv_top_sure);
        sure.setVisibility(View.VISIBLE);
        sure.setImageResource(R.mipmap.bottom_kefu_ico);
        title.setText("订单详情");
        // initView reads the order id here, so it must run before initData, which sends it.
        orderId = getIntent().getStringExtra("orderId");
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_percent = (TextView) findViewById(R.id.tv_percent);
        tv_datetime = (TextView) findViewById(R.id.tv_datetime);
        tv_rtdj = (TextView) findViewById(R.id.tv_rtdj);
        tv_hkje = (TextView) findViewById(R.id.tv_hkje);
        tv_tzze = (TextView) findViewById(R.id.tv_tzze);
        tv_skr = (TextView) findViewById(R.id.tv_skr);
        tv_khh = (TextView) findViewById(R.id.tv_khh);
        tv_skzh = (TextView) findViewById(R.id.tv_skzh);
        tv_wkje = (TextView) findViewById(R.id.tv_wkje);
        tv_ddh = (TextView) findViewById(R.id.tv_ddh);
        tv_jyh = (TextView) findViewById(R.id.tv_jyh);
        tv_rtsj = (TextView) findViewById(R.id.tv_rtsj);
        tv_zfsj = (TextView) findViewById(R.id.tv_zfsj);
        tv_dj = (TextView) findViewById(R.id.tv_dj);
        tv_tzze = (TextView) findViewById(R.id.tv_tzze);
        tv_tzje = (TextView) findViewById(R.id.tv_tzje);
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        iv_order_state = (ImageView) findViewById(R.id.iv_order_state);
        tv_ReturnDateDesc = (TextView) findViewById(R.id.tv_ReturnDateDesc);
        tv_ReturnRateDesc = (TextView) findViewById(R.id.tv_ReturnRateDesc);
        // The cancel button uses the resource id btn_cancle, and onClick switches on that same id.
        btn_cancel = (Button) findViewById(R.id.btn_cancle);
        btn_pay = (Button) findViewById(R.id.btn_ok);
        btn_service = (Button) findViewById(R.id.btn_service);
        btn_pro_info = (Button) findViewById(R.id.btn_pro_info);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        // The top-bar container and btn_service share one case in onClick, so both open the chat.
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        btn_service.setOnClickListener(this);
        btn_pro_info.setOnClickListener(this);
        // The project row and btn_pro_info share one case, so both open the project detail.
        findViewById(R.id.rl_project).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_cancle:
                doCancel();
                break;
            case R.id.btn_ok:
                // Compares the remittance with the user's balance parsed as a double, where a null
                // balance counts as 0. For example, Remittance 5000 with balance "8000.5" gives
                // 5000 <= 8000.5, so PayTotalActivity opens. With a null balance, any positive
                // remittance goes to PayDepositActivity.
                if (orderModel.Remittance <= Double.parseDouble(user.getBalance() == null ? "0" : user.getBalance())) {
                    Intent intent = new Intent(this, PayTotalActivity.class);
                    intent.putExtra("orderId", orderModel.OrderID);
                    intent.putExtra("orderNo", orderModel.OrderNO);
                    intent.putExtra("movieName", orderModel.MovieName + "项目认投");
                    intent.putExtra("yqsyl", orderModel.ReturnRate);
                    // In this branch "rtj" carries TotalInvestment as text, and "pay" carries it
                    // again as a double extra. The deposit branch puts Remittance in "rtj"
                    // instead.
                    intent.putExtra("rtj", orderModel.TotalInvestment + "");
                    intent.putExtra("date", orderModel.ReturnDate);
                    intent.putExtra("pay", orderModel.TotalInvestment);
                    intent.putExtra("ReturnRateDesc", orderModel.ReturnRateDesc);
                    intent.putExtra("ReturnDateDesc", orderModel.ReturnDateDesc);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PayDepositActivity.class);
                    intent.putExtra("orderId", orderModel.OrderID);
                    intent.putExtra("orderNo", orderModel.OrderNO);
                    intent.putExtra("movieName", orderModel.MovieName + "项目认投");
                    intent.putExtra("yqsyl", orderModel.ReturnRate);
                    intent.putExtra("rtj", orderModel.Remittance + "");
                    intent.putExtra("date", orderModel.ReturnDate);
                    intent.putExtra("deposit", orderModel.Deposit + "");
                    intent.putExtra("DeductibleMoney", orderModel.ItemPromotionName); // 抵扣金额
                    startActivity(intent);
                }
                break;
            case R.id.ll_top_sure:
            case R.id.btn_service: {

                // Opens the customer-chat screen built with default settings from the chat
                // library.
                Intent intent = new MQIntentBuilder(this).build();
                startActivity(intent);
            }
            break;
            case R.id.rl_project:
            case R.id.btn_pro_info: {
                Intent intent = new Intent(this, ProjectDetailActivity.class);
                // The project id comes from the loaded order, not from an extra, so this needs a
                // completed load.
                intent.putExtra("itemId", orderModel.ItemID);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Sends the cancel request for orderId at once, with no confirmation step. A "100" reply
     * closes the screen. The server's Msg is toasted whatever the code.
     */
    private void doCancel() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        String url = ApiUrl.CancelOrderData;
        OkGo.get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base.BaseModel>>(OrderDetailActivity.this) {
                    @Override
                    public void onSuccess(LzyResponse<Base.BaseModel> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            finish();
                        }
                        ToastUtil.showToast(OrderDetailActivity.this, mModel.Msg);
                    }


                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // Errors are only logged and passed to handleError. Unlike initData, this
                        // path does not check for the logout message.
                        handleError(call, response, e);
                    }

                });
    }
}
