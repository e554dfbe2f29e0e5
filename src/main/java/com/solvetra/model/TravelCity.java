/*
 * Serializable bean for one list entry with city, pic and type Strings; nothing here checks type,
 * so callers tell header rows from city rows by comparing its text.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 旅行城市，type为"title"时是分组标题
 */
public class TravelCity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String city;
	private String pic;
	private String type;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
