// Stand-in for the Easemob IM SDK (not available from a registry): connection state listener of EMChatManager.
package com.easemob;

public interface EMConnectionListener {

	void onConnected();

	void onDisconnected(int error);
}
