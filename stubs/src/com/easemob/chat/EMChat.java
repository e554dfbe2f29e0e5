// Stand-in for the Easemob IM SDK (not available from a registry): holds the app context; new-message broadcasts wait until the app is inited.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context context;
	private boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/** Called once from the Application, so the chat manager can send its broadcasts; an app started afresh has no receivers yet. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		appInited = false;
	}

	/** The app's receivers are registered: messages waiting for the current user are broadcast now. */
	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().deliver();
	}

	Context getContext() {
		return context;
	}

	boolean isAppInited() {
		return appInited;
	}
}
