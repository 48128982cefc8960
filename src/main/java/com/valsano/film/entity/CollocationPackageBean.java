/*
 * Holds one named, typed group of invitees with its list of CollocationSkuBean entries for the
 * expandable list. The list may be null, in which case CollocationListAdapter shows the group with
 * no children.
 */
package com.valsano.film.entity;

import java.util.List;

/** A group of invitees (direct or indirect) for the invite history's expandable list. */
public class CollocationPackageBean {
	private String name;
	private int type;
	private List<CollocationSkuBean> collocationSkuDoList;

	/** One invitee (GetInvitationData). */
	public static class CollocationSkuBean {
		public String UserGuid;
		public String NickName;
		public String Mobile;
		/**
		 * May be null; the adapter passes "" to the image loader instead.
		 */
		public String Photo;
		public String CreateDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<CollocationSkuBean> getCollocationSkuDoList() {
		return collocationSkuDoList;
	}

	public void setCollocationSkuDoList(List<CollocationSkuBean> collocationSkuDoList) {
		this.collocationSkuDoList = collocationSkuDoList;
	}
}
