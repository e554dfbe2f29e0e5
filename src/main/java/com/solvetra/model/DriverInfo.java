package com.solvetra.model;

import java.io.Serializable;

/**
 * 司机认证信息
 */
public class DriverInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String seat;

	public String getSeat() {
		return seat;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}
}
