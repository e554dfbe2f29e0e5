/*
 * Serializable bean holding an image url with its width and height; the sizes are Strings, so
 * callers parse them before any layout math, and the bean does no validation.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 图片
 */
public class PhotoInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String url;
	private String width;
	private String height;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
