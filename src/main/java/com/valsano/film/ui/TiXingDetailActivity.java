/*
 * Shows one record fetched from the Withdrawals endpoint by the id passed in the "bguid" extra.
 * The response fills the name, amount and date views, and up to three TXModel entries go into
 * mData, which ListAdapter draws as a vertical timeline. The adapter is attached empty in initView
 * and only shows rows after the success callback refills mData and calls notifyDataSetChanged. The
 * avatar comes from the logged-in user's photo, so user must be loaded in onCreate before the
 * request returns.
 */
package com.valsano.film.ui;

import com.valsano.film.core.ApiUrl;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.TiXian;
import com.valsano.film.entity.UserModel;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.widget.ListViewForScrollView;
import com.valsano.film.widget.TimeLineView;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class TiXingDetailActivity extends BaseActivity implements View.OnClickListener {
	private AppContext appContext;

	private UserModel user;

	private ImageView iv_img;
	private TextView tv_name;
	private TextView tv_money;
	private TextView tv_datetime;
	private ListViewForScrollView mListView;
	private ScrollView sv_view;
	private ListAdapter mAdapter;
	/**
	 * Backing list for ListAdapter; it is cleared and refilled on each successful load.
	 */
	private ArrayList<TXModel> mData = new ArrayList<TXModel>();
	private String withdrawalsGuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_detail);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();

		initView();
		initData();
	}

	private void initView() {
		// getStringExtra returns null when the extra is absent, replacing the "" default.
		withdrawalsGuid = getIntent().getStringExtra("bguid");
		((TextView) findViewById(R.id.tv_top_title)).setText("提现详情");
		iv_img = (ImageView) findViewById(R.id.iv_img);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		mListView = (ListViewForScrollView) findViewById(R.id.list_view);
		sv_view = (ScrollView) findViewById(R.id.sv_view);
		// Scrolls the outer ScrollView back to its top.
		sv_view.smoothScrollTo(0, 0);

		findViewById(R.id.ll_top_back).setOnClickListener(this);

		mAdapter = new ListAdapter();
		// Attached before any data exists, so the list starts empty.
		mListView.setAdapter(mAdapter);
		mListView.setDivider(null);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("withdrawalsGuid", withdrawalsGuid);
		String url = ApiUrl.Withdrawals;
		OkGo.<LzyResponse<TiXian>> get(url).params(params).execute(new DialogCallback<LzyResponse<TiXian>>(this) {
			@Override
			public void onSuccess(LzyResponse<TiXian> mModel, Call call, Response response) {
				if (mModel.Code.equals("100")) {
					// Cleared first so a repeated load does not append duplicate entries.
					mData.clear();
					// Null texts are skipped, and positions count only the added entries: if
					// TextOne is null, TextTwo lands at position 0 and gets first-row styling.
					if (mModel.Data.TextOne != null) {
						mData.add(new TXModel(mModel.Data.TextOne, mModel.Data.CreateDate, mModel.Data.RevieweState));
					}

					if (mModel.Data.TextTwo != null) {
						// Each text is paired with its own date (creation, review, arrival), but
						// all three share RevieweState.
						mData.add(new TXModel(mModel.Data.TextTwo, mModel.Data.ReviewedDate, mModel.Data.RevieweState));
					}

					if (mModel.Data.TextThree != null) {
						mData.add(new TXModel(mModel.Data.TextThree, mModel.Data.ArrivalDate, mModel.Data.RevieweState));
					}

					// For example, Name "X" and AccountNumber "Y" display as "X(Y)".
					tv_name.setText(mModel.Data.Name + "(" + mModel.Data.AccountNumber + ")");
					tv_money.setText(mModel.Data.AmountOfMoney);
					tv_datetime.setText(mModel.Data.CreateDate);

					// Called after mData is refilled so the timeline redraws with the new rows.
					mAdapter.notifyDataSetChanged();

					// A non-empty login photo is loaded into the avatar; otherwise the placeholder
					// resource is drawn through the circle loader. Codes other than "100" change
					// nothing on screen.
					if (!StringUtils.isEmpty(user.getPhoto())) {
						GlideUtils.loadImage(user.getPhoto(), iv_img, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 0);
					} else {
						GlideUtils.loadCircleImage(R.mipmap.zw_140_140, iv_img, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140);
					}
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Failures are only logged after the parent callback; the screen stays as it was.
				super.onError(call, response, e);
				DebugLog.e(e.toString() + "---" + e.getMessage());
			}
		});
	}

	/**
	 * Draws mData as a timeline in which each row has top, center and bottom connector views.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A layout is inflated only when no recycled row is offered; otherwise the old row is
			// rebound.
			if (convertView == null) {
				convertView = TiXingDetailActivity.this.getLayoutInflater().inflate(R.layout.items_timeline, null);
			}

			LinearLayout ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			TimeLineView view = (TimeLineView) convertView.findViewById(R.id.time_line);
			TextView tv_item_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_item_name.setText(mData.get(position).Title);
			tv_time.setText(mData.get(position).CreateDate);

			View view_top = convertView.findViewById(R.id.view_top);
			View view_center = convertView.findViewById(R.id.view_center);
			View view_bottom = convertView.findViewById(R.id.view_bottom);

			// The first row hides its upper connector and the last hides its lower one, so a
			// single entry shows neither. Both branches set visibility because a recycled row
			// keeps its previous state.
			if (position == 0) {
				view_top.setVisibility(View.INVISIBLE);
			} else {
				view_top.setVisibility(View.VISIBLE);
			}

			if (getCount() - 1 == position) {
				view_bottom.setVisibility(View.INVISIBLE);
			} else {
				view_bottom.setVisibility(View.VISIBLE);
			}

			// Positions 0 and 1 always use the dark style. From position 2, State decides: "1"
			// dark, "0" gray, and any other value hides the row's ll_all.
			if (position > 1) {
				if (mData.get(position).State.equals("1")) {
					view_top.setBackgroundResource(R.drawable.time_line);
					view_center.setBackgroundResource(R.drawable.ball);
					view_bottom.setBackgroundResource(R.drawable.time_line);
					tv_item_name.setTextColor(Color.parseColor("#333333"));
				} else if (mData.get(position).State.equals("0")) {
					tv_item_name.setTextColor(Color.parseColor("#adadad"));
					view_top.setBackgroundResource(R.drawable.time_line_gray);
					view_center.setBackgroundResource(R.drawable.ball_gray);
					view_bottom.setBackgroundResource(R.drawable.time_line_gray);
				} else {
					ll_all.setVisibility(View.GONE);
				}
			} else {
				tv_item_name.setTextColor(Color.parseColor("#333333"));
				view_top.setBackgroundResource(R.drawable.time_line);
				view_center.setBackgroundResource(R.drawable.ball);
				view_bottom.setBackgroundResource(R.drawable.time_line);
			}

			return convertView;
		}
	}

	/**
	 * One timeline row: the text shown, the date beside it, and the state string that getView
	 * checks from position 2 on.
	 */
	public class TXModel {
		public String Title;
		public String CreateDate;
		public String State;

		public TXModel(String Title, String CreateDate, String State) {
			this.Title = Title;
			this.CreateDate = CreateDate;
			this.State = State;
		}
	}

	/**
	 * Creates and attaches an adapter, with no divider height or drawable, only when mAdapter is
	 * still null.
	 */
	private void setupListView() {
		if (mAdapter == null) {
			mAdapter = new ListAdapter();
			mListView.setAdapter(mAdapter);
			mListView.setDividerHeight(0);
			mListView.setDivider(null);
		}
	}
}
