/*
 * Serializable wrapper type whose Data holds a single string inside BaseM.
 */
package com.valsano.film.entity;

import java.io.Serializable;

/*
 * 拥有一个参数的基类
 */
public class BaseTwo implements Serializable{
	public BaseM Data;
	public class BaseM {
		public String Data;
	}
}
