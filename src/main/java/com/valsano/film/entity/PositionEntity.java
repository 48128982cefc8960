/*
 * Holds one located place: coordinates, address, country, city, province and an int error code.
 */
package com.valsano.film.entity;

/**
 * 描述:地址定位实体类，存储地址相关的所有信息
 */
public class PositionEntity {
	public double longitude;
	public double latitude;
	public String address;
	public String country;
	public String city;
	public String province;
	public int errcode;

	public PositionEntity() {
	}

	/**
	 * Takes latitude before longitude; errcode is not set here and stays 0 with either
	 * constructor.
	 */
	public PositionEntity(double latitude, double longitude, String address, String country, String city,
			String province) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.country = country;
		this.city = city;
		this.province = province;
	}
}
