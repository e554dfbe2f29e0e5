/*
 * Response wrapper extending BaseResult whose items key holds one MyLikeList object, carrying the
 * counts and the member list together.
 */
package com.solvetra.result;

import com.solvetra.model.MyLikeList;

import org.codehaus.jackson.annotate.JsonProperty;

public class LikeMemberListResult extends BaseResult {

	@JsonProperty("items")
	private MyLikeList myLikeList;

	public MyLikeList getMyLikeList() {
		return myLikeList;
	}

	public void setMyLikeList(MyLikeList myLikeList) {
		this.myLikeList = myLikeList;
	}

}
