/*
 * Serializable bean for one topic with its tid, title and content Strings; the class stores and
 * returns each value without checks, and each stays null until set.
 */
package com.solvetra.model;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String title;
	private String content;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
