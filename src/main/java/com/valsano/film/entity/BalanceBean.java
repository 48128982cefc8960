/*
 * Wraps one balance transaction: type and ImportExport flags, order and transaction ids, time,
 * amounts kept as strings, remarks and project name.
 */
package com.valsano.film.entity;

public class BalanceBean extends Base {
	public BalanceModel Data;

	public class BalanceModel {
		public int TransactionType;
		public String OrderId;
		public String TransactionTime;
		public int ImportExport;
		public String LastBalance;
		public String TransactionMoney;
		public String TransactionId;
		public String Remarks;
		public String ProjectName;
	}
}
