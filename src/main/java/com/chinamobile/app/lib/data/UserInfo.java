/*
 * Serializable record with an id, two type ids, a count, mac, cust_code, a picture, a remark and a
 * rating, all accessed through getters and setters. The Integer wrappers let the ids and rating
 * stay null when unset, separate from zero. usernum is a primitive and defaults to 0.
 */
package com.chinamobile.app.lib.data;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * An explicit id keeps serialized forms readable across recompiles; it should change when a
	 * field change makes older serialized data incompatible.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer primaryTypeId;
	private Integer secondaryTypeId;
	private int usernum;
	private String mac;
	private String cust_code;
	private String pic;
	private String remark;
	private Integer rating;

	public UserInfo() {
	}

	public UserInfo(Integer id) {
		this.id = id;
	}

	/**
	 * Sets id, both type ids, pic, remark and rating, and leaves usernum at 0 and mac and
	 * cust_code null; set those afterwards through their setters.
	 */
	public UserInfo(Integer id, Integer primaryTypeId,
			Integer secondaryTypeId, String name, String pic,
			String remark, Integer rating) {
		this.id = id;
		this.primaryTypeId = primaryTypeId;
		this.secondaryTypeId = secondaryTypeId;
		this.pic = pic;
		this.remark = remark;
		this.rating = rating;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getPrimaryTypeId() {
		return primaryTypeId;
	}

	public void setPrimaryTypeId(Integer primaryTypeId) {
		this.primaryTypeId = primaryTypeId;
	}

	public Integer getSecondaryTypeId() {
		return secondaryTypeId;
	}

	public void setSecondaryTypeId(Integer secondaryTypeId) {
		this.secondaryTypeId = secondaryTypeId;
	}

	public int getUsernum() {
		return usernum;
	}

	public void setUsernum(int usernum) {
		this.usernum = usernum;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getCust_code() {
		return cust_code;
	}

	public void setCust_code(String cust_code) {
		this.cust_code = cust_code;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}

	/**
	 * Labels the text APInfo and leaves out cust_code; Integer fields that are null print as null.
	 */
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("APInfo [id=");
		builder.append(id);
		builder.append(", primaryTypeId=");
		builder.append(primaryTypeId);
		builder.append(", secondaryTypeId=");
		builder.append(secondaryTypeId);
		builder.append(", usernum=");
		builder.append(usernum);
		builder.append(", mac=");
		builder.append(mac);
		builder.append(", pic=");
		builder.append(pic);
		builder.append(", remark=");
		builder.append(remark);
		builder.append(", rating=");
		builder.append(rating);
		builder.append("]");
		return builder.toString();
	}

}
