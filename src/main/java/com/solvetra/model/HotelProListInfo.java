package com.solvetra.model;

import java.io.Serializable;
import java.util.List;

/**
 * 酒店房型
 */
public class HotelProListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String proName;
	private String imageUrl;
	private String quotedPrice;
	private ProPropsInfo resProProps;
	private List<ComResProInfo> comResPro;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getQuotedPrice() {
		return quotedPrice;
	}

	public void setQuotedPrice(String quotedPrice) {
		this.quotedPrice = quotedPrice;
	}

	public ProPropsInfo getResProProps() {
		return resProProps;
	}

	public void setResProProps(ProPropsInfo resProProps) {
		this.resProProps = resProProps;
	}

	public List<ComResProInfo> getComResPro() {
		return comResPro;
	}

	public void setComResPro(List<ComResProInfo> comResPro) {
		this.comResPro = comResPro;
	}
}
