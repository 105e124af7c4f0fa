/*
 * Lets only one ad request thread be started at a time. startRequestAdv starts a RequestAdv thread
 * when the main module is registered, the thread flag is false and the connection manager reports
 * a connection. The flag is set before the thread starts, and RequestAdv clears it when it
 * finishes.
 */
package com.nd.diandong.mainmodule.android.requestAdvModule;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

/**
  * ProjectName: mainmodule
  * FileName: RequestModuleInstance.java
  * PackageName: com.nd.diandong.mainmodule.android.requestAdvModule
  *
  */
public class RequestModuleInstance {
	/**
	 * 单一实例
	 */
	private static RequestModuleInstance instance;
	
	/**
	 * 判断是否有线程在执行，false 当前无请求，只有当前无执行时，可以启动
	 */
	private boolean threadFlag;
	
	static {
		instance = new RequestModuleInstance();
	}
	
	public static RequestModuleInstance getInstance(){
		return instance;
	}

	/**
	 * @param threadFlag the threadFlag to set
	 */
	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}

	/**
	 * @return the threadFlag
	 */
	public boolean isThreadFlag() {
		return threadFlag;
	}
	
	public void startRequestAdv(){
		try{
			MainModuleInstance instance = MainModuleInstance.getInstance();
			ConnManager conn = ConnManager.getInstance();
			// The flag is checked before the connection test, so a running request skips that
			// test; any exception from these checks is only logged.
			if (instance.isRegisterFlag() && !threadFlag && conn.isConnecting(instance.getContext())) {
				threadFlag = true;
				LogUtil.d("RequestAdv", "start request===");
	    		Thread adv = new Thread(new RequestAdv());
	    		adv.start();
			}
		}catch(Exception ex){
			LogUtil.e("RequestAdv", "request adv Exception:", ex);
		}
	}
}
