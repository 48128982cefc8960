/*
 * Confirmation screen shown after a purchase, filled from a MerchandiseModel passed as the
 * serializable extra "merchandiseOrder", plus an "isCoupon" string and a "type" int. initView
 * hides the back button, shows the product name, quantity, consignee, a masked phone number and
 * the address, and hides some parts when the purchase is a coupon. The buy-again button opens
 * HotMallActivity and the detail button opens MerchandiseOrderDetailActivity with the order id;
 * both finish this screen, so it cannot be returned to.
 */
package com.valsano.film.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.MerchandiseModel;
import com.valsano.film.util.ImageReSizeUtil;

public class BuyResultActivity extends BaseActivity implements View.OnClickListener {
    private MerchandiseModel merchandiseOrder;
    private TextView tv_rtbh, tv_name, tv_num, tv_skr, tv_phone, tv_address;
    private LinearLayout ll_center;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_result);
        RelativeLayout ll_bar = (RelativeLayout) findViewById(R.id.ll_bar);
        ImageReSizeUtil.initState(this, ll_bar);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("购买成功");
        // With the back button hidden, the two action buttons are the on-screen ways to leave.
        findViewById(R.id.ll_top_back).setVisibility(View.GONE);
        Intent intent = getIntent();
        // Every later line dereferences this object, so the caller must always supply the extra.
        merchandiseOrder = (MerchandiseModel) intent.getSerializableExtra("merchandiseOrder");
        String isCoupon = intent.getStringExtra("isCoupon");  //1是定金券处理
        type = intent.getIntExtra("type", 0);   //1为定金券
        tv_rtbh = (TextView) findViewById(R.id.tv_rtbh);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_skr = (TextView) findViewById(R.id.tv_skr);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);
        // The "isCoupon" extra must be present; only "1" keeps tv_rtbh visible, and any other
        // value hides it.
        if (!isCoupon.equals("1")) {
            tv_rtbh.setVisibility(View.GONE);
        }
        // Example: type 1 sets the coupon text and hides the center block and the detail button;
        // any other type, including the default 0, shows the center block.
        if (type ==1){
            tv_rtbh.setText("定金券已存入账户..");
            ll_center.setVisibility(View.GONE);
            findViewById(R.id.tv_detail).setVisibility(View.GONE);
        }else {
            ll_center.setVisibility(View.VISIBLE);
        }

        tv_name.setText(merchandiseOrder.pname);
        // Prefixed with "x", so a quantity of 2 shows as "x2".
        tv_num.setText("x" + merchandiseOrder.productnum);
        tv_skr.setText(merchandiseOrder.consignee);
        if (merchandiseOrder.phone != null) {
            // Keeps the first three characters and everything from index 7 on, so "13812345678"
            // becomes "138****5678". A phone shorter than 7 characters throws
            // StringIndexOutOfBoundsException.
            tv_phone.setText(merchandiseOrder.phone.substring(0, 3) + "****" + merchandiseOrder.phone.substring(7));
        }
        if (merchandiseOrder.address != null) {
            tv_address.setText(merchandiseOrder.address);
        }

        findViewById(R.id.tv_detail).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_buy) {
            Intent intent = new Intent(this, HotMallActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.tv_detail) {
            Intent intent = new Intent(this, MerchandiseOrderDetailActivity.class);
            // The order is passed on by its OrderID under the key "orderId", with "form" set to
            // "buy".
            intent.putExtra("orderId", merchandiseOrder.OrderID);
            intent.putExtra("form", "buy");
            startActivity(intent);
            finish();

        }

    }
}
