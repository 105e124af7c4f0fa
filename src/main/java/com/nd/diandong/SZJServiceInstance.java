/*
 * Holds process-wide service state in one eagerly created instance: the host activity, context,
 * app secret, screen size, the framework thread and its flag, load and destroy flags, and the
 * module map. Callers set and read these through plain accessors, and only setStartLoadFlag does
 * more than store its value.
 */
package com.nd.diandong;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Service的对象单实例
 * 
 */
public class SZJServiceInstance {

	/**
	 * Created when the class is initialised, so getInstance never returns null, and the private
	 * constructor blocks a second instance.
	 */
	private static SZJServiceInstance instance = new SZJServiceInstance();
	private SZJServiceInstance() {

	}

	public static SZJServiceInstance getInstance() {
		return instance;
	}

	private Activity activity;
	private String appsec;
	private Context context;
	private int phoneWidth;
	private int phoneHeight;

	private Thread frameworkThread;
	private boolean frameworkThreadFlag = false;

	private boolean loadClassFlag = false;
	private boolean startLoadFlag = false;
	private boolean destroyFlag = false;

	/**
	 * Raw map of module instances; it stays null until setModulesMap supplies one.
	 */
	private ConcurrentHashMap modulesMap; // 模块实例容器对象

	public Activity getActivity() {
		return activity;
	}

	public String getAppsec() {
		return appsec;
	}

	public Context getContext() {
		return context;
	}

	public Thread getFrameworkThread() {
		return frameworkThread;
	}

	public ConcurrentHashMap getModulesMap() {
		return modulesMap;
	}

	public int getPhoneHeight() {
		return this.phoneHeight;
	}

	public int getPhoneWidth() {
		return this.phoneWidth;
	}

	public boolean isDestoryFlag() {
		return destroyFlag;
	}

	public boolean isFrameworkThreadFlag() {
		return frameworkThreadFlag;
	}

	public boolean isLoadClassFlag() {
		return loadClassFlag;
	}

	public boolean isStartLoadFlag() {
		return startLoadFlag;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setAppsec(String appsec) {
		this.appsec = appsec;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDestoryFlag(boolean destoryFlag) {
		this.destroyFlag = destoryFlag;
	}

	public void setFrameworkThread(Thread frameworkThread) {
		this.frameworkThread = frameworkThread;
	}

	public void setFrameworkThreadFlag(boolean frameworkThreadFlag) {
		this.frameworkThreadFlag = frameworkThreadFlag;
	}

	public void setLoadClassFlag(boolean loadClassFlag) {
		this.loadClassFlag = loadClassFlag;
	}

	public void setModulesMap(ConcurrentHashMap modulesMap) {
		this.modulesMap = modulesMap;
	}

	public void setPhoneHeight(int phoneHeight) {
		this.phoneHeight = phoneHeight;
	}

	public void setPhoneWidth(int phoneWidth) {
		this.phoneWidth = phoneWidth;
	}

	/**
	 * Passing false also calls DianDongPlatform.clearMemory, while true only stores the flag;
	 * calling with false twice calls clearMemory twice.
	 */
	public void setStartLoadFlag(boolean startLoadFlag) {
		this.startLoadFlag = startLoadFlag;
		if (!startLoadFlag) {
			DianDongPlatform.clearMemory();
		}
	}

}
