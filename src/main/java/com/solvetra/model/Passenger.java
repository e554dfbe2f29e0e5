/*
 * Serializable bean for one traveller, with id, name, idType, no and isSelected all kept as
 * Strings exactly as set.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 出行人
 */
public class Passenger implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String idType;
	private String no;
	/**
	 * isSelected is a String rather than a boolean, so callers compare its text; the bean accepts
	 * any value, including null.
	 */
	private String isSelected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
