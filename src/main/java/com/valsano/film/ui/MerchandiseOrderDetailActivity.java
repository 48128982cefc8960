/*
 * Shows one merchandise order: onCreate binds the views and reads the order id, launch source and
 * a payment flag from the launching intent, then fetches the order, and setData fills the screen
 * from the response. The loaded model is kept in a field that the click handler later reads to
 * start payment, open the product page or build the logistics link. Confirm-receipt and delete
 * each go through a confirmation dialog, then a GET request keyed by the same order id, and close
 * the screen when the server returns code "100". If the initial load fails with a message matching
 * a fixed text, the user is logged out and the login screen opens.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.entity.MerchandiseModel;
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

/**
 * 商品订单详情
 */
public class MerchandiseOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order id sent as the only request parameter by the load, confirm and delete calls; initView
     * replaces it from the intent before any request is made.
     */
    private String orderId = "";
    /**
     * Launch source; when it equals "buy", the back button opens the order list before closing
     * this screen.
     */
    private String form = "";
    private AppContext appContext;
    private UserModel user;
    /**
     * Set from the intent extra of the same name; setData uses it to show either the payment
     * breakdown rows or the payment-method row.
     */
    private boolean DZBPay = false;//是否可以使用定制币支付
    /**
     * Null until the load request succeeds with code "100"; setData and most click cases read it.
     */
    private MerchandiseModel merchandiseOrderModel;
    private ImageView sure,
            iv_icon,
            iv_order_state;//订单状态图标
    private TextView tv_name,
            tv_shr,//收货人
            tv_phone,
            tv_address,//收货地址
            tv_danjia,
            tv_num,
            tv_qtyh,//优惠
            tv_ddzj,//订单总价
            tv_ddh,
            tv_jyh,
            tv_wcsj,
            tv_cjsj,
            tv_order_state;//订单状态
    /**
     * Payment breakdown fields, filled by setData only when DZBPay is true.
     */
    private TextView tv_xfk,//消费款
            tv_dzb,//定制币
            tv_kdf,//快递费
            tv_ddje;//订单金额

    private LinearLayout ll_qtyh,//其他优惠
            ll_wcsj,//完成时间
            ll_dzb,
            ll_address,
            ll_jyh;//交易号

    private Button btn_ckwl,//查看物流
            btn_zxkf,btn_qrsh,btn_del,btn_pay;
    private RelativeLayout rl_zf;//支付方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchandise_order_detail);
        appContext = (AppContext) getApplication();
        user = appContext.getLoginInfo();

        RelativeLayout llBar = (RelativeLayout) this.findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, llBar);
        // initView must run first, because it binds the views and reads orderId, which initData
        // sends.
        initView();
        initData();
    }

    /**
     * Fetches the order by orderId. Only a response code of "100" stores the data and renders it,
     * so any other code leaves the screen unfilled and shows no message.
     */
    private void initData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        String url = ApiUrl.GetProductOrderInfo;
        OkGo.<LzyResponse<MerchandiseModel>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<MerchandiseModel>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<MerchandiseModel> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            merchandiseOrderModel = mModel.Data;

                            setData();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Besides the shared error handling, a failure whose message equals the
                        // fixed authorization text clears the login and opens the login screen.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call,response,e);
                        if("用户授权信息无效".equals(e.getMessage())){
                            appContext.Logout();
                            Intent intent = new Intent(MerchandiseOrderDetailActivity.this, LoginActivity.class);
                            MerchandiseOrderDetailActivity.this.startActivity(intent);
                        }
                    }
                });
    }


    /**
     * Maps OrderState to the status label, icon and visible action buttons. 0 shows only pay; 1
     * shows only customer service; 2 shows logistics, service and confirm receipt; 3 shows
     * logistics and delete. Any other value hides every button and leaves the status label and
     * icon as they were.
     */
    private void setData() {
        if (merchandiseOrderModel.OrderState == 1) {
            tv_order_state.setText("待发货");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_6da1ef));
            iv_order_state.setImageResource(R.mipmap.dfh_ico);

            btn_ckwl.setVisibility(View.GONE);
            btn_zxkf.setVisibility(View.VISIBLE);
            btn_qrsh.setVisibility(View.GONE);
            btn_del.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        } else if (merchandiseOrderModel.OrderState == 0) {
            tv_order_state.setText("待付款");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_6da1ef));
            iv_order_state.setImageResource(R.mipmap.dsh_ico);

            btn_ckwl.setVisibility(View.GONE);
            btn_zxkf.setVisibility(View.GONE);
             btn_pay.setVisibility(View.VISIBLE);
            btn_qrsh.setVisibility(View.GONE);
            btn_del.setVisibility(View.GONE);
        } else if (merchandiseOrderModel.OrderState == 2) {
            // A freight of "-1.00", "-1.0" or "-1" marks a pick-up order, so state 2 reads as
            // awaiting pick-up instead of awaiting delivery. Any other text, such as "-1.000",
            // gets the delivery label.
            if (merchandiseOrderModel.freight.equals("-1.00") || merchandiseOrderModel.freight.equals("-1.0") || merchandiseOrderModel.freight.equals("-1")) {
                tv_order_state.setText("待取货");
            } else {
                tv_order_state.setText("待收货");
            }
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_6da1ef));
            iv_order_state.setImageResource(R.mipmap.dsh_ico);

            btn_ckwl.setVisibility(View.VISIBLE);
            btn_zxkf.setVisibility(View.VISIBLE);
            btn_qrsh.setVisibility(View.VISIBLE);
            btn_del.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        } else if (merchandiseOrderModel.OrderState == 3) {
            tv_order_state.setText("交易成功");
            tv_order_state.setTextColor(getResources().getColor(R.color.tv_f25f73));
            iv_order_state.setImageResource(R.mipmap.jycg_ico);

            btn_ckwl.setVisibility(View.VISIBLE);
            btn_zxkf.setVisibility(View.GONE);
            btn_qrsh.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
            btn_del.setVisibility(View.VISIBLE);
        } else {
            btn_ckwl.setVisibility(View.GONE);
            btn_zxkf.setVisibility(View.GONE);
            btn_qrsh.setVisibility(View.GONE);
            btn_del.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        }
        // A null image path is passed as an empty string, and the same placeholder resource is
        // given for both the loading and the error image.
        GlideUtils.loadImage(merchandiseOrderModel.pImg == null ? "" : merchandiseOrderModel.pImg, iv_icon, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
        // For example, couponNum 2 shows the extra-discount row saying 2 coupons are given; 0 or
        // less hides the row.
        if (merchandiseOrderModel.couponNum > 0) {
            ll_qtyh.setVisibility(View.VISIBLE);
            tv_qtyh.setText("赠送定金券" + merchandiseOrderModel.couponNum + "张");
        } else {
            ll_qtyh.setVisibility(View.GONE);
        }
        // The address block is hidden when either the consignee or the address is null; phone is
        // not checked and is shown as it is.
        if (merchandiseOrderModel.consignee == null || merchandiseOrderModel.address == null) {
            ll_address.setVisibility(View.GONE);
        } else {
            ll_address.setVisibility(View.VISIBLE);
            tv_shr.setText("收货人：" + merchandiseOrderModel.consignee);
            tv_phone.setText(merchandiseOrderModel.phone);
            tv_address.setText("收货地址：" + merchandiseOrderModel.address);
        }

        tv_name.setText(merchandiseOrderModel.pname);
        if (merchandiseOrderModel.consumptionType.equals("1")) {
            tv_danjia.setText("¥" + ImageReSizeUtil.toDouble(Double.parseDouble(merchandiseOrderModel.productamount)));
            tv_ddzj.setText("¥" + ImageReSizeUtil.toDouble(merchandiseOrderModel.surplusmoney));

        } else {
            tv_danjia.setText(ImageReSizeUtil.toDoubleNoPoint(Double.parseDouble(merchandiseOrderModel.productamount)) + "\u8394\u8c46");
            tv_ddzj.setText(ImageReSizeUtil.toDoubleNoPoint(merchandiseOrderModel.surplusmoney) + "\u8394\u8c46");
        }
        tv_num.setText("x" + merchandiseOrderModel.productnum);
        tv_ddh.setText(merchandiseOrderModel.OrderNO);
        if (StringUtil.isEmpty(merchandiseOrderModel.paysn)) {
            ll_jyh.setVisibility(View.GONE);
        } else {
            ll_jyh.setVisibility(View.VISIBLE);
            tv_jyh.setText(merchandiseOrderModel.paysn);
        }
        // The completion-time row keys off paysn too, so it appears or hides together with the
        // transaction-number row.
        if (StringUtil.isEmpty(merchandiseOrderModel.paysn)) {
            ll_wcsj.setVisibility(View.GONE);
        } else {
            ll_wcsj.setVisibility(View.VISIBLE);
            tv_wcsj.setText(merchandiseOrderModel.paytimeStr);
        }

        tv_cjsj.setText(merchandiseOrderModel.addtimeStr);

        if (DZBPay) {
            ll_dzb.setVisibility(View.VISIBLE);
            rl_zf.setVisibility(View.GONE);
            tv_xfk.setText("¥" + merchandiseOrderModel.surplusmoney);
            tv_dzb.setText("-¥" + merchandiseOrderModel.deductibleAmount);
            tv_ddje.setText("¥" + merchandiseOrderModel.orderamount);

            // Same pick-up freight check as in state 2; pick-up orders show a self-pickup label
            // instead of a shipping fee.
            if (merchandiseOrderModel.freight.equals("-1.00") || merchandiseOrderModel.freight.equals("-1.0") || merchandiseOrderModel.freight.equals("-1")) {
                tv_kdf.setText("自取");
            } else {
                tv_kdf.setText("¥" + merchandiseOrderModel.freight);
            }
        } else {
            ll_dzb.setVisibility(View.GONE);
            rl_zf.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Binds every view field and sends all clickable views to onClick. It also reads orderId, form
     * and DZBPay from the intent, so a missing orderId or form extra becomes null.
     */
    private void initView() {
        TextView title = (TextView) this.findViewById(R.id.tv_top_title);
        sure = (ImageView) this.findViewById(R.id.iv_top_sure);
        sure.setVisibility(View.VISIBLE);
        // The title-bar icon becomes the customer-service entry; its container ll_top_sure leads
        // to the same chat as btn_zxkf.
        sure.setImageResource(R.mipmap.bottom_kefu_ico);

        title.setText("订单详情");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        form = intent.getStringExtra("form");
        DZBPay = intent.getBooleanExtra("DZBPay", false);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_shr = (TextView) findViewById(R.id.tv_shr);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_danjia = (TextView) findViewById(R.id.tv_danjia);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_qtyh = (TextView) findViewById(R.id.tv_qtyh);
        tv_ddzj = (TextView) findViewById(R.id.tv_ddzj);
        tv_ddh = (TextView) findViewById(R.id.tv_ddh);
        tv_jyh = (TextView) findViewById(R.id.tv_jyh);
        tv_cjsj = (TextView) findViewById(R.id.tv_cjsj);
        tv_wcsj = (TextView) findViewById(R.id.tv_wcsj);
        tv_order_state = (TextView) this.findViewById(R.id.tv_order_state);
        iv_order_state = (ImageView) this.findViewById(R.id.iv_order_state);
        ll_qtyh = (LinearLayout) findViewById(R.id.ll_qtyh);
        ll_wcsj = (LinearLayout) findViewById(R.id.ll_wcsj);
        ll_jyh = (LinearLayout) findViewById(R.id.ll_jyh);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        btn_ckwl = (Button) findViewById(R.id.btn_ckwl);
        btn_zxkf = (Button) findViewById(R.id.btn_zxkf);
        btn_qrsh = (Button) findViewById(R.id.btn_qrsh);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_pay = (Button) findViewById(R.id.btn_pay);

        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_top_sure).setOnClickListener(this);
        btn_ckwl.setOnClickListener(this);
        btn_zxkf.setOnClickListener(this);
        btn_qrsh.setOnClickListener(this);
        btn_del.setOnClickListener(this);
        btn_pay.setOnClickListener(this);
        findViewById(R.id.rl_product).setOnClickListener(this);

        ll_dzb = (LinearLayout) findViewById(R.id.ll_dzb);
        rl_zf = (RelativeLayout) findViewById(R.id.rl_zf);
        tv_ddje = (TextView) findViewById(R.id.tv_ddje);
        tv_dzb = (TextView) findViewById(R.id.tv_dzb);
        tv_xfk = (TextView) findViewById(R.id.tv_xfk);
        tv_kdf = (TextView) findViewById(R.id.tv_kdf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_top_back:
                // When the screen was opened from the purchase flow, back opens the order list
                // first, so finishing lands the user on their orders.
                if (form != null && form.equals("buy")) {
                    Intent ordersIntent = new Intent(this, MerchandiseOrderActivity.class);
                    startActivity(ordersIntent);
                }
                this.finish();
                break;
            case R.id.ll_top_sure:
            // The title-bar icon and the customer-service button share this case and open the chat
            // screen built by the support SDK's intent builder.
            case R.id.btn_zxkf:
                Intent chatIntent = new MQIntentBuilder(this).build();
                startActivity(chatIntent);
                break;
            case R.id.btn_pay:
                // Rebuilds a product record from the order so the payment screen can be reused for
                // an unpaid order.
                MallProduct pd = new MallProduct();
                pd.setShowimg(merchandiseOrderModel.pImg);
                // The per-unit deduction is the order's total deduction divided by the quantity:
                // for example, 10 over 4 items gives 2.5. The total is turned into text and parsed
                // back to Float first.
                Float unitDeduction = Float.valueOf(merchandiseOrderModel.deductibleAmount + "") / merchandiseOrderModel.productnum;
                pd.setDeductibleAmount("" + unitDeduction);
                pd.setPname(merchandiseOrderModel.pname);

                pd.setShopprice(merchandiseOrderModel.productamount + "");
                pd.setIsCoupon("0");
                String consumptionType = merchandiseOrderModel.consumptionType;
                int num = merchandiseOrderModel.productnum;
                Intent intent = new Intent();
                intent.setClass(MerchandiseOrderDetailActivity.this, PayMerchandiseActivity.class);
                intent.putExtra("pd", pd);
                intent.putExtra("merchandiseOrder", merchandiseOrderModel);
                // The remaining amount, quantity and consumption type travel as extras. Both
                // payment flags are always sent as true here, whatever this screen's DZBPay field
                // holds.
                intent.putExtra("surplusPay", merchandiseOrderModel.surplusmoney + "");
                intent.putExtra("num", num);
                intent.putExtra("DZBPay", true);
                intent.putExtra("bPayCurrency", true);
                intent.putExtra("consumptionType", consumptionType);
                MerchandiseOrderDetailActivity.this.startActivity(intent);
                break;
            case R.id.rl_product:
                // Nothing to open until the order has loaded.
                if (merchandiseOrderModel == null) break;
                Intent productIntent = new Intent(this, MallDetailActivity.class);
                productIntent.putExtra("productsGuid", merchandiseOrderModel.Pid);
                productIntent.putExtra("consumptionType", merchandiseOrderModel.consumptionType);
                startActivity(productIntent);
                break;
            case R.id.btn_qrsh:
                dialog_confirm();
                break;
            case R.id.btn_del:
                // Only the delete label is passed here, so the dialog's positive button always
                // reaches clickDel from this path.
                dialog_cancle("删除");
                break;
            case R.id.btn_ckwl:
                Intent logisticsIntent = new Intent(MerchandiseOrderDetailActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // Opens the logistics page in the in-app web screen with the order number appended
                // as a query parameter; the name and isClose values go to that screen in the same
                // bundle.
                bundle.putString("url", "https://shop.example/html/logistics.aspx?orderNo=" + merchandiseOrderModel.OrderNO);
                bundle.putString("name", "物流信息");
                bundle.putString("isClose", "0");
                logisticsIntent.putExtras(bundle);
                MerchandiseOrderDetailActivity.this.startActivity(logisticsIntent);

                break;
        }
    }

    /**
     * Asks before confirming receipt; only the positive button calls doConfirm, and the negative
     * one just dismisses.
     */
    private void dialog_confirm() {
        String strTitle = "是否确认收货？";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doConfirm();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the confirm-receipt request for orderId. Code "100" closes the screen, and the server
     * message is toasted whatever the code, so failures are reported through it.
     */
    private void doConfirm() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        String url = ApiUrl.ConfirmReceipt;
        OkGo.<LzyResponse<Base.BaseModel>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<Base.BaseModel>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<Base.BaseModel> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            MerchandiseOrderDetailActivity.this.finish();
                        }
                        ToastUtil.showToast(MerchandiseOrderDetailActivity.this, mModel.Msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                    }
                });
    }

    /**
     * Deletes the order by orderId with the same handling as doConfirm: close on "100" and toast
     * the server message either way. Errors here are only logged after the base callback handling,
     * with no logout check.
     */
    private void clickDel() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        String url = ApiUrl.DelProductOrder;
        OkGo.<LzyResponse<Base>>get(url)//
                .params(params)//
                .execute(new DialogCallback<LzyResponse<Base>>(this) {

                    @Override
                    public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {
                            MerchandiseOrderDetailActivity.this.finish();
                        }
                        ToastUtil.showToast(MerchandiseOrderDetailActivity.this, mModel.Msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                    }
                });
    }

    /**
     * Builds the dialog title from the action word. The positive button deletes unless the action
     * is the cancel word, in which case it only dismisses.
     */
    private void dialog_cancle(String action) {
        String strTitle = "是否确定" + action + "订单？";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!action.equals("取消")) {
                    clickDel();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
