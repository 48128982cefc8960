/*
 * Wraps a list of guess records: film, user, forecast and actual box office, bet and bonus
 * amounts, and an int IsWin flag.
 */
package com.valsano.film.entity;

import java.util.List;

public class QuizBean extends Base {
	public List<QuizDetailModel> Data;

	public class QuizDetailModel {

		public String GuessRecordID;
		public String ActualBoxOffice;
		public String ImgUrl;
		public String UserName;
		public String UserID;
		public String BestBet;
		public String ForecastBoxOffice;
		public String JCGuessBean;
		public String MovieName;
		public String ReleaseDate;
		public String BonusAmount;
		public String GuessBean;
		public String MovieID;
		public int IsWin;
	}
}
