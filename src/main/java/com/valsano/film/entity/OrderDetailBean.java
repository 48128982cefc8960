/*
 * Wraps one order's detail: bank payee and account fields, order ids, state and dates, and the
 * funded project's figures and return terms.
 */
package com.valsano.film.entity;

public class OrderDetailBean extends Base {
	public OrderDetailModel Data;

	public class OrderDetailModel {

		public String BankAccount;
		public String BankAccountNo;
		public String Payee;
		public String BankDescription;
		/**
		 * Amount types vary: FundraisingAmount, TargetAmount and MinInvestmentAmount are floats,
		 * TotalInvestment, Deposit and Remittance are doubles, and DeductibleMoney is a string.
		 */
		public float FundraisingAmount;
		public String MovieID;
		public String ReturnDateDesc;
		public String CreateDate;
		public String AccountID;
		public String OrderID;
		public String PaySN;
		public double TotalInvestment;
		public double Deposit;
		public double Remittance;
		public float TargetAmount;
		public String ReturnRate;
		public int TotalNumber;
		public String ReturnRateDesc;
		public float MinInvestmentAmount;
		public String Description;
		public String PayDate;
		public String DeductibleMoney;
		public String ImgUrl;
		public String ReturnDate;
		public String ReCode;
		public String OrderNO;
		public String ItemPromotionName;
		public String ItemID;
		public int OrderState;
		public String MovieName;

	}

}
