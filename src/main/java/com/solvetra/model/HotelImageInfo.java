package com.solvetra.model;

import java.io.Serializable;

/**
 * 酒店图片
 */
public class HotelImageInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
