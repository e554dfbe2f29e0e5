/*
 * Holds what the user fills in to publish a trip. It is Serializable, so it can travel in an
 * intent, and LoginDbManager turns it into JSON with Gson to save a draft. Every field is a
 * string, and any field may be null until it is set.
 */
package com.solvetra.form;

import java.io.Serializable;

/**
 * 发布结伴填写的信息
 */
public class PublishTogether implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization from rejecting objects written before a
	 * change to this class, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The token has a setter only. No getter reads it back.
	 */
	private String token;
	private String comId;
	private String desCity;
	private String originCity;
	private String startDate;
	private String endDate;
	private String fee;
	private String number;
	private String requirement;
	private String isCohabit;
	/**
	 * A single string, not a list of pictures.
	 */
	private String img;
	private String remark;
	/**
	 * Like the token, the coordinates have setters only.
	 */
	private String latitude;
	private String longitude;

	public void setToken(String token) {
		this.token = token;
	}

	public String getComId() {
		return comId;
	}

	public void setComId(String comId) {
		this.comId = comId;
	}

	public String getDesCity() {
		return desCity;
	}

	public void setDesCity(String desCity) {
		this.desCity = desCity;
	}

	public String getOriginCity() {
		return originCity;
	}

	public void setOriginCity(String originCity) {
		this.originCity = originCity;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getIsCohabit() {
		return isCohabit;
	}

	public void setIsCohabit(String isCohabit) {
		this.isCohabit = isCohabit;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
