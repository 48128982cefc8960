/*
 * Lists a user's merchandise orders, showing each order's product, quantity, unit price, amount to
 * pay, and a status whose buttons depend on the order state. getView reuses a Holder kept in the
 * row's tag and rebinds the texts and click handlers to the current order each time. The buttons
 * open the support chat, a payment screen or a logistics web page, or go through a confirmation
 * dialog to doConfirm or clickDel. Those two send a GET request and, on code "100", change the
 * order list in place and call notifyDataSetChanged so the rows redraw.
 */
package com.valsano.film.adapter;

import com.valsano.film.core.ApiUrl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MallProduct;
import com.valsano.film.entity.MerchandiseModel;
import com.valsano.film.entity.UserModel;
import com.valsano.film.ui.MerchandiseOrderActivity;
import com.valsano.film.ui.PayMerchandiseActivity;
import com.valsano.film.ui.WebActivity;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.DecimalUtils;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.lzy.okgo.OkGo;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class MerchandiseOrderAdapter extends BaseAdapter {

    private MerchandiseOrderActivity mContext;
    /**
     * Kept by reference; clickDel removes entries from this same list object.
     */
    private List<MerchandiseModel> list;

    private AppContext appContext;
    private UserModel user;

    public MerchandiseOrderAdapter(MerchandiseOrderActivity context, List<MerchandiseModel> list) {
        this.mContext = context;
        this.list = list;
        appContext = (AppContext) context.getApplication();
        user = appContext.getLoginInfo();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Views are looked up only when a row is first inflated; recycled rows get their Holder
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchandise_order, null);

            holder = new Holder();
            holder.iv_photo = convertView.findViewById(R.id.iv_photo);
            holder.tv_movieName = convertView.findViewById(R.id.tv_movieName);
            holder.tv_order_state = convertView.findViewById(R.id.tv_order_state);
            holder.tv_return_rate = convertView.findViewById(R.id.tv_return_rate);
            holder.tv_danjia = convertView.findViewById(R.id.tv_danjia);
            holder.tv_tzpf = convertView.findViewById(R.id.tv_tzpf);
            holder.tv_mbje = convertView.findViewById(R.id.tv_mbje);
            holder.tv_lxkf = convertView.findViewById(R.id.tv_lxkf);
            holder.tv_qrsh = convertView.findViewById(R.id.tv_qrsh);
            holder.tv_ckwl = convertView.findViewById(R.id.tv_ckwl);
            holder.tv_del = convertView.findViewById(R.id.tv_del);
            holder.tv_pay = convertView.findViewById(R.id.tv_pay);

            holder.tv_text = convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final MerchandiseModel model = list.get(position);

        // A null image URL is replaced by an empty string before loading, and the same placeholder
        // resource is given for both the loading and error images.
        GlideUtils.loadImage(model.pImg == null ? "" : model.pImg, holder.iv_photo, null, R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);
        holder.tv_movieName.setText(model.pname);

        // Each known state sets the label, its colour and all five buttons: 0 (awaiting payment)
        // shows pay and delete, 1 (awaiting shipment) shows contact support, 2 shows logistics,
        // support and confirm receipt, 3 (completed) shows logistics and delete. Setting every
        // button in each branch keeps a recycled row from showing another order's buttons.
        if (model.OrderState == 1) {//待发货
            holder.tv_text.setText("合计：");
            holder.tv_order_state.setText("待发货");
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
            holder.tv_ckwl.setVisibility(View.GONE);
            holder.tv_lxkf.setVisibility(View.VISIBLE);
            holder.tv_qrsh.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);
        } else if (model.OrderState == 0) {//待付款
            holder.tv_order_state.setText("待付款");
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
            holder.tv_ckwl.setVisibility(View.GONE);
            holder.tv_lxkf.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.VISIBLE);
            holder.tv_qrsh.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.VISIBLE);

            holder.tv_text.setText("需付款：");
        } else if (model.OrderState == 2) {//待确认收货||待取货
            holder.tv_text.setText("合计：");
            // A freight of -1 in any of these three string forms marks a pickup order, labelled as
            // awaiting pickup rather than awaiting delivery; freight must be non-null.
            if (model.freight.equals("-1.00") || model.freight.equals("-1.0") || model.freight.equals("-1")) {
                holder.tv_order_state.setText("待取货");
            } else {
                holder.tv_order_state.setText("待收货");
            }
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
            holder.tv_ckwl.setVisibility(View.VISIBLE);
            holder.tv_lxkf.setVisibility(View.VISIBLE);
            holder.tv_qrsh.setVisibility(View.VISIBLE);
            holder.tv_del.setVisibility(View.GONE);
            holder.tv_pay.setVisibility(View.GONE);

        } else if (model.OrderState == 3) {//订单完成
            holder.tv_text.setText("合计：");
            holder.tv_order_state.setText("交易成功");
            holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_f25f73));
            holder.tv_ckwl.setVisibility(View.VISIBLE);
            holder.tv_lxkf.setVisibility(View.GONE);
            holder.tv_qrsh.setVisibility(View.GONE);
            holder.tv_del.setVisibility(View.VISIBLE);
            holder.tv_pay.setVisibility(View.GONE);

        }

        // The quantity is shown with an "x" prefix, so a productnum of 3 reads "x3".
        holder.tv_return_rate.setText("x" + model.productnum);
        //交易单位 :1 现金
        if (model.consumptionType.equals("1")) {
            holder.tv_danjia.setText("¥"+model.productamount);// 金额
            holder.tv_tzpf.setText("¥" + DecimalUtils.DecimalFormat(2, Float.valueOf(String.valueOf(model.surplusmoney))));// 支付金额
        } else {
            holder.tv_danjia.setText(ImageReSizeUtil.toDoubleNoPoint(Double.parseDouble(model.productamount)) + "\u8394\u8c46");
            holder.tv_tzpf.setText(ImageReSizeUtil.toDoubleNoPoint(model.surplusmoney) + "\u8394\u8c46");
        }

        // Click handlers are set again on every bind so that each one captures the order now shown
        // in the row, not the one the recycled view held before.
        holder.tv_lxkf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* -----------------美洽SDK 调用SDK请求------------------ */
                Intent intent = new MQIntentBuilder(mContext).build();
                mContext.startActivity(intent);
            }
        });

        holder.tv_qrsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_confirm(mContext, model);
            }
        });

        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment screen gets new product and order objects that hold only the fields
                // copied here from this order.
                MallProduct pd = new MallProduct();
                MerchandiseModel merchandiseOrder = new MerchandiseModel();

                pd.setShowimg(model.pImg);
                // The deductible amount is spread over the quantity: "10" with a productnum of 4
                // gives "2.5". The division is done in float, so a zero quantity yields Infinity
                // or NaN instead of an exception.
                pd.setDeductibleAmount("" + (Float.valueOf(model.deductibleAmount) / model.productnum));
                pd.setPname(model.pname);
                pd.setShopprice(model.productamount);
                pd.setIsCoupon("0");
                merchandiseOrder.OrderID = model.OrderID;
                merchandiseOrder.OrderNO = model.OrderNO;
                merchandiseOrder.pname = model.pname;
                merchandiseOrder.productamount = model.productamount;
                // The order amount passed on is the remaining amount surplusmoney, which is also
                // sent on its own as the surplusPay extra.
                merchandiseOrder.orderamount = model.surplusmoney;
                merchandiseOrder.address = model.address;
                merchandiseOrder.consignee = model.consignee;
                merchandiseOrder.phone = model.phone;
                merchandiseOrder.freight = model.freight;
                merchandiseOrder.currencyDate = model.currencyDate;

                String consumptionType = model.consumptionType;
                int num = model.productnum;
                Intent intent = new Intent();
                intent.setClass(mContext, PayMerchandiseActivity.class);
                intent.putExtra("pd", pd);
                intent.putExtra("merchandiseOrder", merchandiseOrder);
                intent.putExtra("surplusPay", "" + model.surplusmoney);//支付金额
                intent.putExtra("num", num);
                intent.putExtra("DZBPay", true);
                intent.putExtra("bPayCurrency", true);
                intent.putExtra("consumptionType", consumptionType);
                mContext.startActivity(intent);
            }
        });

        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "删除" is passed here, so the dialog's confirm button always goes on to
                // clickDel.
                dialog_cancle(mContext, model, "删除");
            }
        });

        holder.tv_ckwl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                Bundle bundle = new Bundle();

                // The logistics page opens in WebActivity with the order number appended as a
                // query parameter, a fixed title, and isClose set to "0".
                bundle.putString("url", "http://film.example/html/logistics.aspx?orderNo=" + model.OrderNO);
                bundle.putString("name", "物流信息");
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Sends the order ID to the confirm-receipt endpoint. Code "100" means success: the order is
     * set to state 3 in memory and the list redraws, so the row switches to the completed layout
     * without a reload. The server message is shown as a toast whatever the code.
     */
    private void doConfirm(final MerchandiseModel model) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", model.OrderID);

        String url = ApiUrl.ConfirmReceipt;

        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(mContext) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    model.OrderState = 3;
                    notifyDataSetChanged();
                }
                ToastUtil.showToast(mContext, mModel.Msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base callback's error handling runs first, then the exception is logged and
                // its message is shown as a toast.
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }

    /**
     * Sends the order ID to the delete endpoint; on code "100" the order is removed from the
     * shared list (the first entry equal to it) and the list redraws. The server message is shown
     * as a toast in every case.
     */
    private void clickDel(final MerchandiseModel model) {

        Map<String, String> params = new HashMap<>();
        params.put("orderId", model.OrderID);

        String url = ApiUrl.DelProductOrder;

        OkGo.get(url).params(params).execute(new DialogCallback<LzyResponse<Base>>(mContext) {
            @Override
            public void onSuccess(LzyResponse<Base> mModel, Call call, Response response) {
                if (mModel.Code.equals("100")) {
                    list.remove(model);
                    notifyDataSetChanged();
                }
                ToastUtil.showToast(mContext, mModel.Msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DebugLog.e(e.toString() + "---" + e.getMessage());
                ToastUtil.showToast(mContext, e.getMessage());
            }
        });
    }

    /**
     * Caches a row's views so that findViewById runs once per inflated row, not on every bind.
     */
    class Holder {
        public ImageView iv_photo;
        public TextView tv_movieName;
        public TextView tv_order_state;
        public TextView tv_return_rate;
        public TextView tv_tzpf;
        public TextView tv_mbje;
        public TextView tv_lxkf;
        public TextView tv_qrsh;
        public TextView tv_del;
        public TextView tv_pay;
        public TextView tv_ckwl;
        public TextView tv_danjia;

        public TextView tv_text;
    }

    /**
     * Asks the user to confirm an action on the order, with the action word placed in the title.
     * Confirm closes the dialog and deletes the order unless the word is "取消", in which case it
     * only closes; cancel just closes.
     */
    private void dialog_cancle(Activity context, final MerchandiseModel model, final String str) {
        String strTitle = "是否确定" + str + "订单？";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!str.equals("取消")) {
                    clickDel(model);
                }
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

    /**
     * Asks the user to confirm receipt; only the confirm button goes on to doConfirm, after
     * closing the dialog.
     */
    private void dialog_confirm(Activity context, final MerchandiseModel model) {
        String strTitle = "是否确认收货？";
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(strTitle);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                doConfirm(model);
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
}
