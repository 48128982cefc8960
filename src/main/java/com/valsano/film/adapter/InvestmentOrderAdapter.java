/*
 * Shows the user's investment orders in a ListView and handles the actions each order allows.
 * getView fills a recycled item_investment_order row from an OrderModel and, by OrderState, shows
 * one set of controls: cancel and pay, contact support, project detail, or delete. Pay opens one
 * of two payment screens depending on the logged-in user's balance. Cancel and delete go through
 * dialog_cancle, which asks for confirmation and then calls clickCancel or clickDel. Those send a
 * GET request with the order id and, on response code 100, change the model or the shared list and
 * call notifyDataSetChanged to redraw.
 */
package com.valsano.film.adapter;

import com.valsano.film.core.ApiUrl;

import android.app.Activity;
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

import com.valsano.film.AppContext;
import com.valsano.film.R;
import com.valsano.film.callback.DialogCallback;
import com.valsano.film.entity.Base;
import com.valsano.film.entity.LzyResponse;
import com.valsano.film.entity.MyOrderBean;
import com.valsano.film.entity.UserModel;
import com.valsano.film.ui.InvestmentOrderActivity;
import com.valsano.film.ui.PayDepositActivity;
import com.valsano.film.ui.PayTotalActivity;
import com.valsano.film.ui.ProjectDetailActivity;
import com.valsano.film.util.DebugLog;
import com.valsano.film.util.GlideUtils;
import com.valsano.film.util.ImageReSizeUtil;
import com.valsano.film.util.StringUtil;
import com.lzy.okgo.OkGo;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ywanhzy.tools.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 投资订单适配器
 */
public class InvestmentOrderAdapter extends BaseAdapter {

	/**
	 * Typed as the activity itself because it serves as the Context for inflating and dialogs and
	 * also starts the payment, detail and chat activities.
	 */
	private InvestmentOrderActivity mContext;
	private List<MyOrderBean.OrderModel> list;
	/**
	 * Captured once in the constructor from AppContext.getLoginInfo; the pay button reads its
	 * balance, and the adapter never fetches the login info again.
	 */
	private UserModel user;
	private AppContext appContext;

	/**
	 * The list is kept by reference, so an entry that clickDel removes is also gone from the
	 * caller's list.
	 */
	public InvestmentOrderAdapter(InvestmentOrderActivity context, List<MyOrderBean.OrderModel> list) {
		this.mContext = context;
		this.list = list;

		appContext = (AppContext) context.getApplication();
		user = appContext.getLoginInfo();
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;

		// Inflate and look up child views only for a fresh row; a recycled row already carries its
		// Holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_investment_order, null);
			holder = new Holder();
			holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
			holder.tv_movieName = (TextView) convertView.findViewById(R.id.tv_movieName);
			holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tv_return_rate = (TextView) convertView.findViewById(R.id.tv_return_rate);
			holder.tv_tzpf = (TextView) convertView.findViewById(R.id.tv_tzpf);
			holder.tv_mbje = (TextView) convertView.findViewById(R.id.tv_mbje);
			holder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
			holder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.tv_lxkf = (TextView) convertView.findViewById(R.id.tv_lxkf);
			holder.tv_xmxq = (TextView) convertView.findViewById(R.id.tv_xmxq);
			holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
			holder.ll_cancel_pay = (LinearLayout) convertView.findViewById(R.id.ll_cancle_pay);
			holder.tv_ReturnDateDesc = (TextView) convertView.findViewById(R.id.tv_ReturnDateDesc);
			holder.tv_ReturnRateDesc = (TextView) convertView.findViewById(R.id.tv_ReturnRateDesc);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Declared final so the click listeners created below capture this row's model.
		final MyOrderBean.OrderModel model = list.get(position);

		// 图片
		GlideUtils.loadImage(model.ImgUrl == null ? "" : model.ImgUrl, holder.iv_photo, null,
				R.mipmap.zw_140_140, R.mipmap.zw_140_140, 1);

		// 电影名称
		holder.tv_movieName.setText(model.MovieName);

		// 订单状态  1：待付定金 2：待汇尾款 3：投资成功 4：投资关闭
		if (model.OrderState == 1) {
			// Each state sets the visibility of all four action controls, because a recycled row
			// still shows whichever ones the previous order needed.
			holder.tv_order_state.setText("待付定金");
			holder.ll_cancel_pay.setVisibility(View.VISIBLE);
			holder.tv_lxkf.setVisibility(View.GONE);
			holder.tv_xmxq.setVisibility(View.GONE);
			holder.tv_del.setVisibility(View.GONE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
		} else if (model.OrderState == 2) {
			holder.tv_order_state.setText("待汇尾款");
			holder.ll_cancel_pay.setVisibility(View.GONE);
			holder.tv_lxkf.setVisibility(View.VISIBLE);
			holder.tv_xmxq.setVisibility(View.GONE);
			holder.tv_del.setVisibility(View.GONE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_6da1ef));
		} else if (model.OrderState == 3) {
			holder.tv_order_state.setText("投资成功");
			holder.ll_cancel_pay.setVisibility(View.GONE);
			holder.tv_lxkf.setVisibility(View.GONE);
			holder.tv_xmxq.setVisibility(View.VISIBLE);
			holder.tv_del.setVisibility(View.GONE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_f25f73));
		} else if (model.OrderState == 4) {
			holder.tv_order_state.setText("投资关闭");
			holder.ll_cancel_pay.setVisibility(View.GONE);
			holder.tv_lxkf.setVisibility(View.GONE);
			holder.tv_xmxq.setVisibility(View.GONE);
			holder.tv_del.setVisibility(View.VISIBLE);
			holder.tv_order_state.setTextColor(mContext.getResources().getColor(R.color.tv_adadad));
		}

		// 预期收益率
		holder.tv_return_rate.setText(model.ReturnRate);
		// 投资期限
		holder.tv_tzpf.setText(model.ReturnDate);
		// 认投金额
		holder.tv_mbje.setText("¥" + ImageReSizeUtil.toDouble(model.TotalInvestment));

		// Captions get a trailing colon; without a caption, the default label with a colon is
		// used.
		if(!StringUtil.isEmpty(model.ReturnDateDesc)) {
			holder.tv_ReturnDateDesc.setText(model.ReturnDateDesc + ":");
		} else {
			holder.tv_ReturnDateDesc.setText("投资期限:");
		}
		if(!StringUtil.isEmpty(model.ReturnRateDesc)) {
			holder.tv_ReturnRateDesc.setText(model.ReturnRateDesc + ":");
		} else {
			holder.tv_ReturnRateDesc.setText("预期收益率:");
		}

		//取消按钮
		holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Listeners are replaced on every bind so a recycled button acts on the order now
				// shown, not on the one it was first bound to.
				dialog_cancle(mContext, model, "取消");
			}
		});
		//支付按钮
		holder.tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picks the payment screen by comparing the amount due with the account balance
				// parsed from a string, with null counting as 0. For example, a Remittance of 5000
				// with balance "8000" opens PayTotalActivity, while balance "3000" opens
				// PayDepositActivity.
				if (model.Remittance <= Double.parseDouble(user.getBalance() == null ? "0" : user.getBalance())) {
					Intent intent = new Intent(mContext, PayTotalActivity.class);
					intent.putExtra("orderId", model.OrderID);
					intent.putExtra("orderNo", model.OrderNO);
					intent.putExtra("movieName", model.MovieName + "项目认投");
					intent.putExtra("yqsyl", model.ReturnRate);
					intent.putExtra("rtj", model.TotalInvestment + "");
					intent.putExtra("date", model.ReturnDate);
					// pay passes the raw TotalInvestment value, while rtj above carries the same
					// amount as a string.
					intent.putExtra("pay", model.TotalInvestment);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, PayDepositActivity.class);
					intent.putExtra("orderId", model.OrderID);
					intent.putExtra("orderNo", model.OrderNO);
					intent.putExtra("movieName", model.MovieName + "项目认投");
					intent.putExtra("yqsyl", model.ReturnRate);
					// On the deposit path rtj carries Remittance rather than TotalInvestment.
					intent.putExtra("rtj", model.Remittance + "");
					intent.putExtra("date", model.ReturnDate);
					intent.putExtra("deposit", model.Deposit + "");
					intent.putExtra("DeductibleMoney", model.ItemPromotionName);
					mContext.startActivity(intent);
				}

			}
		});
		//联系客服
		holder.tv_lxkf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the customer-service chat screen built by MQIntentBuilder.
				Intent intent = new MQIntentBuilder(mContext).build();
				mContext.startActivity(intent);
			}
		});
		//项目详情
		holder.tv_xmxq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProjectDetailActivity.class);
				intent.putExtra("itemId", model.ItemID);
				mContext.startActivity(intent);
			}
		});
		//删除订单
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_cancle(mContext, model, "删除");
			}
		});

		return convertView;
	}

	/**********************************************************************************
	 * 以下是取消、删除订单
	 **********************************************************************************/
	//取消订单
	private void clickCancel(final MyOrderBean.OrderModel model) {
		// Sends the cancel request for this order's id. A response Code of "100" marks the order
		// closed in place (state 4), so after notifyDataSetChanged the row shows only the delete
		// button. The server message is toasted whatever the code.
		Map<String, String> params = new HashMap<>();
		params.put("orderId", model.OrderID);

		String url = ApiUrl.CancelOrderData;

		OkGo.get(url)
				.params(params)
				.execute(new DialogCallback<LzyResponse<Base.BaseModel>>(mContext) {
					@Override
					public void onSuccess(LzyResponse<Base.BaseModel> mModel, Call call, Response response) {
						if (mModel.Code.equals("100")) {
							model.OrderState = 4;
							notifyDataSetChanged();
						}
						ToastUtil.showToast(mContext, mModel.Msg);
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						// Runs the DialogCallback error handling first and then only logs; unlike
						// clickDel it shows no toast.
						DebugLog.e(e.toString() + "---" + e.getMessage());
					}
				});
	}

	//删除订单
	private void clickDel(final MyOrderBean.OrderModel model) {
		// Sends the delete request. On Code "100" the model is removed from the shared list and
		// the list is redrawn, so the row disappears without a reload.
		Map<String, String> params = new HashMap<>();
		params.put("orderId", model.OrderID);

		String url = ApiUrl.DelOrderData;

		OkGo.get(url)
				.params(params)
				.execute(new DialogCallback<LzyResponse<Base>>(mContext) {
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
	 * Builds a confirmation dialog whose title embeds the action text. The positive button
	 * dismisses the dialog, then runs clickCancel when action equals "取消" exactly and clickDel for
	 * any other text, so callers must pass that exact string to cancel.
	 */
	private void dialog_cancle(Activity context, final MyOrderBean.OrderModel model, final String action) {
		String strTitle = "是否确定" + action + "订单？";

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);

		// 设置确定按钮
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(action.equals("取消")) {
					clickCancel(model);
				} else {
					clickDel(model);
				}
			}
		});

		// 设置取消按钮
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Caches one order row's child views so they are looked up only when the row is first
	 * inflated.
	 */
	class Holder {
		public ImageView iv_photo;
		public TextView tv_movieName;
		public TextView tv_order_state;
		public TextView tv_return_rate;
		public TextView tv_tzpf;
		public TextView tv_mbje;
		public TextView tv_cancel;
		public TextView tv_pay;
		public TextView tv_lxkf;
		public TextView tv_xmxq;
		public TextView tv_del;
		public LinearLayout ll_cancel_pay;
		public TextView tv_ReturnDateDesc;
		public TextView tv_ReturnRateDesc;
	}
}
