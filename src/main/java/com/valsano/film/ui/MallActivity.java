/*
 * Lists mall products in a grid, using an optional consumptionType filter and title from the
 * launching intent. When the product request returns Code "100", it refills the shared
 * mallProducts list and notifies the adapter. The adapter wraps that same list instance, so
 * refilling it in place is what updates the grid. Tapping an item opens the detail screen with
 * that product's id and consumption type. An error carrying the invalid-authorization message logs
 * the user out and opens the login screen.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.MallAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.StringUtil;
import com.valsano.film.widget.LineGridView;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 周边商城
 */
public class MallActivity extends BaseActivity {
    private AppContext appContext;
    private ScrollView mScrollView;
    private MallAdapter adapter;
    private List<MallProduct> mallProducts = new ArrayList<MallProduct>();
    private LineGridView gv_mall;
    private LinearLayout ll_top_back;
    private LinearLayout ll_top_sure;
    private TextView tv_top_title;
    private TextView tv_top_sure;
    private String title;
    private TextView tv_aboutus;
    /**
     * The "-1" default is overwritten in init by the intent extra. That value is null when the
     * extra is absent, and initData then sends no filter.
     */
    private String consumptionType = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        appContext = (AppContext) this.getApplication();
        init();
        initData();
    }

    private void init() {
        consumptionType = getIntent().getStringExtra("consumptionType");
        title = getIntent().getStringExtra("title");
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        // A null or empty title falls back to the default mall heading.
        if (!StringUtil.isEmpty(title)) {
            tv_top_title.setText(title);
        } else {
            tv_top_title.setText("周边商城");
        }
        // The top bar's confirm action is cleared and hidden; only the back control is wired up
        // below.
        tv_top_sure.setText("");
        tv_top_sure.setVisibility(View.GONE);

        gv_mall = (LineGridView) findViewById(R.id.gv_mall);
        mScrollView = (ScrollView) findViewById(R.id.sv_index);
        mScrollView.smoothScrollTo(0, 0);
        adapter = new MallAdapter(MallActivity.this, mallProducts);
        gv_mall.setAdapter(adapter);
        gv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(MallActivity.this, MallDetailActivity.class);
                // position indexes mallProducts directly, which matches the grid because the
                // adapter was built over this same list.
                bundle.putString("productsGuid", mallProducts.get(position).getPid());
                bundle.putString("consumptionType", mallProducts.get(position).getConsumptionType());
                intent.putExtras(bundle);
                startActivity(intent);


            }
        });

        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        // The filter parameter is added only when non-empty, so a missing extra requests products
        // without a consumption-type filter.
        if (!StringUtil.isEmpty(consumptionType)) {
            params.put("consumptionType", consumptionType);
        }

        String url = ApiUrl.GetProducts;
        OkGo.<LzyResponse<List<MallProduct>>>get(url)

                .params(params)
                .execute(new DialogCallback<LzyResponse<List<MallProduct>>>(this, true) {
                    @Override
                    public void onSuccess(LzyResponse<List<MallProduct>> mallProduct, Call call, Response response) {
                        if (mallProduct.Code .equals( "100")) {
                            if (mallProduct.Data.size() == 0) {

                            }
                            // Clearing and refilling keeps the list reference the adapter holds;
                            // assigning a new list to the field would leave the grid showing the
                            // old items.
                            mallProducts.clear();
                            mallProducts.addAll(mallProduct.Data);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any other code leaves the current list untouched and only shows the
                            // server message.
                            ToastUtil.showToast(MallActivity.this, mallProduct.Msg);

                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                        handleError(call, response, e);
                        // The exact message text is compared. On a match the stored login is
                        // cleared and the login screen is started, with this activity left on the
                        // back stack.
                        if ("用户授权信息无效".equals(e.getMessage())) {
                            appContext.Logout();
                            Intent intent = new Intent(MallActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Only ll_top_back is registered with this listener, so the single case covers every click it
     * receives.
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_top_back:
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // System.gc only asks the runtime to collect garbage when the screen stops; the runtime
        // may ignore the request.
        System.gc();

    }
}
