/*
 * Payment screen for a mall order. It is reached either with an order already created by the
 * checkout page or with only the product, quantity and consumption type. The pay button first
 * creates the order through PostProductOrder if none was passed, then pays it. For consumption
 * type "2" a single request pays in beans; otherwise IsProductOrder must succeed before a dialog
 * collects the SMS code, which is posted to PayProductOrder. Both paths share payCallback, which
 * on code "100" dismisses the dialog and opens BuyResultActivity with the paid order.
 * merchandiseOrder and codeDialog carry state between these steps.
 */
package com.valsano.film.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.core.ApiUrl;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.entity.MerchandiseModel;
import com.valsano.film.gridpasswordview.GridPasswordView;
import com.valsano.film.util.ImageReSizeUtil;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Pays a mall order (extras pd, num, consumptionType, and merchandiseOrder for an order that
 * exists): cash from the balance with the SMS code, or guess beans; then BuyResultActivity.
 */
public class PayMerchandiseActivity extends BaseActivity implements View.OnClickListener {
    private MallProduct pd;
    private int num;
    private String consumptionType;
    private MerchandiseModel merchandiseOrder;
    private Dialog codeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_merchandise);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText("支付订单");
        Intent intent = getIntent();
        pd = (MallProduct) intent.getSerializableExtra("pd");
        num = intent.getIntExtra("num", 1);
        consumptionType = intent.getStringExtra("consumptionType");
        merchandiseOrder = (MerchandiseModel) intent.getSerializableExtra("merchandiseOrder");
        String surplusPay = intent.getStringExtra("surplusPay");
        if (surplusPay == null) surplusPay = ImageReSizeUtil.toDoubleNoPoint(Double.parseDouble(pd.getShopprice()) * num);
        ((TextView) findViewById(R.id.tv_name)).setText(pd.getPname() + " x" + num);
        ((TextView) findViewById(R.id.tv_pay)).setText("2".equals(consumptionType) ? surplusPay + "莔豆" : "¥" + surplusPay);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than pay comes from the back button.
        if (v.getId() != R.id.btn_pay) {
            finish();
        } else if (merchandiseOrder == null) {
            // With no order yet, the order is created first and paid from its callback, so pay is
            // not reached with a null merchandiseOrder on this path.
            postOrder();
        } else {
            pay();
        }
    }

    /** A bean product bought from its detail has no order yet. */
    private void postOrder() {
        // Sends no address and zero freight, since this path has no checkout page to choose them.
        Map<String, String> params = new HashMap<>();
        params.put("productsGuid", pd.getPid());
        params.put("num", num + "");
        params.put("logisticsGuid", "");
        params.put("freight", "0");
        OkGo.get(ApiUrl.PostProductOrder).params(params).execute(new DialogCallback<LzyResponse<MerchandiseModel>>(this) {
            @Override
            public void onSuccess(LzyResponse<MerchandiseModel> model, Call call, Response response) {
                if (model.Code.equals("100")) {
                    // Stored before paying, so pressing pay again after a failed payment reuses
                    // this order instead of creating another.
                    merchandiseOrder = model.Data;
                    pay();
                } else {
                    ToastUtil.showToast(PayMerchandiseActivity.this, model.Msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }

    private void pay() {
        // Bean payment needs no code and goes straight to the shared result handling.
        if ("2".equals(consumptionType)) {
            Map<String, String> params = new HashMap<>();
            params.put("orderId", merchandiseOrder.OrderID);
            OkGo.get(ApiUrl.PayProductOrderGuessBean).params(params).execute(payCallback());
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("orderNo", merchandiseOrder.OrderNO);
        // Cash payment takes two steps. This request, keyed by the order number rather than the
        // order id, must return code "100" before the code dialog is shown, and its message is
        // shown either way.
        OkGo.get(ApiUrl.IsProductOrder).params(params).execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this) {
            @Override
            public void onSuccess(LzyResponse<BaseTwo.BaseM> model, Call call, Response response) {
                ToastUtil.showToast(PayMerchandiseActivity.this, model.Msg);
                if (model.Code.equals("100")) showCodeDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }

    private void showCodeDialog() {
        // A new dialog is built on each call and replaces the field, so payCallback dismisses the
        // latest one.
        codeDialog = new Dialog(this, R.style.Dialog);
        View view = View.inflate(this, R.layout.dialog_pay_password, null);
        final GridPasswordView gpv_new_paypwd = (GridPasswordView) view.findViewById(R.id.gpv_new_paypwd);
        gpv_new_paypwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            // Fires when the grid is full. The entry is cleared before the request, so a wrong
            // code can be typed again without deleting anything.
            @Override
            public void onInputFinish(String psw) {
                Map<String, String> params = new HashMap<>();
                params.put("orderId", merchandiseOrder.OrderID);
                params.put("checkCode", psw);
                gpv_new_paypwd.clearPassword();
                // A POST carrying the order id and the typed code, while the other calls here use
                // GET.
                OkGo.post(ApiUrl.PayProductOrder).params(params).execute(payCallback());
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.dismiss();
            }
        });
        codeDialog.setContentView(view);
        codeDialog.show();
    }

    /**
     * Shared by bean and code payments. A failure leaves this screen and any open dialog as they
     * are, so the user can try again.
     */
    private DialogCallback<LzyResponse<MerchandiseModel>> payCallback() {
        return new DialogCallback<LzyResponse<MerchandiseModel>>(this) {
            @Override
            public void onSuccess(LzyResponse<MerchandiseModel> model, Call call, Response response) {
                ToastUtil.showToast(PayMerchandiseActivity.this, model.Msg);
                if (!model.Code.equals("100")) return;
                // codeDialog is null on the bean path, where no dialog was shown.
                if (codeDialog != null) codeDialog.dismiss();
                // A missing coupon flag counts as "0". Only the flag "1" gives type 1 for
                // BuyResultActivity: "1" gives 1, while "0" or "2" gives 0.
                String isCoupon = pd.getIsCoupon() == null ? "0" : pd.getIsCoupon();
                Intent intent = new Intent(PayMerchandiseActivity.this, BuyResultActivity.class);
                intent.putExtra("merchandiseOrder", model.Data);
                intent.putExtra("isCoupon", isCoupon);
                intent.putExtra("type", "1".equals(isCoupon) ? 1 : 0);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // That one exact server message is reported as a wrong SMS code; any other error
                // goes to the shared handler.
                if ("用户收取信息已过期".equals(e.getMessage())) ToastUtil.showToast(PayMerchandiseActivity.this, "短信验证码不正确");
                else handleError(call, response, e);
            }
        };
    }
}
