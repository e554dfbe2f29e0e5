// Stand-in for the Easemob IM SDK (not available from a registry): result callback of EMChatManager.login.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
