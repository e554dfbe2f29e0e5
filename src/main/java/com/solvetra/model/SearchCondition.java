/*
 * Serializable bean with one name String, stored and returned unchanged and null until set.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 首页搜索条件
 */
public class SearchCondition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
