/*
 * Wraps a list of collection entries, each tying a user to a film project's funding figures,
 * return terms, image and description.
 */
package com.valsano.film.entity;

import java.util.List;

public class CollecttionsBean extends Base {
	public List<CollectionModel> Data;

	public class CollectionModel {
		public int Progress;
		public String CollectionID;
		public String ReturnRateDesc;
		public String TargetAmount;
		public String MovieName;
		public String ReturnRate;
		public String ReturnDate;
		/**
		 * Deposit is a float while the other amounts are strings, so combining them needs parsing
		 * first.
		 */
		public float Deposit;
		public String FundraisingAmount;
		public String ImgUrl;
		public String UserID;
		public String CollectionDate;
		public String ItemID;
		public String UserName;
		public String MinInvestmentAmount;
		public String Description;
		public int TotalNumber;
		public String ReturnDateDesc;
	}
}
