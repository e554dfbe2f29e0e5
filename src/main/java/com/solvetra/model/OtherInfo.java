/*
 * Serializable bean with a single category String, stored and returned unchanged and null until
 * set.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 其他合作伙伴认证信息
 */
public class OtherInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
