/*
 * Turns each BalanceModel into an item_pay_record row. The row holds a label picked from TYPES by
 * TransactionType, followed by the project name when there is one, then the amount signed by
 * ImportExport, the time and the balance after. Rows are reused through convertView.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.BalanceBean;

import java.util.List;

/** The balance records: what, when, the signed amount and the balance after. */
public class PayRecordAdapter extends BaseAdapter {
	/**
	 * Indexed directly by TransactionType; index 0 is an empty entry, so labels start at 1.
	 */
	private static final String[] TYPES = {"", "充值", "认投支付", "项目收益", "退款", "商城消费"};
	private final Context mContext;
	private final List<BalanceBean.BalanceModel> mDatas;

	public PayRecordAdapter(Context context, List<BalanceBean.BalanceModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(mContext, R.layout.item_pay_record, null);
		BalanceBean.BalanceModel model = mDatas.get(position);
		int type = model.TransactionType;
		// Types outside 1 to 5, including 0 and negatives, get an empty label instead of throwing.
		// For example, type 3 reads TYPES[3], while type 6 is out of range and gives "". An empty
		// or null ProjectName leaves the label alone. ImportExport 1 gives "+" and every other
		// value "-", so an amount of 50 shows as "+50" or "-50".
		String name = type > 0 && type < TYPES.length ? TYPES[type] : "";
		((TextView) convertView.findViewById(R.id.tv_type)).setText(model.ProjectName == null || model.ProjectName.length() == 0 ? name : name + " " + model.ProjectName);
		((TextView) convertView.findViewById(R.id.tv_money)).setText((model.ImportExport == 1 ? "+" : "-") + model.TransactionMoney);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(model.TransactionTime);
		((TextView) convertView.findViewById(R.id.tv_balance)).setText("余额：" + model.LastBalance);
		return convertView;
	}
}
