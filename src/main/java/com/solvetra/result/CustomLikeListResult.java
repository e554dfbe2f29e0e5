/*
 * Response wrapper that adds to BaseResult a list of LikeInfo entries, bound to the JSON key Items
 * and null if absent.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.LikeInfo;

import java.util.List;

public class CustomLikeListResult  extends BaseResult{
    @JsonProperty("Items")
    private List<LikeInfo> likeInfos;

    public List<LikeInfo> getLikeInfos() {
        return likeInfos;
    }

    public void setLikeInfos(List<LikeInfo> likeInfos) {
        this.likeInfos = likeInfos;
    }
}
