/*
 * Lists the user's delivery addresses and returns the one the user picks to the caller. initData
 * loads every address with a GET; on code "100" it refills the shared list and redraws the
 * adapter, and if the list holds exactly one address whose State is not 1, setToDefault asks the
 * server to make it the default. A row tap returns that address with result code 1, while the back
 * button and the back key both return code 5. initData runs in onCreate and again in every
 * onResume, so the list also reloads after returning from AddAddressActivity.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.adapter.AddressAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.AddressBean;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.util.DebugLog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddressListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same list object is given to the adapter and later refilled in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    private List<AddressBean.AddressModel> adds = new ArrayList<>();
    private ListView listView;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_top_title)).setText("管理收货地址");

        listView = (ListView) findViewById(R.id.listview);
        adapter = new AddressAdapter(this, adds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reuses the launching intent and adds the chosen address under the key "address".
                Intent intent = getIntent();
                intent.putExtra("address", adds.get(i));
                // Result code 1 means an address was chosen; 5 is used when the user leaves
                // without choosing.
                setResult(1, intent);
                finish();
            }
        });
        findViewById(R.id.ll_top_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        String url = ApiUrl.GetUserLogisticsAll;
        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<List<AddressBean.AddressModel>>>(this) {

            @Override
            public void onSuccess(LzyResponse<List<AddressBean.AddressModel>> models, Call call, Response response) {
                // The status is compared as the string "100", not as a number.
                if (models.Code.equals("100")) {
                    adds.clear();
                    adds.addAll(models.Data);
                    adapter.notifyDataSetChanged();
                    // Example: one address with State 0 leads to setToDefault; one address already
                    // at 1, or two or more addresses, leads to no call.
                    if (adds.size() == 1 && adds.get(0).State != 1) {
                        setToDefault(adds.get(0));
                    }

                } else {
                    // On any other code the server message is shown and the list is left as it
                    // was.
                    ToastUtil.showToast(AddressListActivity.this,models.Msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                // Shows a toast chosen by exception type, then logs the request details.
                handleError(call,response,e);
            }
        });
    }

    private void setToDefault(final AddressBean.AddressModel model) {
        Map<String, String> params = new HashMap<>();
        // The address is identified to the server by its GUID under the key "logisticsGuid".
        params.put("logisticsGuid", model.GUID);
        String url = ApiUrl.SetUserLogisticsDefault;
        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(this) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    // Changes the same object held in adds, so the redraw shows it as the default
                    // without another fetch.
                    model.State = 1;
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_back: {
                Intent intent = getIntent();
                // Code 5 tells the caller that no address was picked.
                setResult(5, intent);
                finish();
                break;
            }
            case R.id.tv_add: {
                Intent intent = new Intent(this, AddAddressActivity.class);
                // Started without expecting a result; the new address shows up through the reload
                // in onResume.
                startActivity(intent);

                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            // Same result as the top-bar back button, so both ways out look the same to the
            // caller.
            setResult(5, intent);
            finish();
            // Returns false after finishing, and super is not called, so the default back handling
            // does not also run.
            return false;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
