/*
 * Holds one withdrawal record as strings: guids, amount, account number, name, creation, review
 * and arrival dates, review state, and TextOne to TextThree.
 */
package com.valsano.film.entity;

public class TiXian {

	public String WithdrawalsGuid;

	public String MemberGuid;

	public String AmountOfMoney;

	public String AccountNumber;

	public String Name;

	public String CreateDate;

	public String ReviewedDate;

	public String RevieweState;

	public String TextOne;

	public String TextTwo;

	public String ArrivalDate;

	public String TextThree;

}
