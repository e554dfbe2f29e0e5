/*
 * Serializable bean with one String, sortLetters, stored and returned unchanged; it stays null
 * until the setter runs.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 手机通讯录联系人
 */
public class NativePhoneAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
