/*
 * Holds app update details: an int App_vesion plus url, update content, name, desc and App_requst
 * strings, each behind a plain getter and setter.
 */
package com.valsano.film.entity;

/**
 * 更新
 */
public class Update {

	/**
	 * The defaults are 0 and empty strings, so an unfilled instance reports version 0 with an
	 * empty url rather than null.
	 */
	private int App_vesion = 0;
	private String App_url = "";
	private String App_updatecontent = "";
	private String App_name = "";
	private String App_desc = "";
	private String App_requst = "";

	public int getApp_vesion() {
		return App_vesion;
	}

	/**
	 * The setter accepts any int, negatives included.
	 */
	public void setApp_vesion(int app_vesion) {
		App_vesion = app_vesion;
	}

	public String getApp_url() {
		return App_url;
	}

	public void setApp_url(String app_url) {
		App_url = app_url;
	}

	public String getApp_updatecontent() {
		return App_updatecontent;
	}

	public void setApp_updatecontent(String app_updatecontent) {
		App_updatecontent = app_updatecontent;
	}

	public String getApp_name() {
		return App_name;
	}

	public void setApp_name(String app_name) {
		App_name = app_name;
	}

	public String getApp_desc() {
		return App_desc;
	}

	public void setApp_desc(String app_desc) {
		App_desc = app_desc;
	}

	public String getApp_requst() {
		return App_requst;
	}

	public void setApp_requst(String app_requst) {
		App_requst = app_requst;
	}
}
