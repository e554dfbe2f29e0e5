package com.solvetra.model;

import java.io.Serializable;

/**
 * 定制线路的评论
 */
public class CustomComment implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rid;
	private String uid;
	private String content;
	private String created;

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
