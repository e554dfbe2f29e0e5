/*
 * Response wrapper that adds to BaseResult a list of CustomReply entries under the JSON key Items,
 * and the field comment holds the whole list.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.CustomReply;

import java.util.List;

public class CustomReplyListResult extends BaseResult {
    @JsonProperty("Items")
    private List<CustomReply> comment;

    public List<CustomReply> getComment() {
        return comment;
    }

    public void setComment(List<CustomReply> comment) {
        this.comment = comment;
    }
}
