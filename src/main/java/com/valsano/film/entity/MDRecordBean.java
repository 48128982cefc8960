/*
 * Wraps a list of records, each with a float Balance, three guids, remark, GuessBean as text and
 * creation date.
 */
package com.valsano.film.entity;

import java.util.List;

public class MDRecordBean extends Base {
	public List<MDRecordModel> Data;

	public class MDRecordModel {
		public float Balance;
		public String PkGuid;
		public String MemberGuid;
		public String BGuid;
		public String Remark;
		public String GuessBean;
		public String CreateDate;
	}
}
