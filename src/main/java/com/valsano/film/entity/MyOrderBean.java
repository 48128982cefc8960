/*
 * Wraps a list of orders, each joining order ids, state, payment serial and dates with the funded
 * project's figures and return terms.
 */
package com.valsano.film.entity;

import java.util.List;

public class MyOrderBean extends Base {
	public List<OrderModel> Data;

	public class OrderModel {
		public String ReturnRateDesc;
		public String ItemPromotionName;
		public String FundraisingAmount;
		public String MovieID;
		public String CreateDate;
		public String ImgUrl;
		public String OrderNO;
		public String ReturnDateDesc;
		public String ReturnRate;
		public int Progress;
		public String DeductibleMoney;
		/**
		 * Deposit, Remittance and TotalInvestment are doubles, TargetAmount is an int and
		 * FundraisingAmount a string, so totals mix types and need conversion before arithmetic.
		 */
		public double Deposit;
		public double Remittance;
		public int TargetAmount;
		public int Cosnum;
		public int OrderState;
		public String ReturnDate;
		public String AccountID;
		public String OrderID;
		public String PaySN;
		public double TotalInvestment;
		public String MinInvestmentAmount;
		public String Description;
		public int TotalNumber;
		public String ItemID;
		public String MovieName;
		public String ReCode;
		public String PayDate;
	}
}
