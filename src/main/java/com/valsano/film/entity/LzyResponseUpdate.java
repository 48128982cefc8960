/*
 * Generic response envelope with lowercase msg and code strings and a payload of type T held in
 * config.
 */
package com.valsano.film.entity;

import java.io.Serializable;

public class LzyResponseUpdate<T> implements Serializable {

	private static final long serialVersionUID = 5213230387175987834L;
	public String msg;
	public String code;
	public T config;

}
