/*
 * Response wrapper that adds to BaseResult a list of HotelProListInfo entries, held in proList and
 * bound to the JSON key Items.
 */
package com.solvetra.result;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solvetra.model.HotelProListInfo;

import java.util.List;

public class HotelRoomResult  extends BaseResult{
    @JsonProperty("Items")
    private List<HotelProListInfo> proList;

    public List<HotelProListInfo> getProList() {
        return proList;
    }

    public void setProList(List<HotelProListInfo> proList) {
        this.proList = proList;
    }
}
