/*
 * Holds six string settings (partner id, partner private key, Alipay public key, MD5 key, seller
 * and Addrres) as public fields that also have plain getter and setter pairs.
 */
package com.valsano.film.entity;

/*
 * 配置文件
 */
public class AlipayMessage {
	public String PartnerID;
	public String PartnerPrivKey;
	public String AlipayPubKey;
	public String MD5_KEY;
	public String Seller;
	public String Addrres;
	/**
	 * The accessors add no checks or conversions, so a setter stores null or empty input exactly
	 * as given.
	 */
	public String getPartnerID() {
		return PartnerID;
	}
	public void setPartnerID(String partnerID) {
		PartnerID = partnerID;
	}
	public String getPartnerPrivKey() {
		return PartnerPrivKey;
	}
	public void setPartnerPrivKey(String partnerPrivKey) {
		PartnerPrivKey = partnerPrivKey;
	}
	public String getAlipayPubKey() {
		return AlipayPubKey;
	}
	public void setAlipayPubKey(String alipayPubKey) {
		AlipayPubKey = alipayPubKey;
	}
	public String getMD5_KEY() {
		return MD5_KEY;
	}
	public void setMD5_KEY(String mD5_KEY) {
		MD5_KEY = mD5_KEY;
	}
	public String getSeller() {
		return Seller;
	}
	public void setSeller(String seller) {
		Seller = seller;
	}
	public String getAddrres() {
		return Addrres;
	}
	public void setAddrres(String addrres) {
		Addrres = addrres;
	}
	

}
