/*
 * Reply to posting a comment: Jackson binds the "Items" object to a TogetherReply, which is the
 * comment the server just stored.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.TogetherReply;

/**
 * 发表评论结果，Items为新评论
 */
public class TogetherCommentResult extends BaseResult {
	@JsonProperty("Items")
	private TogetherReply togetherComment;

	public TogetherReply getTogetherComment() {
		return togetherComment;
	}

	public void setTogetherComment(TogetherReply togetherComment) {
		this.togetherComment = togetherComment;
	}
}
