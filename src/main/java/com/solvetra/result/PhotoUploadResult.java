/*
 * Upload reply: Jackson binds the "Items" array to plain strings, one per uploaded picture, beside
 * the status fields.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 上传图片结果，Items为图片地址数组
 */
public class PhotoUploadResult extends BaseResult {
	@JsonProperty("Items")
	private List<String> photoList;

	public List<String> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<String> photoList) {
		this.photoList = photoList;
	}
}
