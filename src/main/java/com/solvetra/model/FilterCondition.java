package com.solvetra.model;

import java.io.Serializable;

/**
 * 妙友筛选条件，为空的字段不限
 */
public class FilterCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 男、女 */
	private String gender;
	private String minAge;
	private String maxAge;
	/** 体型 */
	private String bodyType;
	/** 搜索关键字：昵称 */
	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMinAge() {
		return minAge;
	}

	public void setMinAge(String minAge) {
		this.minAge = minAge;
	}

	public String getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(String maxAge) {
		this.maxAge = maxAge;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}

}
