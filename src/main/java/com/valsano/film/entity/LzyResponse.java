/*
 * Generic response envelope with Msg, Code and Extend as strings and a payload of type T in Data.
 */
package com.valsano.film.entity;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
	private static final long serialVersionUID = 5213230387175987834L;
	public String Msg;
	public String Code;
	public T Data;
	public String Extend;

}
