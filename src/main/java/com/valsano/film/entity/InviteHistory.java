/*
 * Holds two lists of CollocationPackageBean.CollocationSkuBean entries, each paired with its own
 * int count field.
 */
package com.valsano.film.entity;

import java.util.List;

public class InviteHistory {
	public int listEntityOneNum, listEntityTwoNum;
	public List<CollocationPackageBean.CollocationSkuBean> listEntityOne, listEntityTwo;

}
