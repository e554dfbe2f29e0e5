package com.solvetra.app;

import android.app.Application;

import com.easemob.chat.EMChat;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvetra.http.HttpRequestUtil;

public class SolvetraApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HttpRequestUtil.init(this);
		EMChat.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
