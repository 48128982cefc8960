/*
 * Shows the outcome of a deposit order. It reads orderId and an optional "offline" marker from the
 * intent, fetches the order from the server and fills in the order number, payee and bank details.
 * The marker, which PayDepositActivity sets for its offline option, changes the title and makes
 * the amount show TotalInvestment instead of Remittance. The back item is hidden, the confirm item
 * closes the screen, and the phone icon passes a service number to PayTotalResultActivity.Tel.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.OrderDetailBean;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class PayDepositResultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_des, rtbh, skr, khh, wkje, skzh;
    private OrderDetailBean.OrderDetailModel orderModel;
    private String orderId = "";
    /**
     * Stays null when the screen is opened after a normal payment, because that path puts no
     * "offline" extra; both checks below test for null first.
     */
    private String offline="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_deposit_result);
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, view);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.tv_top_title);
        title.setText("支付结果");
        // The back item is hidden, so the title bar offers only the confirm item, which finishes
        // the screen.
        findViewById(R.id.ll_top_back).setVisibility(View.GONE);
        TextView sure = (TextView) findViewById(R.id.tv_top_sure);
        sure.setText("确定");
        sure.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        offline=intent.getStringExtra("offline");
        if (offline!=null && offline.equals("offline")){
            title.setText("确认认投");
        }
        rtbh = (TextView) findViewById(R.id.tv_rtbh);
        skr = (TextView) findViewById(R.id.skr);
        khh = (TextView) findViewById(R.id.khh);
        skzh = (TextView) findViewById(R.id.skzh);
        wkje = (TextView) findViewById(R.id.wkje);
        tv_des = (TextView) findViewById(R.id.tv_des);
        // The request is sent before the click listeners are set, but the views it fills are
        // already looked up above, so a reply can be shown as soon as it arrives.
        initData();
        findViewById(R.id.iv_phone).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        String url = ApiUrl.GetOrderInfo;
        OkGo.<LzyResponse<OrderDetailBean.OrderDetailModel>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<OrderDetailBean.OrderDetailModel>>(PayDepositResultActivity.this) {
                    @Override
                    public void onSuccess(final LzyResponse<OrderDetailBean.OrderDetailModel> mModel, Call call, Response response) {
                        // Only a "100" reply fills the screen; any other code leaves the fields as
                        // laid out, shows nothing, and leaves orderModel null.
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
                    }
                });
    }

    private void setData() {
        rtbh.setText(orderModel.OrderNO);
        skr.setText(orderModel.Payee);
        tv_des.setText(orderModel.BankDescription);
        khh.setText(orderModel.BankAccount);
        skzh.setText(orderModel.BankAccountNo);
        // The offline marker chooses which amount is shown: TotalInvestment for the offline
        // option, Remittance after a normal payment.
        if (offline!=null && offline.equals("offline")){
            wkje.setText("¥"+ImageReSizeUtil.toDouble(orderModel.TotalInvestment));
        }else {
            wkje.setText("¥"+ImageReSizeUtil.toDouble(orderModel.Remittance));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_top_sure) {
            finish();
        } else if (v.getId() == R.id.iv_phone) {
            PayTotalResultActivity.Tel(ApiUrl.kPRKFPhone, this);
        }
    }

}
