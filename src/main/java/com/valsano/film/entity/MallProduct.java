/*
 * Holds a product record whose fields are public and also reachable through getters and setters,
 * so either form may be used. Type has no accessor and is read directly. Being Serializable, a
 * whole product can be put in an Intent or Bundle.
 */
package com.valsano.film.entity;

import java.io.Serializable;

/**
 * A mall product (GetProducts, GetRecommendProducts, GetProductsInfo). consumptionType "1" is paid in
 * cash, "2" in guess beans; the is* flags are "1" or "0"; showimg holds comma-separated image URLs.
 */
public class MallProduct implements Serializable {
	public String pid;
	public String pname;
	/**
	 * Held as a string, so compare it with "1" or "2" as text rather than as a number.
	 */
	public String consumptionType;
	/**
	 * Prices are strings; any arithmetic needs them parsed first, and a null or non-numeric value
	 * would fail there.
	 */
	public String shopprice;
	public String marketprice;
	/**
	 * num is a String while quantity is an int; they are separate fields, and neither is derived
	 * from the other here.
	 */
	public String num;
	public int quantity;
	public int Type;
	/**
	 * The flags are strings, so "1".equals(isCoupon) tests a flag and is also false when the field
	 * is null.
	 */
	public String isCoupon;
	public String isGoods;
	public String isFreeShipping;
	public String isSupportReturns;
	public String isCurrency;
	/**
	 * Splitting on "," gives the image URLs; for example, "a.jpg,b.jpg" gives two entries.
	 */
	public String showimg;
	public String describe;
	public String introduction;
	public String description;
	/**
	 * plusfreight and deductibleAmount are strings too and must be parsed before use in sums.
	 */
	public String plusfreight;
	public String deductibleAmount;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getConsumptionType() {
		return consumptionType;
	}

	public void setConsumptionType(String consumptionType) {
		this.consumptionType = consumptionType;
	}

	public String getShopprice() {
		return shopprice;
	}

	public void setShopprice(String shopprice) {
		this.shopprice = shopprice;
	}

	public String getMarketprice() {
		return marketprice;
	}

	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}

	public String getIsGoods() {
		return isGoods;
	}

	public void setIsGoods(String isGoods) {
		this.isGoods = isGoods;
	}

	public String getIsFreeShipping() {
		return isFreeShipping;
	}

	public void setIsFreeShipping(String isFreeShipping) {
		this.isFreeShipping = isFreeShipping;
	}

	public String getIsSupportReturns() {
		return isSupportReturns;
	}

	public void setIsSupportReturns(String isSupportReturns) {
		this.isSupportReturns = isSupportReturns;
	}

	public String getIsCurrency() {
		return isCurrency;
	}

	public void setIsCurrency(String isCurrency) {
		this.isCurrency = isCurrency;
	}

	public String getShowimg() {
		return showimg;
	}

	public void setShowimg(String showimg) {
		this.showimg = showimg;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPlusfreight() {
		return plusfreight;
	}

	public void setPlusfreight(String plusfreight) {
		this.plusfreight = plusfreight;
	}

	public String getDeductibleAmount() {
		return deductibleAmount;
	}

	public void setDeductibleAmount(String deductibleAmount) {
		this.deductibleAmount = deductibleAmount;
	}
}
