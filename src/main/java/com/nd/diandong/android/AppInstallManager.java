/*
 * Routes package install and removal broadcasts to one registered listener; with none registered
 * it starts the service named by the SZJService action instead.
 */
package com.nd.diandong.android;

import android.content.Context;
import android.content.Intent;

public class AppInstallManager {

	private AppListener listener;
	private static AppInstallManager instance = new AppInstallManager();

	public static AppInstallManager getInstance() {
		return instance;
	}

	/**
	 * 处理应用的安装和卸载
	 */
	public void handlerListener(Intent intent, Context context) {
		// The data string goes to the listener unchanged; any action other than added or removed
		// is ignored.
		String appPackageName = intent.getDataString();
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			if (listener == null) {
				// Without a listener the event itself is dropped, and only the service start
				// happens.
				context.startService(new Intent("SZJService"));
			} else {
				listener.installApp(appPackageName);
			}
		} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (listener == null) {
				context.startService(new Intent("SZJService"));
			} else {
				listener.unInstallApp(appPackageName);
			}
		}
	}

	/**
	 * 设置应用监听接口
	 */
	public void setOnAppListener(AppListener listener) {
		this.listener = listener;
	}

	public interface AppListener {

		public void installApp(String packageName);

		public void unInstallApp(String packageName);

	}
}
