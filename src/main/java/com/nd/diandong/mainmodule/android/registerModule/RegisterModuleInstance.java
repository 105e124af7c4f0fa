/*
 * Singleton that starts the RegisterThread when the client is unregistered and online, using
 * threadFlag to avoid starting a second one. restartRegister deletes the stored registration,
 * clears the register flag, installs an empty Register and then asks for a new thread.
 * stopRegister acts on the last thread started here, if any.
 */
package com.nd.diandong.mainmodule.android.registerModule;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;

public class RegisterModuleInstance {
	private static RegisterModuleInstance instance = new RegisterModuleInstance();
	private RegisterThread registerThread;
	/**
	 * Set to true here when a thread is started; this class sets it back only through
	 * setThreadFlag.
	 */
	private boolean threadFlag = false;

	public static RegisterModuleInstance getInstance() {
		return instance;
	}

	/**
	 * @return the threadFlag
	 */
	public boolean isThreadFlag() {
		return threadFlag;
	}

	/**
	 * 还原注册
	 */
	public void restartRegister() {

		try {
			// 0.从数据库删除已注册的数据
			DBModuleInstance.getInstance().deleteRegister();

			MainModuleInstance mainInstance = MainModuleInstance.getInstance();
			// 注册标志位false
			mainInstance.setRegisterFlag(false);
			// 新建一个注册的实体
			mainInstance.setRegister(new Register());

			// Clearing the flag first lets startRegisterThread's unregistered check pass. It still
			// does nothing if a thread is already flagged or there is no connection.
			startRegisterThread();
		} catch (Exception e) {

			LogUtil.e("registerModule", "Exception:", e);

		}
	}

	/**
	 * @param threadFlag
	 *            the threadFlag to set
	 */
	public void setThreadFlag(boolean threadFlag) {
		this.threadFlag = threadFlag;
	}

	/**
	 * 
	 * start:启动注册线程.
	 */
	public void startRegisterThread() {
		// 0.判断是否存在注册信息，如果没有，则进入注册流程.如果注册线程已经存在，则不启动这个线程
		
		try {
			//0.1、线程结束时由注册线程清除标志位
			//0.2、再次判断当前不是注册成功
			LogUtil.i("registerModule", "开始注册线程的标志位:" + threadFlag);
			MainModuleInstance mainInstance = MainModuleInstance.getInstance();
			ConnManager connManager = ConnManager.getInstance();
			// The thread starts only if the client is unregistered, no thread is flagged and
			// ConnManager reports a connection; otherwise the method returns without doing
			// anything.
			if (!mainInstance.isRegisterFlag() && !threadFlag) {
				if(!connManager.isConnecting(mainInstance.getContext())){
					return;
				}else{
				// 不存在注册信息且网络已连接
				threadFlag = true;
				registerThread=new RegisterThread();
				// 启动注册线程
				registerThread.start();
			}

			} else {
				return;
			}
		} catch (Throwable e) {
			LogUtil.e("registerModule", "Exception:", e);
		}

	}
	
	/**
	 * 
	 * stopRegister:停止注册线程
	 */
	public void stopRegister()
	{
		try {
			
			// Does nothing when startRegisterThread has never created a thread.
			if(registerThread!=null)
			{
				registerThread.stop();
			}
		} catch (Throwable e) {
			LogUtil.e("registerModule", "Exception:", e);
		}
		
	}

}
