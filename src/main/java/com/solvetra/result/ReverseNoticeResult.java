/*
 * Notice reply: Jackson binds the single "Items" object to a Notice, beside the inherited code and
 * message.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.Notice;

/**
 * 说明/公告，Items为公告（标题、内容）
 */
public class ReverseNoticeResult extends BaseResult {
	@JsonProperty("Items")
	private Notice notice;

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}
}
