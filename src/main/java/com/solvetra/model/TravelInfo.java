/*
 * Serializable bean holding level and addr as Strings; the class only stores and returns them and
 * never parses level.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 导游认证信息
 */
public class TravelInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String level;
	private String addr;

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
