package com.solvetra.model;

import java.io.Serializable;

/**
 * 常用联系人
 */
public class Contact implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String phone;
	private String isSelected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
