/*
 * Form that either creates a delivery address or edits one. onCreate fills the fields from the
 * launching intent when an "id" extra is present. The save button checks the fields and sends all
 * of them to AddUserLogistics. The id field decides both the title and which record the server
 * sees, because it is sent as logisticsGuid, and an empty id means a new address. The screen
 * closes only when the server answers with code "100".
 */
package com.valsano.film.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.core.ApiUrl;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.ImageReSizeUtil;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/** Adds a delivery address, or edits the one given by the extras name, phone, provinces, address and id. */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_name, et_phone, et_province, et_city, et_county, et_address;
    /**
     * Stays "" for a new address, and that empty value is what doSave sends as logisticsGuid.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        ImageReSizeUtil.initState(this, (RelativeLayout) findViewById(R.id.ll_bar));
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_province = (EditText) findViewById(R.id.et_province);
        et_city = (EditText) findViewById(R.id.et_city);
        et_county = (EditText) findViewById(R.id.et_county);
        et_address = (EditText) findViewById(R.id.et_address);
        // A non-null id selects edit mode and is kept for doSave; the other extras are shown as
        // given, and a missing one leaves its field empty.
        if (getIntent().getStringExtra("id") != null) {
            id = getIntent().getStringExtra("id");
            et_name.setText(getIntent().getStringExtra("name"));
            et_phone.setText(getIntent().getStringExtra("phone"));
            et_province.setText(getIntent().getStringExtra("provinces"));
            et_address.setText(getIntent().getStringExtra("address"));
        }
        ((TextView) findViewById(R.id.tv_top_title)).setText(id.length() == 0 ? "新增收货地址" : "编辑收货地址");
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every other click comes from the back button, which just closes the screen.
        if (v.getId() == R.id.btn_save) doSave();
        else finish();
    }

    /**
     * Checks name, then phone, then province with street, in that order. It shows one message for
     * the first empty value and sends nothing; city and county may be left blank.
     */
    private void doSave() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String province = et_province.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this, "请输入收货人姓名");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(address)) {
            ToastUtil.showToast(this, "请输入收货地址");
            return;
        }
        // The trimmed values go out as query parameters of a GET. For example, a new address sends
        // logisticsGuid="" together with RName, RTel and the rest.
        Map<String, String> params = new HashMap<>();
        params.put("logisticsGuid", id);
        params.put("RName", name);
        params.put("RTel", phone);
        params.put("ProvinceName", province);
        params.put("CityName", et_city.getText().toString().trim());
        params.put("CountyName", et_county.getText().toString().trim());
        params.put("Address", address);
        OkGo.get(ApiUrl.AddUserLogistics).params(params).execute(new DialogCallback<LzyResponse<Base>>(this) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                // The server's message is shown whatever the code, so a rejected save still
                // explains itself while the form stays open for correction.
                ToastUtil.showToast(AddAddressActivity.this, mModel.Msg);
                if (mModel.Code.equals("100")) finish();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                handleError(call, response, e);
            }
        });
    }
}
