/*
 * Holds the shared state of the report module. Its start flag lets only one ReportInfo thread be
 * started at a time, and its record-id and task-id strings are filled by CountAdvStat and read by
 * ReportInfo after a successful upload. startReportInfo starts a report thread only when the main
 * module is registered, the connection manager reports a connection, and no report is flagged as
 * running.
 */
package com.nd.diandong.mainmodule.android.reportInfoModule;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

/**
  * ProjectName: mainmodule
  * FileName: ReportInfoInstance.java
  * PackageName: com.nd.diandong.mainmodule.android.reportInfoModule
  *
  */
public class ReportInfoInstance {
	/**
	 * 单一实例
	 */
	private static ReportInfoInstance instance;
	
	/**
	 *需要删除的统计数据id字符串，每条之间逗号分隔
	 */
	private String statIdString;
	
	/**
	 *上传的统计信息对应的广告任务id字符串，每条之间逗号分隔
	 */
	private String tidString;
	
	/**
	 * 线程启动标记
	 */
	private boolean startFlag = false;
	
	static {
		// Created eagerly in the static initializer, so getInstance never returns null.
		instance = new ReportInfoInstance();
	}
	
	public static ReportInfoInstance getInstance(){
		return instance;
	}

	/**
	 * @return the startFlag
	 */
	public boolean isStartFlag() {
		return startFlag;
	}

	/**
	 * @return the statIdString
	 */
	public String getStatIdString() {
		return statIdString;
	}

	/**
	 * @return the tidString
	 */
	public String getTidString() {
		return tidString;
	}

	/**
	 * @param startFlag the startFlag to set
	 */
	public void setStartFlag(boolean startFlag) {
		this.startFlag = startFlag;
	}

	/**
	 * @param statIdString the statIdString to set
	 */
	public void setStatIdString(String statIdString) {
		this.statIdString = statIdString;
	}

	/**
	 * @param tidString the tidString to set
	 */
	public void setTidString(String tidString) {
		this.tidString = tidString;
	}
	
	public void startReportInfo(){
		MainModuleInstance instance = MainModuleInstance.getInstance();
		ConnManager conn = ConnManager.getInstance();
		if (instance.isRegisterFlag() && conn.isConnecting(instance.getContext()) && !isStartFlag()) {
			LogUtil.d("reportInfoModule", "set start flag is true====");
			// The flag is set before the thread starts, so a second call made while this report
			// runs falls into the else branch; ReportInfo clears the flag when a report fails.
			setStartFlag(true);
			ReportInfo myreport = new ReportInfo();
			Thread thread = new Thread(myreport);
			thread.start();
		}else{
			LogUtil.d("reportInfoModule","无法发送数据，code:"+instance.hashCode() +"instance.isRegisterFlag():"+instance.isRegisterFlag() +",conn.isConnecting(instance.getContext()):"+conn.isConnecting(instance.getContext())+"==this.isStartFlag()==" + isStartFlag());
		}
	}
}
