// Stand-in for the Easemob IM SDK (not available from a registry): notification settings; this stand-in shows no notifications, so they are taken and not used.
package com.easemob.chat;

public class EMChatOptions {

	public void setNotifyBySoundAndVibrate(boolean notifyBySoundAndVibrate) {
	}

	public void setNotificationEnable(boolean notificationEnable) {
	}

	public void setShowNotificationInBackgroud(boolean showNotificationInBackgroud) {
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
	}
}
