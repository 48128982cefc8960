/*
 * Lists MessageModel entries in a ListView, one item_message row each, filled with the title,
 * content and creation date. Row ids are positions, and views are reused through convertView.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.MessageBean;

import java.util.List;

/** The user's messages: title, content and date. */
public class MyMessageAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<MessageBean.MessageModel> mDatas;

	public MyMessageAdapter(Context context, List<MessageBean.MessageModel> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives an empty view.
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
		// A reused row is refilled on every call, so all three texts are set each time.
		if (convertView == null) convertView = View.inflate(mContext, R.layout.item_message, null);
		MessageBean.MessageModel model = mDatas.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(model.Title);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(model.MsgContent);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(model.CreateDate);
		return convertView;
	}
}
