/*
 * Starts or stops the three queue-driven data handlers together, always in the order statistics,
 * tasks, app info. For the statistics handler, stop only clears its active flag, so one more batch
 * may run before its looper quits.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

public class DataHandlerInstance {
	public static DataHandlerInstance dataHandlerInstance = new DataHandlerInstance();
	
	public static DataHandlerInstance getInstance(){
		return dataHandlerInstance;
	}
	
	private DataHandlerInstance(){
		
	}
	
	public void quitAllHandler(){
		StatDataHandlerInstance.getInstance().stop();
		TaskAdvHandlerInstance.getInstance().stop();
		AppInfoHandlerInstance.getInstance().stop();
	}
	
	public void startAllHandler(){
		StatDataHandlerInstance.getInstance().start();
		TaskAdvHandlerInstance.getInstance().start();
		AppInfoHandlerInstance.getInstance().start();
	}
}
