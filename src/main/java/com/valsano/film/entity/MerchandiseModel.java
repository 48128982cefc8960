/*
 * Flat merchandise order record: ids, audit fields, order state, amounts, payment, coupon, refund,
 * logistics and recipient contact details. Most values are strings; orderamount and surplusmoney
 * are doubles, and OrderState, couponNum, surplusCouponNum, paymode and productnum are ints.
 */
package com.valsano.film.entity;

/**
 * Extending Base means each instance also carries Base's Data field, a BaseModel, alongside the
 * fields below.
 */
public class MerchandiseModel extends Base{

	public String OrderID ;
	public String OrderNO ;
	public String CreateUserId ;
	public String CreateUserName ;
	public String CreateDate ;
	public String ModifyUserId ;
	public String ModifyUserName ;
	public String ModifyDate ;
	public String DeleteMark ;
	public String EnabledMark ;
	public String SortCode ;
	public String Description ;
	public String Pid ;
	public int OrderState ;
	public String addtimeStr ;
	public String currencyDate ;
	public String productamount ;
	public String paysn;
	public String paysystemname;
	/**
	 * Doubles carry binary rounding, so 0.1 + 0.2 gives 0.30000000000000004; round before showing
	 * money.
	 */
	public double orderamount ;
	public int couponNum;
	public int surplusCouponNum ;
	public String deductibleAmount ;
	public double surplusmoney;
	public String zipcode ;
	public String currencyOutNo ;
	public String currencyAmount ;
	public int paymode ;
	public String paytype ;
	public String phone ;
	public String consumptionType ;
	public String freight ;
	public String paytimeStr ;
	public String payfriendname ;
	public String address ;
	public String refundAmount ;
	public String couponPrice ;
	public String mobile ;
	public String pname ;
	public String refundDate ;
	public String consignee ;
	public String LogisticsCompany ;
	public String LogisticsNo ;
	public String email ;
	public String pImg ;
	public String paytime ;
	public String addtime ;
	public int productnum ;
}
