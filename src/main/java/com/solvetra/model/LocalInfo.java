package com.solvetra.model;

import java.io.Serializable;

/**
 * 当地（目的地）
 */
public class LocalInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String image;
	private String comResCount;
	private String yueyouCount;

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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getComResCount() {
		return comResCount;
	}

	public void setComResCount(String comResCount) {
		this.comResCount = comResCount;
	}

	public String getYueyouCount() {
		return yueyouCount;
	}

	public void setYueyouCount(String yueyouCount) {
		this.yueyouCount = yueyouCount;
	}
}
