/*
 * Singleton that starts a DownloadManager on a new thread only when the main module reports it is
 * registered and ConnManager reports a connection; any Throwable from the checks is logged.
 */
package com.nd.diandong.mainmodule.android.downloadModule;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

public class DownloadModuleInstance {

	private static DownloadModuleInstance sharedInstance = 
			new DownloadModuleInstance();

	public static DownloadModuleInstance getInstance() {
		return sharedInstance;
	}
	
	public void startDownload() {
		try {
			MainModuleInstance mainInstance = MainModuleInstance
					.getInstance();
			ConnManager connManager = ConnManager.getInstance();
			boolean isRegister = mainInstance.isRegisterFlag();
			if (isRegister && connManager.isConnecting(mainInstance.getContext())) {
				// Each call that passes both checks starts its own thread.
				Thread thread = new Thread(new DownloadManager());
				thread.start();
			}
		} catch (Throwable e) {
			LogUtil.e("downloadModule", "Exception:", e);
		}
 	}
}
