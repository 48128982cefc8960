/*
 * Serializable wrapper type whose Data holds a single int inside DataString.
 */
package com.valsano.film.entity;

import java.io.Serializable;

public class DataStringBean implements Serializable {
	public DataString Data;

	public class DataString {
		public int Data;
	}

}
