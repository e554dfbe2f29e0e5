// Stand-in for the Easemob IM SDK (not available from a registry): groups are not kept apart here; a group chat is a conversation named by the group id.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void getGroupsFromServer() throws EaseMobException {
	}

	public void loadAllGroups() {
	}
}
