/*
 * Binds a list of shipping addresses to the rows of an address list screen, where each row can
 * delete its address, open it for editing or make it the default. Delete and set-default send GET
 * requests that carry the address GUID. When the response code is "100", the adapter edits the
 * same list object it was given and calls notifyDataSetChanged; any other code shows the server
 * message as a toast. State 1 marks the default address, and after a set-default succeeds every
 * other address gets State 2. Deleting the default address chains into setToDefault for whichever
 * address is now first.
 */
package com.valsano.film.adapter;

import com.valsano.film.core.ApiUrl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.AddressBean;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.ui.AddAddressActivity;
import com.valsano.film.ui.AddressListActivity;
import com.valsano.film.util.DebugLog;
import com.lzy.okgo.OkGo;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddressAdapter extends BaseAdapter {

    private AddressListActivity mContext;

    /**
     * Stored by reference from the constructor, so removals in doDel also change the list object
     * the activity passed in.
     */
    private List<AddressBean.AddressModel> list;

    public AddressAdapter(AddressListActivity context, List<AddressBean.AddressModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are reused. Views are inflated and looked up once, and later binds take the Holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_address, null);
            holder = new Holder();
            holder.iv_set_default = (ImageView) convertView.findViewById(R.id.iv_set_default);
            holder.ll_del = (LinearLayout) convertView.findViewById(R.id.ll_del);
            holder.ll_edit = (LinearLayout) convertView.findViewById(R.id.ll_edit);
            holder.ll_default = (LinearLayout) convertView.findViewById(R.id.ll_default);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
            holder.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Captured as final so the listeners below act on the address at this position. Listeners
        // are replaced on every bind because a reused row may have been bound to another address
        // before.
        final AddressBean.AddressModel model = list.get(position);
        holder.tv_name.setText(model.RName);
        holder.tv_phone.setText(model.RTel);
        // The full address is province, city, county and street joined with no separator.
        holder.tv_address_detail.setText(model.ProvinceName + model.CityName + model.CountyName + model.Address);
        // Both branches set text, color and icon, so a reused row never keeps the look of the
        // other state.
        if (model.State == 1) {
            holder.tv_set_default.setText("默认地址");
            holder.tv_set_default.setTextColor(mContext.getResources().getColor(R.color.tv_f25f73));
            holder.iv_set_default.setImageResource(R.mipmap.select_on1);
        } else {
            holder.tv_set_default.setText("设为默认");
            holder.tv_set_default.setTextColor(mContext.getResources().getColor(R.color.tv_888888));
            holder.iv_set_default.setImageResource(R.mipmap.select_off1);
        }
        holder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("确定删除地址吗？");
                // Deletion happens only after the user confirms, and the dialog is dismissed
                // before the request starts.
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doDel(model);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                intent.putExtra("name", model.RName);
                intent.putExtra("phone", model.RTel);
                // The editor gets the region as one joined string and the street separately, plus
                // the GUID that says which address is being edited.
                intent.putExtra("provinces", model.ProvinceName + model.CityName + model.CountyName);
                intent.putExtra("address", model.Address);

                intent.putExtra("id", model.GUID);
                mContext.startActivity(intent);
            }
        });
        holder.ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an address that is already the default sends no request.
                if (model.State != 1) {
                    setToDefault(model);
                }
            }
        });
        return convertView;
    }

    private void doDel(final AddressBean.AddressModel model) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logisticsGuid", model.GUID);
        String url = ApiUrl.DelUserLogistics;
        OkGo.<LzyResponse<Base>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(mContext) {
                    @Override
                    public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                        // The address is removed only after the server reports success, so the row
                        // stays on screen when the request fails or returns another code.
                        if (mModel.Code.equals("100")) {
                            list.remove(model);
                            notifyDataSetChanged();
                            // Example: deleting default A from [A, B, C] leaves [B, C], and a
                            // second request then makes B the default. Deleting a non-default
                            // address, or the last remaining one, sends nothing more.
                            if (model.State == 1 && list.size() > 0) {
                                setToDefault(list.get(0));
                            }
                        } else {
                            ToastUtil.showToast(mContext, mModel.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                    }
                });
    }

    private void setToDefault(final AddressBean.AddressModel model) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("logisticsGuid", model.GUID);
        String url = ApiUrl.SetUserLogisticsDefault;
        OkGo.<LzyResponse<Base>>get(url)
                .params(params)
                .execute(new DialogCallback<LzyResponse<Base>>(mContext) {
                    @Override
                    public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                        if (mModel.Code.equals("100")) {

                            // Every entry is rewritten, not just the old and new default. Entries
                            // whose GUID matches get State 1 and all others get 2: setting C in
                            // [A(1), B(2), C(2)] gives A 2, B 2, C 1.
                            for (int i = 0; i < list.size(); i++) {
                                if (model.GUID.equals(list.get(i).GUID)) {
                                    list.get(i).State = 1;
                                } else {
                                    list.get(i).State = 2;
                                }
                            }
                            notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(mContext, mModel.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error goes to DialogCallback's own handling first and is then
                        // logged, and the list is left unchanged.
                        super.onError(call, response, e);
                        DebugLog.e(e.toString() + "---" + e.getMessage());
                    }
                });
    }

    class Holder {
        public ImageView iv_set_default;
        public TextView tv_set_default;
        public LinearLayout ll_del;
        public LinearLayout ll_edit;
        public LinearLayout ll_default;
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_address_detail;
    }
}
