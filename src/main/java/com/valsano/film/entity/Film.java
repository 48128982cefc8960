/*
 * Wraps a list of film funding projects. Each FilmModel carries dates, description, image, item
 * ids, return terms, float amounts for deposit, target, raised and minimum investment, and int
 * counts. Five string fields are public and the rest are private, reachable only through the
 * getter and setter pairs below. Every field starts as an empty string or zero, so a model built
 * with new returns no null until a setter stores one.
 */
package com.valsano.film.entity;

import java.util.List;

public class Film extends Base {

	/**
	 * Hides Base's Data; a Base-typed reference still reads the inherited BaseModel field, not
	 * this list.
	 */
	public List<FilmModel> Data;

	/**
	 * Inner, non-static class, so constructing one needs an enclosing Film instance, as in
	 * film.new FilmModel().
	 */
	public class FilmModel {
		/**
		 * These public fields can be assigned directly; the setters do nothing beyond assignment
		 * either way.
		 */
		public String CreateDate = "";

		public String Description = "";

		public String StartDate = "";

		public String EndDate = "";

		public String ImgUrl = "";

		private String ItemAnalysis = "";

		private String ItemID = "";

		private String ItemNo = "";

		private String MId = "";

		private String ReturnRate = "";

		private String ReturnDate = "";

		private String MovieName = "";

		/**
		 * Amounts are float, so large sums lose precision: 16777217 stored here reads back as
		 * 16777216.
		 */
		private float Deposit = 0;

		private float TargetAmount = 0;

		private float FundraisingAmount = 0;

		private float MinInvestmentAmount = 0;

		private int Collection = 0;

		/**
		 * Progress is a plain int; its setter applies no range check.
		 */
		private int Progress = 0;

		private int SortCode = 0;

		private int TalksNumber = 0;
		private int TotalNumber = 0;

		public String getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(String createDate) {
			CreateDate = createDate;
		}

		public String getDescription() {
			return Description;
		}

		public void setDescription(String description) {
			Description = description;
		}

		public String getStartDate() {
			return StartDate;
		}

		public void setStartDate(String startDate) {
			StartDate = startDate;
		}

		public String getEndDate() {
			return EndDate;
		}

		public void setEndDate(String endDate) {
			EndDate = endDate;
		}

		public String getImgUrl() {
			return ImgUrl;
		}

		public void setImgUrl(String imgUrl) {
			ImgUrl = imgUrl;
		}

		public String getItemAnalysis() {
			return ItemAnalysis;
		}

		public void setItemAnalysis(String itemAnalysis) {
			ItemAnalysis = itemAnalysis;
		}

		public String getItemID() {
			return ItemID;
		}

		public void setItemID(String itemID) {
			ItemID = itemID;
		}

		public String getItemNo() {
			return ItemNo;
		}

		public void setItemNo(String itemNo) {
			ItemNo = itemNo;
		}

		public String getMId() {
			return MId;
		}

		public void setMId(String mId) {
			MId = mId;
		}

		public String getReturnRate() {
			return ReturnRate;
		}

		public void setReturnRate(String returnRate) {
			ReturnRate = returnRate;
		}

		public String getReturnDate() {
			return ReturnDate;
		}

		public void setReturnDate(String returnDate) {
			ReturnDate = returnDate;
		}

		public String getMovieName() {
			return MovieName;
		}

		public void setMovieName(String movieName) {
			MovieName = movieName;
		}

		public float getDeposit() {
			return Deposit;
		}

		public void setDeposit(float deposit) {
			Deposit = deposit;
		}

		/**
		 * Nothing here relates FundraisingAmount to TargetAmount; any comparison between them is
		 * left to callers.
		 */
		public float getTargetAmount() {
			return TargetAmount;
		}

		public void setTargetAmount(float targetAmount) {
			TargetAmount = targetAmount;
		}

		public float getFundraisingAmount() {
			return FundraisingAmount;
		}

		public void setFundraisingAmount(float fundraisingAmount) {
			FundraisingAmount = fundraisingAmount;
		}

		public float getMinInvestmentAmount() {
			return MinInvestmentAmount;
		}

		public void setMinInvestmentAmount(float minInvestmentAmount) {
			MinInvestmentAmount = minInvestmentAmount;
		}

		public int getCollection() {
			return Collection;
		}

		public void setCollection(int collection) {
			Collection = collection;
		}

		public int getProgress() {
			return Progress;
		}

		public void setProgress(int progress) {
			Progress = progress;
		}

		public int getSortCode() {
			return SortCode;
		}

		public void setSortCode(int sortCode) {
			SortCode = sortCode;
		}

		public int getTalksNumber() {
			return TalksNumber;
		}

		public void setTalksNumber(int talksNumber) {
			TalksNumber = talksNumber;
		}

		public int getTotalNumber() {
			return TotalNumber;
		}

		public void setTotalNumber(int totalNumber) {
			TotalNumber = totalNumber;
		}

	}

}
