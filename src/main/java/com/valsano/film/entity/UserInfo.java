/*
 * Carries profile fields as public strings, apart from Report, with a getter for each and no
 * setters, so values are filled by direct field access. Report is an int, so it reads 0 until set.
 */
package com.valsano.film.entity;

/** The user's profile from PersonalData; Report is the sign-in streak when signed in today, else 0. */
public class UserInfo {
	public String NickName;
	public String Photo;
	public String ProducedNum;
	public String GuessBean;
	public String CouponNum;
	public String Mobile;
	public String UserName;
	public String Account;
	public String CreateDate;
	public int Report;

	public String getNickName() {
		return NickName;
	}

	public String getPhoto() {
		return Photo;
	}

	public String getProducedNum() {
		return ProducedNum;
	}

	public String getGuessBean() {
		return GuessBean;
	}

	public String getCouponNum() {
		return CouponNum;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getUserName() {
		return UserName;
	}

	public String getAccount() {
		return Account;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getReport() {
		return Report;
	}
}
