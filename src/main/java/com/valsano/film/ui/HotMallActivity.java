/*
 * Shows a grid of recommended mall products loaded from the server and links to product detail and
 * category listings. onCreate builds the views in init and then calls initData, and a pull on the
 * scroll view calls initData again. Each successful reply refills the mallProducts list that the
 * MallAdapter reads, and every reply ends the pull animation. Tapping a grid cell opens
 * MallDetailActivity for that product, and the four entry areas open MallActivity with a
 * consumptionType code and a title.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.adapter.MallAdapter;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.util.DebugLog;
import com.valsano.film.widget.LineGridView;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 去购物商城页面
 *
 */

public class HotMallActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_md, ll_quan, ll_youhui,
			ll_top_sure,ll_more;
	private TextView tv_top_title, tv_aboutus, tv_top_sure;
	private LineGridView gv_mall;
	private AppContext appContext;
	private MallAdapter adapter;
	/**
	 * This same list instance is handed to MallAdapter in init. initData therefore changes it in
	 * place with clear and addAll; assigning a new list here would leave the grid showing the old
	 * one.
	 */
	private List<MallProduct> mallProducts = new ArrayList<MallProduct>();

	private PullToRefreshScrollView mPullRefreshScrollView;
	private ObservableScrollView mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_mall);
		appContext = (AppContext) getApplication();
		init();
		initData();
	}

	private void init() {
		ll_top_back = (LinearLayout) this.findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) this.findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) this.findViewById(R.id.tv_top_sure);
		tv_top_title.setText("周边商城");
		// This screen has no action button, so the right-hand label of the shared top bar is
		// cleared and hidden.
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
		gv_mall = (LineGridView) this.findViewById(R.id.gv_mall);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_index);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ObservableScrollView> refreshView) {
				initData();
			}
		});

		// Moves the scroll view to the top when the screen is first built.
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		mScrollView.smoothScrollTo(0, 0);

		ll_more = (LinearLayout) this.findViewById(R.id.ll_more);
		ll_md = (LinearLayout) this.findViewById(R.id.ll_md);
		ll_quan = (LinearLayout) this.findViewById(R.id.ll_quan);
		ll_youhui = (LinearLayout) this.findViewById(R.id.ll_youhui);
		// The adapter starts on an empty list. Rows appear only after initData's reply fills
		// mallProducts and calls notifyDataSetChanged.
		adapter = new MallAdapter(this, mallProducts);

		gv_mall.setAdapter(adapter);
		gv_mall.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(HotMallActivity.this, MallDetailActivity.class);
				// The grid position i indexes straight into mallProducts, the list the adapter
				// shows, so the extras come from the tapped product. The detail screen receives
				// its id under "productsGuid" and its consumption type.
				bundle.putString("productsGuid", mallProducts.get(i)
						.getPid());
				bundle.putString("consumptionType", mallProducts.get(i)
						.getConsumptionType());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_more.setOnClickListener(buttonListener);
		ll_md.setOnClickListener(buttonListener);
		ll_quan.setOnClickListener(buttonListener);
		ll_youhui.setOnClickListener(buttonListener);
	}

	private void initData() {
		// The map stays empty, so the recommendation request carries no parameters.
		Map<String,String> params = new HashMap<>();

		String url = ApiUrl.GetRecommendProducts;
		OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<List<MallProduct>>>(this, true) {
			@Override
			public void onSuccess(LzyResponse<List<MallProduct>> mallProduct, Call call, Response response) {
				if(mallProduct.Code.equals("100")){
					if(mallProduct.Data.size()==0){
					}
					// The list is cleared before the new data is added, so a reply with an empty
					// Data list leaves the grid empty rather than keeping old products.
					mallProducts.clear();
					mallProducts.addAll(mallProduct.Data);
					adapter.notifyDataSetChanged();
				}else{
					ToastUtil.showToast(HotMallActivity.this,mallProduct.Msg);
				}
				// The pull animation is ended on both success branches and again in onError, so
				// the view does not stay in the refreshing state after any reply.
				mPullRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				DebugLog.e(e.toString()+"---"+e.getMessage());
				mPullRefreshScrollView.onRefreshComplete();
				HotMallActivity.this.handleError(call, response,e);

				// This branch runs only when the exception message equals this fixed authorization
				// text. It then clears the session through appContext.Logout and opens
				// LoginActivity. This screen is not finished, so it stays beneath the login
				// screen.
				if("用户授权信息无效".equals(e.getMessage())){
					appContext.Logout();
					Intent intent = new Intent(HotMallActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// One Intent is built for each click. The back case finishes the screen without using
			// it.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.ll_md:
				intent.setClass(HotMallActivity.this, MallActivity.class);
				// Each category area passes a consumptionType code and a title to MallActivity:
				// "2", "3" and "4" for the three categories and "-1" for the all-products entry.
				intent.putExtra("consumptionType", "2");
				intent.putExtra("title", "\u8394\u8c46\u4e13\u533a");
				startActivity(intent);
				break;
			case R.id.ll_quan:
				intent.setClass(HotMallActivity.this, MallActivity.class);
				intent.putExtra("consumptionType", "3");
				intent.putExtra("title", "定金券");
				startActivity(intent);
				break;
			case R.id.ll_youhui:
				intent.setClass(HotMallActivity.this, MallActivity.class);
				intent.putExtra("consumptionType", "4");
				intent.putExtra("title", "限量优惠");
				startActivity(intent);
				break;
			case R.id.ll_more:
				intent.setClass(HotMallActivity.this, MallActivity.class);
				intent.putExtra("consumptionType", "-1");
				intent.putExtra("title", "全部商品");
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
	}
}
