/*
 * Shows an investment order's summary from Intent extras and pays it from the account balance once
 * six digits are typed. Tapping the pay button first sends orderNo to IsOrder, and only a "100"
 * reply opens the digit-entry dialog. When six digits are in, doPay posts them with orderId:
 * success opens PayTotalResultActivity, closes the dialog and finishes, and any other outcome
 * clears the digits for another try. The dialog field links these steps: getCode's callback
 * creates it, and the cancel button and doPay's success path dismiss it.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.gridpasswordview.GridPasswordView;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayTotalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null until getCode's check returns "100"; every such reply builds a new dialog and stores it
     * here, replacing any earlier one.
     */
    private Dialog dialog;
    private TextView tv_title;
    private TextView tv_yqsyl;
    private TextView tv_date;
    private TextView tv_rtj;
    private TextView tv_yu;
    private TextView tv_need_pay;
    /**
     * Sent by doPay; set from the Intent in initView, and becomes null if the extra is missing
     * because getStringExtra replaces this "" default.
     */
    private String orderId = "";
    private AppContext appContext;
    /**
     * Sent by getCode's order check; the same Intent rule as orderId applies.
     */
    private String orderNo = "";
    private int payWay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_total);
        // The cast holds only when the manifest's application class is AppContext; its login info
        // supplies the balance shown in initView.
        appContext = (AppContext) getApplication();
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("支付投资金");

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        orderNo = intent.getStringExtra("orderNo");
        String movieName = intent.getStringExtra("movieName");
        String yqsyl = intent.getStringExtra("yqsyl");
        String rtj = intent.getStringExtra("rtj");
        String date = intent.getStringExtra("date");
        // Falls back to 0 when the extra is missing, so the amount due then shows as zero.
        double pay = intent.getDoubleExtra("pay", 0);

        String ReturnRateDesc = intent.getStringExtra("ReturnRateDesc");
        String ReturnDateDesc = intent.getStringExtra("ReturnDateDesc");

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_yqsyl = (TextView) findViewById(R.id.tv_yqsyl);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_rtj = (TextView) findViewById(R.id.tv_rtj);
        tv_yu = (TextView) findViewById(R.id.tv_yu);
        tv_need_pay = (TextView) findViewById(R.id.tv_need_pay);

        tv_title.setText(movieName);

        tv_yqsyl.setText(ReturnRateDesc + "：" + yqsyl);
        tv_date.setText(ReturnDateDesc + "：" + date);
        // rtj arrives as text and is parsed to a float before formatting, so the extra must hold a
        // number.
        tv_rtj.setText("\u00a5" + ImageReSizeUtil.toDouble(Float.parseFloat(rtj)));
        // A null or empty balance shows as "0"; the balance is only displayed and is not part of
        // any request here.
        String balance = TextUtils.isEmpty(appContext.getLoginInfo().getBalance()) ? "0" : appContext.getLoginInfo().getBalance();
        tv_yu.setText("余额支付（余额：\u00a5" + balance + "）");
        tv_need_pay.setText("\u00a5" + ImageReSizeUtil.toDouble(pay));

        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_pay_now).setOnClickListener(this);
    }

    /**
     * Returns a dialog that is not yet shown; the caller must store it in dialog first, because
     * the cancel listener and doPay dismiss it through that field.
     */
    private Dialog buildAlertDialog_pay() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
        View view = View.inflate(this, R.layout.dialog_pay_password, null);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Final so the listener below can pass it to doPay, which clears it after a failure.
        final GridPasswordView gpv_new_paypwd = (GridPasswordView) view.findViewById(R.id.gpv_new_paypwd);
        gpv_new_paypwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // pay as soon as all six digits are entered
                if (psw.length() == 6) {
                    doPay(psw, gpv_new_paypwd);
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                finish();
                break;
            case R.id.btn_pay_now:
                getCode();
                break;
        }
    }

    /**
     * Sends a GET to IsOrder with orderNo and type "1"; a "100" reply opens the payment dialog,
     * other codes do nothing here, and request failures go to handleError.
     */
    public void getCode() {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", orderNo);
        map.put("type", "1");
        String url = ApiUrl.IsOrder;
        OkGo.<LzyResponse<BaseTwo.BaseM>>get(url).params(map).execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(PayTotalActivity.this) {
            @Override
            public void onSuccess(LzyResponse<BaseTwo.BaseM> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    dialog = buildAlertDialog_pay();
                    dialog.show();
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
     * Posts orderId to PayOrderData with the six typed digits under the key checkCode.
     */
    private void doPay(final String psw, final GridPasswordView gpv_new_paypwd) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("checkCode", psw);
        String url = ApiUrl.PayOrderData;
        OkGo.<LzyResponse<Base>>post(url).params(map).execute(new DialogCallback<LzyResponse<Base>>(PayTotalActivity.this) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    // On success the result screen opens, the dialog is dismissed, and finish
                    // removes this screen from the back stack.
                    Intent intent = new Intent(PayTotalActivity.this, PayTotalResultActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                } else {
                    // Clearing resets the length to zero, so typing six new digits sends another
                    // doPay.
                    gpv_new_paypwd.clearPassword();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                // Only this one server message gets a toast of its own, but every error clears the
                // digits.
                if ("用户收取信息已过期".equals(e.getMessage())) {
                    ToastUtil.showToast(PayTotalActivity.this, "短信验证码不正确");
                }
                gpv_new_paypwd.clearPassword();
            }
        });
    }
}
