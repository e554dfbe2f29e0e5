package com.solvetra.model;

import java.io.Serializable;

/**
 * 结伴的集合地（酒店）
 */
public class AssemblingPlace implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picUrl;
	private String locate;
	private String address;
	private String country;
	private String province;
	private String city;
	private String section;
	private String yueyouCount;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLocate() {
		return locate;
	}

	public void setLocate(String locate) {
		this.locate = locate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}

	public String getYueyouCount() {
		return yueyouCount;
	}

	public void setYueyouCount(String yueyouCount) {
		this.yueyouCount = yueyouCount;
	}
}
