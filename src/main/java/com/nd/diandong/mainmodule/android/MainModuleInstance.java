/*
 * Single shared holder of the main module's state, created eagerly and reached through
 * getInstance. The module implementation stores the context, activity, ad lists, flags and several
 * concurrent maps here through setters and reads them back through getters. Accessors are plain
 * field reads and writes without locking. The two stat-map setters are the exception: they are
 * synchronized and merge into the current map instead of replacing it. Fields that are never set
 * stay null, false or at their declared defaults.
 */
package com.nd.diandong.mainmodule.android;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.diandong.android.DebugListener;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.mainmodule.android.advModule.AdvScheduleHandler;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MainModuleInstance {

	/**
	 * Built when the class loads, so getInstance needs no locking and never returns null.
	 */
	private static MainModuleInstance instance = new MainModuleInstance();
	/**
	 * Numeric size codes. The module's getSizeNO pairs each one with the "width,height" string in
	 * its name, and uses these pairs as the default size map when the database has no size
	 * records.
	 */
	public final static int AD_SIZE_240_38=1101;
	public final static int AD_SIZE_240_320=1201;
	public final static int AD_SIZE_320_240=1202;
	public final static int AD_SIZE_320_50=2101;
	public final static int AD_SIZE_320_480=2103;
	public final static int AD_SIZE_480_320=2102;
	public final static int AD_SIZE_768_1024=2303;
	public final static int AD_SIZE_1024_768=2302;
	public final static int AD_SIZE_468_60=8102;
	public final static int AD_SIZE_480_800=1301;
	public final static int AD_SIZE_800_480=1302;
	private String watcherType;
	private Context context;
	
	private String appsec;
	private int version;
	private AdvScheduleHandler advHandler;
	private List selfAdvList;
	private List thirdAdvList;
	private List taskAdvList;
	private List taskAdvTimer;
	private boolean debug;
	private DebugListener debugListener;
	private ConcurrentHashMap taskStatMap=new ConcurrentHashMap(100);
	/**
	 * The module's saveShowNum keys this map by ad tid with AtomicInteger show counters, so the
	 * database count for a tid is queried only on its first show.
	 */
	private ConcurrentHashMap saveStatMap=new ConcurrentHashMap(100);
	private Register register;
	private boolean registerFlag;
	// MainModuleImpl 尝试连接服务器次数
	private int tryRegisterNum=10;
	private SQLiteDatabase db=null;
	/**
	 * Set to true by the module's destory and back to false at the beginning of start.
	 */
	private boolean destoryFlag=false;
	private ConcurrentHashMap reportMap=new ConcurrentHashMap(100);
	private boolean sendAppInfoFlag=false;
	private ConcurrentHashMap resourceMap=new ConcurrentHashMap(100);
	private ConcurrentHashMap currPkg=new ConcurrentHashMap(100);
	private Activity activity;
	/**
	 * Built once by the module's getSizeNO, mapping size code to "width,height". While it is
	 * non-null, getSizeNO returns it without reading the database.
	 */
	private HashMap sizeNoHashMap;
	/**
	 * Holds the size codes that requestAd has seen for app type 8, each mapped to itself. A code
	 * that is absent here triggers an ad request.
	 */
	private HashMap sizeNoMap;
	/**
	 * -1 until the stored config's switch rate is read, on the first task choice.
	 */
	private int sdkConfigSwitchAdRate = -1;
	/**
	 * Private, so the static instance is the only one.
	 */
	private MainModuleInstance(){
		
	}
	
	public static MainModuleInstance getInstance(){
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public AdvScheduleHandler getAdvHandler() {
		return advHandler;
	}

	public String getAppsec() {
		return appsec;
	}

	public Context getContext() {
		return context;
	}

	public ConcurrentHashMap getCurrPkg() {
		return currPkg;
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	public DebugListener getDebugListener() {
		return debugListener;
	}

	public Register getRegister() {
		return register;
	}

	public ConcurrentHashMap getReportMap() {
		return reportMap;
	}

	public ConcurrentHashMap getResourceMap() {
		return resourceMap;
	}

	public ConcurrentHashMap getSaveStatMap() {
		return saveStatMap;
	}

	public List getSelfAdvList() {
		return selfAdvList;
	}

	/**
	  * <p>描述： 获取size,no的对应值
	  * <p>方法：
	  * @return
	 */
	public HashMap getSizeNoHashMap() {
		return sizeNoHashMap;
	}
	/**
	  * <p>描述：获取缓存里的有size，no的广告
	  * <p>方法：
	  * @return
	 */
	public HashMap getSizeNoMap() {
		return sizeNoMap;
	}
	
	
	public List getTaskAdvList() {
		return taskAdvList;
	}

	public List getTaskAdvTimer() {
		return taskAdvTimer;
	}

	public ConcurrentHashMap getTaskStatMap() {
		return taskStatMap;
	}

	public List getThirdAdvList() {
		return thirdAdvList;
	}

	
	public int getTryRegisterNum() {
		return tryRegisterNum;
	}

	
	public int getVersion() {
		return version;
	}

	public String getWatcherType() {
		return watcherType;
	}

	public boolean isDebug() {
		return debug;
	}

	
	public boolean isDestoryFlag() {
		return destoryFlag;
	}

	
	public boolean isRegisterFlag() {
		return registerFlag;
	}

	
	public boolean isSendAppInfoFlag() {
		return sendAppInfoFlag;
	}

	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	
	public void setAdvHandler(AdvScheduleHandler advHandler) {
		this.advHandler = advHandler;
	}

	
	public void setAppsec(String appsec) {
		this.appsec = appsec;
	}

	
	public void setContext(Context context) {
		this.context = context;
	}

	
	/**
	 * Replaces the map reference, unlike the merging stat-map setters. A caller still holding the
	 * previous map from getCurrPkg keeps writing to a map this object no longer returns.
	 */
	public void setCurrPkg(ConcurrentHashMap currPkg) {
		this.currPkg = currPkg;
	}

	
	public void setDb(SQLiteDatabase db) {
		this.db = db;
	}

	
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	
	public void setDebugListener(DebugListener debugListener) {
		this.debugListener = debugListener;
	}

	
	public void setDestoryFlag(boolean destoryFlag) {
		this.destoryFlag = destoryFlag;
	}

	
	public void setRegister(Register register) {
		this.register = register;
	}

	
	public void setRegisterFlag(boolean registerFlag) {
		this.registerFlag = registerFlag;
	}

	
	public void setReportMap(ConcurrentHashMap reportMap) {
		this.reportMap = reportMap;
	}

	
	public void setResourceMap(ConcurrentHashMap resourceMap) {
		this.resourceMap = resourceMap;
	}

	/**
	 * Merges rather than replaces: the current map {a=1, b=2} merged with {b=5, c=3} becomes {a=1,
	 * b=5, c=3}, and keys missing from the argument stay. The argument must be non-null, because
	 * putAll on null throws NullPointerException. synchronized keeps two merges from interleaving.
	 */
	public synchronized void setSaveStatMap(ConcurrentHashMap saveStatMap) {
		if(this.saveStatMap!=null){
			this.saveStatMap.putAll(saveStatMap);
		}else{
			this.saveStatMap = saveStatMap;
		}
	}

	
	public void setSelfAdvList(List selfAdvList) {
		this.selfAdvList = selfAdvList;
	}

	
	
	public void setSendAppInfoFlag(boolean sendAppInfoFlag) {
		this.sendAppInfoFlag = sendAppInfoFlag;
	}

	/**
	  * <p>描述：缓存获取到的size,no可显示集合
	  * <p>方法：
	  * @param sizeNoHashMap
	 */
	public void setSizeNoHashMap(HashMap sizeNoHashMap) {
		this.sizeNoHashMap = sizeNoHashMap;
	}

	/**
	  * <p>描述：设置缓存广告集合
	  * <p>方法：
	  * @param sizeNoMap
	 */
	public void setSizeNoMap(HashMap sizeNoMap) {
		this.sizeNoMap = sizeNoMap;
	}
	
	
	public void setTaskAdvList(List taskAdvList) {
		this.taskAdvList = taskAdvList;
	}

	
	public void setTaskAdvTimer(List taskAdvTimer) {
		this.taskAdvTimer = taskAdvTimer;
	}
	
	/**
	 * Same merge as setSaveStatMap, applied to the task stat map.
	 */
	public synchronized void setTaskStatMap(ConcurrentHashMap taskStatMap) {
		if(this.taskStatMap!=null){
			this.taskStatMap.putAll(taskStatMap);
		}else{
			this.taskStatMap = taskStatMap;
		}
		
	}

	
	public void setThirdAdvList(List thirdAdvList) {
		this.thirdAdvList = thirdAdvList;
	}

	
	/**
	 * Defaults to 10 when this setter is never called.
	 */
	public void setTryRegisterNum(int tryRegisterNum) {
		this.tryRegisterNum = tryRegisterNum;
	}

	
	public void setVersion(int version) {
		this.version = version;
	}

	
	public void setWatcherType(String watcherType) {
		this.watcherType = watcherType;
	}

	public int getSdkConfigSwitchAdRate() {
		return sdkConfigSwitchAdRate;
	}
	
	
	public void setSdkConfigSwitchAdRate(int sdkConfigSwitchAdRate) {
		this.sdkConfigSwitchAdRate = sdkConfigSwitchAdRate;
	}

}
