/*
 * Process-wide singleton shared by the bootstrap classes: it holds the host Activity and Context,
 * the bootable module, a debug listener, the map of loaded modules, the watcher type, appsec, the
 * screen size in pixels, and debug, reload and old-version values. SZJModuleImpl_bootable fills
 * most fields in initValue and start, and SZJClassLoad_bootable reads them to start modules and
 * sets the module map and reload flag. Accessors read or write fields directly, so a later setter
 * simply overwrites an earlier value.
 */
package com.nd.diandong.bootable.android;

import android.app.Activity;
import android.content.Context;

import com.nd.diandong.android.DebugListener;
import com.nd.diandong.android.ModuleInterface;

import java.util.concurrent.ConcurrentHashMap;

public class BootableLoadInstance {

	private Activity activity;

	private ModuleInterface bootableloadModule;

	private Context context;

	private DebugListener debugListener;

	private ConcurrentHashMap modulesMap;

	private String watcherType;

	private String appsec;

	private int phoneWidth;

	private int phoneHeight;

	/**
	 * Created eagerly when the class initializes, so getInstance never returns null and every
	 * caller shares this one object.
	 */
	private final static BootableLoadInstance instance = new BootableLoadInstance();

	public static BootableLoadInstance getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public String getAppsec() {
		return appsec;
	}

	public ModuleInterface getBootableloadModule() {
		return bootableloadModule;
	}

	public Context getContext() {
		return context;
	}

	public DebugListener getDebugListener() {
		return debugListener;
	}

	/**
	 * Null until setModulesMap is called; SZJClassLoad_bootable.classLoad sets it only after the
	 * main module is created, and the forwarding methods of SZJModuleImpl_bootable check for null
	 * before using it.
	 */
	public ConcurrentHashMap getModulesMap() {
		return modulesMap;
	}

	public int getPhoneHeight() {
		return phoneHeight;
	}

	public int getPhoneWidth() {
		return phoneWidth;
	}

	public String getWatcherType() {
		return watcherType;
	}

	private boolean debug = false;

	public boolean isDebug() {
		return debug;
	}

	public boolean isLoadClassFlag() {
		return loadClassFlag;
	}

	/**
	 * Set to true when a first class load or module start fails; startClassLoad then moves the
	 * database aside again before retrying.
	 */
	private boolean loadClassFlag = false;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setAppsec(String appsec) {
		this.appsec = appsec;
	}

	public void setBootableloadModule(ModuleInterface bootableloadModule) {
		this.bootableloadModule = bootableloadModule;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setDebugListener(DebugListener debugListener) {
		this.debugListener = debugListener;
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

	public void setWatcherType(String watcherType) {
		this.watcherType = watcherType;
	}

	private int oldVersion;

	/**
	 * @return the oldVersion
	 */
	public int getOldVersion() {
		return oldVersion;
	}

	/**
	 * @param oldVersion the oldVersion to set
	 */
	public void setOldVersion(int oldVersion) {
		this.oldVersion = oldVersion;
	}
}
