package com.solvetra.model;

import java.io.Serializable;

/**
 * 一天行程中的一项
 */
public class MovementDayDetail implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private PhotoInfo img;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public PhotoInfo getImg() {
		return img;
	}

	public void setImg(PhotoInfo img) {
		this.img = img;
	}
}
