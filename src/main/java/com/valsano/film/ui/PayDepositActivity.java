/*
 * Shows a deposit-payment screen for one order, filled from Intent extras, where the user pays
 * either from account balance (payWay 0, payType "3") or with deposit coupons (payWay 1, payType
 * "5"). Tapping pay first checks locally that the chosen method is usable. getCode then asks the
 * server about the order, and on a "100" reply a six-digit code dialog opens. A full six-character
 * entry calls doYuePay, which posts orderId, the code and payType, and on success opens
 * PayDepositResultActivity and closes this screen. The payWay and payType fields, set by tapping
 * the two method rows, are the state that the pay button and the payment request share.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.UserModel;
import com.valsano.film.gridpasswordview.GridPasswordView;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayDepositActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title, tv_yqsyl, tv_date, tv_rtj, tv_yu, tv_djq, tv_deposit;
    private ImageView iv_yu, iv_djq;
    private Button btn_pay;
    /**
     * Starts in coupon mode to match the default payType "5"; onClick changes this field and
     * payType together, so the two always describe the same method.
     */
    private int payWay = 1;//0余额1定金券
    /**
     * Holds the code-entry dialog built by getCode; its cancel button and doYuePay's success path
     * both dismiss it through this field.
     */
    private Dialog dialog;
    private AppContext appContext;
    private UserModel user;
    /**
     * balance is a decimal string that onClick parses with Double.parseDouble, so initView stores
     * "0" instead of an empty value.
     */
    private String orderId = "", orderNo = "", payType = "5", couponNum = "", balance = "";
    /**
     * myCouponNum is the number of coupons the user holds and Cosnum is the number this order
     * deducts; both are compared before paying by coupon.
     */
    private int myCouponNum, proCouponNum, Cosnum;
    private TextView tv_djq_num;
    private TextView tv_dkdjq;
    private TextView tv_deposit_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit);
        appContext = (AppContext) getApplication();
        // initView reads getLoginInfo again rather than using this field, so both must return the
        // same logged-in user.
        user = appContext.getLoginInfo();
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("支付定金");
        Intent intent = getIntent();
        // orderId is what the payment request and the result screen use, while orderNo is only
        // sent to the order check in getCode.
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getStringExtra("orderNo");
        String movieName = intent.getStringExtra("movieName");
        String yqsyl = intent.getStringExtra("yqsyl");
        String rtj = intent.getStringExtra("rtj");
        String date = intent.getStringExtra("date");
        String deposit = intent.getStringExtra("deposit");

        String ReturnRateDesc = intent.getStringExtra("ReturnRateDesc");
        String ReturnDateDesc = intent.getStringExtra("ReturnDateDesc");

        // The extra keys must match the sender's spelling exactly; a missing extra gives 0, and
        // with both counts at 0 the button still reads "立即抵扣" because 0 >= 0.
        myCouponNum = intent.getIntExtra("myCounponNum", 0);
        proCouponNum = intent.getIntExtra("proCounponNum", 0);
        Cosnum = intent.getIntExtra("Cosnum", 0);

        iv_yu = (ImageView) findViewById(R.id.iv_yu);
        iv_djq = (ImageView) findViewById(R.id.iv_djq);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_yqsyl = (TextView) findViewById(R.id.tv_yqsyl);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_rtj = (TextView) findViewById(R.id.tv_rtj);
        tv_deposit = (TextView) findViewById(R.id.tv_deposit);
        tv_yu = (TextView) findViewById(R.id.tv_yu);
        tv_djq = (TextView) findViewById(R.id.tv_djq);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        tv_djq_num = (TextView) findViewById(R.id.tv_djq_num);
        tv_djq_num.setText(Cosnum+"张");

        tv_dkdjq = (TextView) findViewById(R.id.tv_dkdjq);
        tv_dkdjq.setText("需抵扣："+Cosnum+"张定金券");

        tv_title.setText(movieName);
        tv_yqsyl.setText(ReturnRateDesc + "：" + yqsyl);
        tv_date.setText(ReturnDateDesc + "：" + date);
        // rtj must be a numeric string, because Float.parseFloat throws on a missing or
        // non-numeric extra and that stops the screen from being set up.
        tv_rtj.setText(DecimalUtils.MyDecimalFormat(0, Float.parseFloat(rtj)));
        tv_deposit.setText("¥" + deposit);

        // TextUtils.isEmpty treats null and "" alike, so either becomes "0"; for example, a null
        // balance shows "余额：¥0" and later parses to 0.0.
        balance = TextUtils.isEmpty(appContext.getLoginInfo().getBalance()) ? "0" : appContext.getLoginInfo().getBalance();
        tv_yu.setText("余额支付（余额：¥" + balance + "）");

        couponNum = TextUtils.isEmpty(appContext.getLoginInfo().getCouponNum()) ? "0" : appContext.getLoginInfo().getCouponNum();
        // The label shows myCouponNum from the intent, not the couponNum read from the login info
        // on the line above.
        tv_djq.setText("我的定金券（数量：" + myCouponNum + "）");

        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.rl_yu).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.rl_djq).setOnClickListener(this);
        findViewById(R.id.tv_go_buy).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);

        // The label is set once for coupon mode and is not updated when the user switches to
        // balance; for example, holding 2 coupons against Cosnum 3 shows "定金券不足".
        if (myCouponNum >= Cosnum) {
            btn_pay.setText("立即抵扣");
        }else{
            btn_pay.setText("定金券不足");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_buy:
                Intent mallIntent = new Intent(this, HotMallActivity.class);
                startActivity(mallIntent);
                break;
            // The offline option skips payment entirely: it opens the result screen with the
            // "offline" marker, which changes what that screen displays, and closes this one.
            case R.id.tv_buy:
                Intent intent = new Intent(this, PayDepositResultActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("offline", "offline");
                startActivity(intent);
                finish();
                break;
            case R.id.rl_yu:
                payWay = 0;
                payType = "3";
                selectPayWay(payWay);
                break;
            case R.id.btn_pay:
                // Balance mode only requires a positive balance before asking for a code; for
                // example, "0" or "0.00" parses to 0.0 and shows the "余额不足" toast instead.
                if (payWay == 0) {
                    if (Double.parseDouble(balance) > 0) {
                        getCode();
                    } else {
                        ToastUtil.showToast(PayDepositActivity.this, "余额不足");
                    }
                } else if (payWay == 1) {
                    // Coupon mode needs at least Cosnum coupons; otherwise a dialog offers the
                    // mall, and choosing it also finishes this screen so the user returns to an
                    // earlier one.
                    if (myCouponNum >= Cosnum) {
                        getCode();
                    } else {
                        AlertDialog.Builder dlg = new AlertDialog.Builder(PayDepositActivity.this);
                        dlg.setTitle("提示");
                        dlg.setMessage("您的定金券不足，是否前往商城获取定金券");
                        dlg.setPositiveButton("前往", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(PayDepositActivity.this, HotMallActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                finish();
                            }
                        });
                        dlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dlg.show();
                    }
                }
                break;
            case R.id.rl_djq:
                payWay = 1;
                payType = "5";
                selectPayWay(payWay);
                break;
            case R.id.ll_top_back:
                finish();
                break;
        }
    }

    private void doSendCode(String imgCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("imgCode", imgCode);
        String url = ApiUrl.SendCodeGuess;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {
                    @Override
                    public void onSuccess(final LzyResponse<BaseTwo.BaseM> base, Call call, Response response) {
                        if (base.Code.equals("100")) {
                            getCode();
                        } else {
                            ToastUtil.showToast(PayDepositActivity.this, base.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                    }
                });
    }

    /**
     * Checks the order on the server by orderNo with type "1"; only a "100" reply opens the code
     * dialog, and any other code shows the server's message. Each successful call builds a new
     * dialog and replaces the one held in the field.
     */
    public void getCode() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderNo", orderNo);
        params.put("type", "1");
        String url = ApiUrl.IsOrder;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(PayDepositActivity.this) {
                    @Override
                    public void onSuccess(final LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            PayDepositActivity.this.dialog = buildAlertDialog_pay();
                            PayDepositActivity.this.dialog.show();
                        } else {
                            ToastUtil.showToast(PayDepositActivity.this, mModel.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                    }
                });
    }

    /**
     * Sends the payment for orderId with the entered code and the current payType, so the method
     * the user last tapped decides how the order is paid.
     */
    private void doYuePay(String code, final GridPasswordView gpv_new_paypwd) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("checkCode", code);//手机验证码
        params.put("payType", payType);//支付方式 3余额 5定金券
        String url = ApiUrl.PayOrderData;
        OkGo.<LzyResponse<Base>>post(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<Base>>(PayDepositActivity.this) {
                    @Override
                    public void onSuccess(final LzyResponse<Base> mModel, Call call, Response response) {
                        // On success the result screen is started before this one finishes, and
                        // the code dialog is dismissed first so it does not outlive the activity.
                        if (mModel.Code.equals("100")) {
                            Intent intent = new Intent(PayDepositActivity.this, PayDepositResultActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            PayDepositActivity.this.dialog.dismiss();
                            finish();
                        } else {
                            // Clearing the grid drops the entry below six characters, so the user
                            // can type a new code and trigger another attempt.
                            gpv_new_paypwd.clearPassword();
                            ToastUtil.showToast(PayDepositActivity.this, mModel.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        // One server message is shown to the user as "短信验证码不正确"; this method adds
                        // no message of its own for other errors and only clears the grid.
                        if ("用户收取信息已过期".equals(e.getMessage())) {
                            ToastUtil.showToast(PayDepositActivity.this, "短信验证码不正确");
                        }
                        gpv_new_paypwd.clearPassword();
                    }
                });
    }

    /**
     * Builds the six-cell code dialog. The cancel button goes through the dialog field, which
     * getCode sets before showing the dialog, so the field already points at this dialog when the
     * button is pressed.
     */
    private Dialog buildAlertDialog_pay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PayDepositActivity.this, R.style.DialogStyle);
        View layout = View.inflate(this, R.layout.dialog_pay_password, null);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final GridPasswordView gpv_new_paypwd = (GridPasswordView) layout.findViewById(R.id.gpv_new_paypwd);
        gpv_new_paypwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String code) {
                DebugLog.e(code);
                // The payment is triggered from onTextChanged alone, once the sixth character
                // arrives; deleting and retyping the last character sends the request again.
                if (code.length() == 6) {
                    doYuePay(code, gpv_new_paypwd);
                }
            }

            @Override
            public void onInputFinish(String psw) {
            }
        });
        builder.setView(layout);
        return builder.create();
    }

    /**
     * Swaps the two selection icons; an index other than 0 or 1 leaves both unchanged.
     */
    private void selectPayWay(int index) {
        if (index == 0) {
            iv_yu.setImageResource(R.mipmap.selected_on);
            iv_djq.setImageResource(R.mipmap.selected_off);
        } else if (index == 1) {
            iv_yu.setImageResource(R.mipmap.selected_off);
            iv_djq.setImageResource(R.mipmap.selected_on);
        }
    }

}
