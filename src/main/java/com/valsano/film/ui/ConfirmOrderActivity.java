/*
 * Checkout page for buying a product with cash. It shows the product, price and quantity passed
 * in, then starts one request for the user's default delivery address and another for the freight
 * for this product and quantity. The total is redrawn whenever freight arrives. The user can swap
 * the address through AddressListActivity, which returns it as a serialized extra. Submitting
 * posts the order with the chosen address and the freight last shown; on code "100" it hands the
 * created order to PayMerchandiseActivity and closes. The fields address and freight are shared by
 * the callbacks and the click handlers and are read at submit time.
 */
package com.valsano.film.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.core.ApiUrl;
import com.valsano.film.entity.AddressBean;
import com.valsano.film.entity.BaseTwo;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.entity.MerchandiseModel;
import com.valsano.film.util.ImageReSizeUtil;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** Confirms a cash purchase (extras pd, num, consumptionType): delivery address, freight and total; submits the order. */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private MallProduct pd;
    private int num;
    private String consumptionType;
    private AddressBean.AddressModel address;
    /**
     * Kept as the server's text so it can be shown and sent back unchanged; "0.00" lets a total
     * without freight be drawn until loadFreight answers.
     */
    private String freight = "0.00";
    private TextView tv_address, tv_freight, tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        ((TextView) findViewById(R.id.tv_top_title)).setText("确认订单");
        pd = (MallProduct) getIntent().getSerializableExtra("pd");
        // Defaults to 1 when the extra is missing.
        num = getIntent().getIntExtra("num", 1);
        consumptionType = getIntent().getStringExtra("consumptionType");
        ((TextView) findViewById(R.id.tv_name)).setText(pd.getPname());
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + pd.getShopprice());
        ((TextView) findViewById(R.id.tv_num)).setText("x" + num);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_freight = (TextView) findViewById(R.id.tv_freight);
        tv_total = (TextView) findViewById(R.id.tv_total);
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // Drawn once before the network calls so price times quantity appears at once.
        showTotal();
        loadAddress();
        loadFreight();
    }

    private void showTotal() {
        double total = Double.parseDouble(pd.getShopprice()) * num + Math.max(0, Double.parseDouble(freight));
        tv_freight.setText("运费：¥" + freight);
        tv_total.setText("合计：¥" + ImageReSizeUtil.toDouble(total));
    }

    private void showAddress() {
        // Name and phone go on the first line, then province, city, county and street run together
        // with no separators.
        tv_address.setText(address == null ? "请选择收货地址" : address.RName + " " + address.RTel + "\n" + address.ProvinceName + address.CityName + address.CountyName + address.Address);
    }

    private void loadAddress() {
        OkGo.get(ApiUrl.GetUserLogistics).execute(new DialogCallback<LzyResponse<AddressBean.AddressModel>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<AddressBean.AddressModel> model, Call call, Response response) {
                // The fetched default only fills an empty slot, so an address the user already
                // picked is not overwritten if the picker returns before this request answers.
                if (address == null) address = model.Data;
                showAddress();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }

    private void loadFreight() {
        Map<String, String> params = new HashMap<>();
        params.put("productsGuid", pd.getPid());
        params.put("num", num + "");
        OkGo.get(ApiUrl.GetProductFreight).params(params).execute(new DialogCallback<LzyResponse<BaseTwo.BaseM>>(this, false) {
            @Override
            public void onSuccess(LzyResponse<BaseTwo.BaseM> model, Call call, Response response) {
                // Any answer other than code "100" with data keeps the previous freight and leaves
                // the total as drawn.
                if (model.Code.equals("100") && model.Data != null) {
                    freight = model.Data.Data;
                    showTotal();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                // Uses request code 1; onActivityResult below matches on the result code instead.
                startActivityForResult(new Intent(this, AddressListActivity.class), 1);
                break;
            case R.id.btn_submit:
                submit();
                break;
            default:
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Takes a result only when the picker finishes with result code 1 and an intent; backing
        // out leaves the current address.
        if (resultCode == 1 && data != null) {
            address = (AddressBean.AddressModel) data.getSerializableExtra("address");
            showAddress();
        }
    }

    private void submit() {
        // An address is required only when the product's Type is 0. Other types may be ordered
        // with no address, which sends an empty logisticsGuid.
        if (address == null && pd.Type == 0) {
            ToastUtil.showToast(this, "请选择收货地址");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("productsGuid", pd.getPid());
        params.put("num", num + "");
        params.put("logisticsGuid", address == null ? "" : address.GUID);
        // The freight sent is whatever was last received, or "0.00" if loadFreight has not
        // answered yet.
        params.put("freight", freight);
        OkGo.get(ApiUrl.PostProductOrder).params(params).execute(new DialogCallback<LzyResponse<MerchandiseModel>>(this) {
            @Override
            public void onSuccess(LzyResponse<MerchandiseModel> model, Call call, Response response) {
                if (!model.Code.equals("100")) {
                    ToastUtil.showToast(ConfirmOrderActivity.this, model.Msg);
                    return;
                }
                // surplusmoney becomes a string extra, which PayMerchandiseActivity shows instead
                // of working out price times quantity itself.
                Intent intent = new Intent(ConfirmOrderActivity.this, PayMerchandiseActivity.class);
                intent.putExtra("pd", pd);
                intent.putExtra("merchandiseOrder", model.Data);
                intent.putExtra("surplusPay", model.Data.surplusmoney + "");
                intent.putExtra("num", num);
                intent.putExtra("consumptionType", consumptionType);
                startActivity(intent);
                // Closes so that going back from the payment page does not return to an order
                // already submitted.
                finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }
}
