/*
 * Success page shown after an investment is fully paid. It also holds a static helper that other
 * screens use to offer a call to customer service. Both buttons close the page, and the order
 * button first opens InvestmentOrderActivity.
 */
package com.valsano.film.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.util.ImageReSizeUtil;

/** Says that the investment was paid in full, with the way to the investment orders. */
public class PayTotalResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_total_result);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText("支付成功");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_order) startActivity(new Intent(this, InvestmentOrderActivity.class));
        // Runs for both buttons, so after the order list starts, this page is removed from the
        // back stack.
        finish();
    }

    /** Asks whether to call tel, and calls it. */
    public static void Tel(final String tel, final Activity activity) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission, so
        // the user still places the call there. The cancel button has no listener and only closes
        // the dialog.
        new AlertDialog.Builder(activity).setMessage("拨打客服电话 " + tel + "？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
    }
}
