/*
 * Serializable bean pairing a notice title with its value text; both are plain Strings, null until
 * set and returned unchanged.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 公告
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String value;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
