/*
 * Wraps one interview record: the project's funding figures and return terms, interviewee, phone,
 * two descriptions, image and state.
 */
package com.valsano.film.entity;

public class InterviewBean extends Base {
	public InterviewModel Data;

	public class InterviewModel {
		public String itemId;
		/**
		 * Deposit is a float while FundraisingAmount and TargetAmount are strings, so comparisons
		 * need parsing first.
		 */
		public float Deposit;
		public String Description;
		public String DescriptionTo;
		public String FundraisingAmount;
		public String ImgUrl;
		public String InterviewID;
		public String InterviewPerson;
		public String MinInvestmentAmount;
		public String MovieName;
		public int Progress;
		public String Tel;
		public int TotalNumber;
		public String ReturnDate, ReturnRate, ReturnDateDesc, ReturnRateDesc, TargetAmount;
		public int State;
	}
}
