/*
 * Wraps a list of address records, each with recipient, phone, postcode, region names, street
 * address, state, ids and creation date.
 */
package com.valsano.film.entity;

import java.io.Serializable;
import java.util.List;

public class AddressBean extends Base {
	/**
	 * Hides Base's Data field; code reading Data through a Base-typed reference gets the
	 * inherited, separate field instead.
	 */
	public List<AddressModel> Data;

	public class AddressModel implements Serializable {
		public int State;
		public String uid;
		public String RTel;
		public String RName;
		public String PostCode;
		public String Account;
		public String ProvinceName;
		public String Address;
		public String CountyName;
		public String GUID;
		public String CityName;
		public String Createdate;
	}
}
