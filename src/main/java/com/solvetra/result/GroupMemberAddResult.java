/*
 * Response wrapper that adds to BaseResult a list of GroupMemberAddInfo entries, read from the
 * JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.GroupMemberAddInfo;

import java.util.List;

public class GroupMemberAddResult extends BaseResult{
    /**
     * Left null, not empty, when the response has no Items key.
     */
    @JsonProperty("Items")
    private List<GroupMemberAddInfo> groupMemberAddInfos;

    public List<GroupMemberAddInfo> getGroupMemberAddInfos() {
        return groupMemberAddInfos;
    }

    public void setGroupMemberAddInfos(List<GroupMemberAddInfo> groupMemberAddInfos) {
        this.groupMemberAddInfos = groupMemberAddInfos;
    }
}
