/*
 * Describes one film funding project in full. ProjectDetail is the root held in Data; it nests the
 * client's qualifications, the film itself, lists of movie detail links, project updates and film
 * workers, and the funding figures and return terms. Every nested type is an inner class of
 * ProjectDetailBean, so building one by hand needs an enclosing instance, as in bean.new
 * ProjectDetail().
 */
package com.valsano.film.entity;

import java.util.List;

public class ProjectDetailBean extends Base {
	/**
	 * Hides Base's Data; a Base-typed reference reads the inherited BaseModel field instead.
	 */
	public ProjectDetail Data;

	public class CQualifications {
		public String ProducedFilm;
		public String Leader;
		public String Description;
		public String AgencyProfile;
		public String LeaderImg;
		public String QFID;
		public String SortCode;
	}

	public class ClientDynamic {
		public int SortCode;
		public String ItemID;
		public String ReleaseDate;
		public String ImgsContent;
		public String ItemDynamicID;
		public String LinkUrl;
		public String WordsContent;
	}

	public class MovieDetail {
		public String DetailUrl;
		public String MovieID;
		public String DetailType;
	}

	public class CMovie {
		public String Progress;
		public String ImgUrl;
		public String Place;
		public String Type;
		public String MovieName;
		public String ReleaseDate;
		public String Length;
		public String Information;
		public String Synopsis;
		public String MovieID;
	}

	public class ListWorker {
		public String FwType;
		public String FwId;
		public String Url;
		public String HeadImg;
		public String RoleName;
		public String MId;
		public String MovieName;
		public String FwName;
	}

	/**
	 * Its list fields are null unless assigned, so iterating an unset one throws
	 * NullPointerException.
	 */
	public class ProjectDetail {
		public CQualifications ClientQualifications;
		public String MinInvestmentAmount;
		public CMovie ClientMovie;
		public int TalksNumber;
		public List<MovieDetail> ListMovieDetail;
		public String ItemNo;
		public String StartDate;
		public String ItemID;
		public String LeaderID;
		public int SortCode;
		public String Description;
		public String ImgUrl;
		public String ReturnRate;
		public int TotalNumber;
		public int Progress;
		public String FundraisingAmount;
		public int Collection;
		public String TargetAmount;
		public String MId;
		public String MovieName;
		public String ItemAnalysis;
		public String CreateDate;
		/**
		 * Deposit is an int here while TargetAmount and FundraisingAmount are strings, unlike the
		 * float amounts in Film.
		 */
		public int Deposit;
		public String EndDate;
		public List<ClientDynamic> ListClientItemDynamic;
		public List<ListWorker> ListFilmWorker;

		public String ItemPromotionName;
		public String DeductibleMoney;
		public int Cosnum;
		public String ReturnDate;
		public String ReturnDateDesc;
		public String ReturnRateDesc;
		public int SurplusCouponNum;
	}
}
