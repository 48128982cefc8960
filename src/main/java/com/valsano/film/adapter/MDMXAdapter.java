/*
 * Shows a list of balance records in a RecyclerView, one row per record with its remark, signed
 * amount, time and balance. onCreateViewHolder inflates a row, looks up its views once and
 * attaches a click handler. onBindViewHolder fills those views from the record at the position and
 * stores that record as the row's tag. A click reads the tag back and hands the record to the
 * listener set through setOnItemClickListener, so no position lookup is needed.
 */
package com.valsano.film.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.entity.MDRecordBean;
import com.valsano.film.util.DecimalUtils;

import java.util.List;

public class MDMXAdapter extends RecyclerView.Adapter<MDMXAdapter.ViewHolder> implements View.OnClickListener {

    private LayoutInflater mInflater;
    /**
     * Kept by reference and read directly by getItemCount and binding, so it must be non-null, and
     * changes to it show only after the adapter is notified.
     */
    private List<MDRecordBean.MDRecordModel> mDatas;
    private OnItemClickListener mOnItemClickListener = null;
    private onRecyclerViewItemClickListener itemClickListener = null;
    private Context context;

    public MDMXAdapter(Context context, List<MDRecordBean.MDRecordModel> datas) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(
                R.layout.item_pay_record, viewGroup, false);
        // Created once per view holder, so the handler cannot capture a position; it relies on the
        // tag that onBindViewHolder sets on every bind, and does nothing while no listener is
        // registered.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, (MDRecordBean.MDRecordModel) v.getTag());
                }
            }
        });
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.tv_text = (TextView) view.findViewById(R.id.tv_text);
        viewHolder.tv_text1 = (TextView) view.findViewById(R.id.tv_text1);
        viewHolder.tv_text2 = (TextView) view.findViewById(R.id.tv_text2);

        // The second text view is hidden when the row is created and is never shown again by this
        // adapter.
        viewHolder.tv_text1.setVisibility(View.GONE);

        viewHolder.tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
        viewHolder.tv_yue = (TextView) view.findViewById(R.id.tv_yue);

        viewHolder.line = view.findViewById(R.id.line);
        return viewHolder;

    }

    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, MDRecordBean.MDRecordModel reData);
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        viewHolder.tv_text.setText(mDatas.get(position).Remark);
        viewHolder.tv_text2.setText(mDatas.get(position).GuessBean);
        viewHolder.tv_datetime.setText(mDatas.get(position).CreateDate);
        // Balance is a string parsed with Float.valueOf, so it must be numeric; it is shown with
        // zero decimal places.
        viewHolder.tv_yue.setText(DecimalUtils.MyDecimalFormat(0, Float.valueOf(mDatas.get(position).Balance)));
        viewHolder.line.setVisibility(View.VISIBLE);
        viewHolder.itemView.setTag(mDatas.get(position));
        // Colour the amount by its sign
        String str = mDatas.get(position).GuessBean.substring(0, 1);
        if (str.equals("-")) {
            viewHolder.tv_text2.setTextColor(context.getResources().getColor(R.color.tv_6da1ef));

        } else if (str.equals("+")) {
            viewHolder.tv_text2.setTextColor(context.getResources().getColor(R.color.tv_f25f73));
        } else {
            viewHolder.tv_text2.setTextColor(context.getResources().getColor(R.color.tv_ed3751));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_text, tv_text1, tv_text2;
        TextView tv_datetime, tv_yue;
        View line;

        public ViewHolder(View view) {
            super(view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
