/*
 * Serializable base type whose Data holds a single int, wrapped in BaseModel.
 */
package com.valsano.film.entity;

import java.io.Serializable;

public class Base implements Serializable{
	public BaseModel Data;
	public class BaseModel {
		public int Data;
	}
}
