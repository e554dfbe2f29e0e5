// Stand-in for the Easemob IM SDK (not available from a registry): a group chat is a conversation named by the group id; the group's members, which the app's back end keeps on the IM service, receive its messages.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	/** group id -> IM user names of its members */
	private final Map<String, List<String>> members = new HashMap<String, List<String>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** The members are kept here already, so there is nothing to fetch. */
	public void getGroupsFromServer() throws EaseMobException {
	}

	public void loadAllGroups() {
	}

	/** The back end's side of the IM service: who is in a group now. */
	public synchronized void setGroupMembers(String groupId, Collection<String> userNames) {
		members.put(groupId, new ArrayList<String>(userNames));
	}

	synchronized List<String> getGroupMembers(String groupId) {
		List<String> list = members.get(groupId);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}
}
