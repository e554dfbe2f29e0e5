/*
 * Response wrapper that adds to BaseResult a list of TogetherReply entries under the JSON key
 * Items, kept whole in the field comment.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.TogetherReply;

import java.util.List;

public class TogetherReplyListResult extends BaseResult {
    @JsonProperty("Items")
    private List<TogetherReply> comment;

    public List<TogetherReply> getComment() {
        return comment;
    }

    public void setComment(List<TogetherReply> comment) {
        this.comment = comment;
    }
}
