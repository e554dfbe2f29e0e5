/*
 * Response wrapper that adds to BaseResult a single CustomComment, which is read from and written
 * to the JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.CustomComment;

public class CustomCommentResult extends BaseResult{
    @JsonProperty("Items")
    private CustomComment customComment;

    public CustomComment getCustomComment() {
        return customComment;
    }

    public void setCustomComment(CustomComment customComment) {
        this.customComment = customComment;
    }
}
