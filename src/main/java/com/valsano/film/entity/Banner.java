/*
 * Describes one advertisement banner with id, image, link, title, sort key, state and creation
 * time, all stored as strings behind plain getters and setters.
 */
package com.valsano.film.entity;

public class Banner {
	
	public String AdGuid;           //广告ID
    public String AdImg;          //图片
    public String CreateDate;          //创建时间
    public String AdUrl;           //广告链接
    /**
     * Sort is a string, so comparing values as text puts "10" before "9"; parse it first when
     * numeric order is needed.
     */
    public String Sort;         //排序
    public String ADTitle;         //广告标题
    /**
     * State is free text as well; no accessor checks what it holds.
     */
    public String State;           //状态
	public String getAdGuid() {
		return AdGuid;
	}
	public void setAdGuid(String adGuid) {
		AdGuid = adGuid;
	}
	public String getAdImg() {
		return AdImg;
	}
	public void setAdImg(String adImg) {
		AdImg = adImg;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getAdUrl() {
		return AdUrl;
	}
	public void setAdUrl(String adUrl) {
		AdUrl = adUrl;
	}
	public String getSort() {
		return Sort;
	}
	public void setSort(String sort) {
		Sort = sort;
	}
	public String getADTitle() {
		return ADTitle;
	}
	public void setADTitle(String aDTitle) {
		ADTitle = aDTitle;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}

}
