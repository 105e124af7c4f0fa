/*
 * Singleton data-access layer that keeps the SDK's registration, statistics, tasks, resources, XML
 * paths, config, app info and size records in local tables through DBAdapter. Most methods first
 * check MainModuleInstance's destroy flag; when it is set they do nothing and return an empty
 * list, null or 0. Reads and direct writes open a new DBAdapter for each call and close it before
 * returning, so calls share no connection. Statistic, task and app-info changes are not written
 * here but are handed to the three handler singletons; the statistics one queues them and writes
 * them on its own thread.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.content.ContentValues;
import android.content.Context;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.AppInfo;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.SizeNO;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBModuleInstance {
	
	/**
	 * Read once, when the eager singleton below is built, so MainModuleInstance must already hold
	 * its context when this class is first used.
	 */
	private Context context = MainModuleInstance.getInstance().getContext();
	
	private StatDataHandlerInstance statDataHandler = StatDataHandlerInstance.getInstance();
	
	private TaskAdvHandlerInstance taskAdvHandler = TaskAdvHandlerInstance.getInstance();
	
	private AppInfoHandlerInstance appInfoHandler = AppInfoHandlerInstance.getInstance();
	
	/**
	 * Created when the class loads; the instance fields above are filled at that moment, which
	 * also loads the three handler singletons.
	 */
	private static DBModuleInstance instance = new DBModuleInstance();
	
	public static DBModuleInstance getInstance(){
		return instance;
	}
	
	/**
	 * 创建数据表，如果数据表不存在
	 * @return false if the register table had to be created or an error occurred
	 */
	public boolean checkDatabase()
	{
		// Becomes false only when the register table was missing or an exception occurred; a
		// missing table other than register is created without changing the result. Example: with
		// no tables at all, all eight are created, the register flag is set to false, and the
		// method returns false.
		boolean ret = true;
		
		try
		{
			MainModuleInstance mainInstance = MainModuleInstance.getInstance();
			
			DBAdapter dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("register"))
			{
				mainInstance.setRegisterFlag(false);
				dbAdapter.createTable("register");
				dbAdapter.close();
				ret = false;
			}
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("statdata"))
			{
				dbAdapter.createTable("statdata");
				dbAdapter.close();
			}
			
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("taskadv"))
			{
				dbAdapter.createTable("taskadv");
				dbAdapter.close();
			}
			
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("xmlpath"))
			{
				dbAdapter.createTable("xmlpath");
				dbAdapter.close();
			}
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("resourceadv"))
			{
				dbAdapter.createTable("resourceadv");
				dbAdapter.close();
			}
			
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("sdkconfig"))
			{
				dbAdapter.createTable("sdkconfig");
				dbAdapter.close();
			}
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("appinfo"))
			{
				dbAdapter.createTable("appinfo");
				dbAdapter.close();
			}
			
			dbAdapter = new DBAdapter(context);
			if (!dbAdapter.existTable("sizeno"))
			{
				dbAdapter.createTable("sizeno");
				dbAdapter.close();
			}
		}
		catch(Exception ex)
		{
			// A failure while checking or creating any table skips the remaining checks and makes
			// the method return false.
			LogUtil.e("DBModuleInstance", "checkData",ex);
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Unlike checkSdkconfig, this reads whatever the destroy flag says and does not first check
	 * that the sdkconfig table exists.
	 */
	public boolean checkHaveSdkconfig()
	{
		DBAdapter dbAdapter = new DBAdapter(context);
		SdkConfig sdkConfig = dbAdapter.loadSdkConfig();
		dbAdapter.close();
		return sdkConfig != null;
	}
	
	
	/**
	 * Goes through getAllSdkConfig, so it also returns false when the destroy flag is set or the
	 * sdkconfig table is missing, not only when no config is stored.
	 */
	public boolean checkSdkconfig()
	{
		boolean ret = true;
		SdkConfig config = getAllSdkConfig();
		
		if (null == config)
		{
			ret = false;
		}
		return ret;
	}
	

	/**
	 * The SQL goes to DBAdapter.countData unchanged; a result of 0 can mean either no rows or that
	 * the destroy flag was set.
	 */
	public int countData(String sql) 
	{
		int ret = 0;
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{		
			DBAdapter dbAdapter = new DBAdapter(context);
			ret = dbAdapter.countData(sql);
			dbAdapter.close();
		}
		
		return ret;
	}
	
	/**
	 * Queues one delete per element, each with its id as a one-element string array, e.g. an
	 * AppInfo with id 7 becomes {"7"}; every element must be an AppInfo or the cast throws, and an
	 * empty list queues nothing.
	 */
	public void deleteAppInfo(List list)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{	
			DBAdapter dbAdapter = new DBAdapter(context);
			Iterator itr = list.iterator();
			
			while (itr.hasNext())
			{
				AppInfo temp = (AppInfo)itr.next();
				
				String[] params = {Integer.toString(temp.getId())};
				appInfoHandler.addToDelete(params);
			}
			
			dbAdapter.close();
		}
	}
	
	/**
	 * Unlike saveRegister and isDevicesRegister, this is skipped when the destroy flag is set.
	 */
	public void deleteRegister()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{	
			DBAdapter dbAdapter = new DBAdapter(context);		
			dbAdapter.deleteData("register", null, null);	
			dbAdapter.close();
		}
	}
	
	/**
	 * StatDataHandlerInstance.running places ids inside an id in(...) clause, so it must be a
	 * comma-separated list such as "3,5"; the delete happens later on the handler thread, not
	 * before this returns.
	 */
	public void deleteStat(String ids)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			statDataHandler.addToDelete(ids);
		}
	}
	
	/**
	 * Like deleteStat, the deletion is passed to the task handler instead of being done here.
	 */
	public void deleteTask(String tids)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			taskAdvHandler.addToDelete(tids);
		}
	}
	
	public void deleteTaskFromReport(String tids)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			taskAdvHandler.addToDeleteFromReport(tids);
		}
	}
	
	public void deleteXmlPath(String selection, String[] selectionArgs)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.deleteData("xmlpath", selection, selectionArgs);
			dbAdapter.close();
		}
	}
	
	/**
	 * Returns a new empty list when the destroy flag is set, otherwise the list
	 * DBAdapter.loadAppInfo gives.
	 */
	public List getAllAppInfo()
	{
		List list = new ArrayList();
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			list = dbAdapter.loadAppInfo();
			dbAdapter.close();
		}
		return list;
	}
	
	/**
	 * Null means the destroy flag is set, the sdkconfig table does not exist, or the adapter found
	 * no config.
	 */
	public SdkConfig getAllSdkConfig()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		SdkConfig sdkConfig = null; 
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			if (dbAdapter.existTable("sdkconfig"))
			{
				sdkConfig = dbAdapter.loadSdkConfig();
			}
			dbAdapter.close();
		}
		return sdkConfig;
	}
	
	/**
	 * Returns an empty list both when the destroy flag is set and when the sizeno table does not
	 * exist.
	 */
	public List getAllSizeNO()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		List list = new ArrayList(); 
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			if (dbAdapter.existTable("sizeno"))
			{
				list = dbAdapter.loadSizeNO();
			}
			dbAdapter.close();
		}
		return list;
	}
	
	/**
	 * Counts by loading every task row and taking the list size; any exception is logged and 0 is
	 * returned, the same as for an empty table or a set destroy flag.
	 */
	public int getTaskNum() {
		int taskNum = 0;
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag()){
			try {
				DBAdapter dbAdapter = new DBAdapter(context);
				List<TaskAdv> taskList = dbAdapter.loadTaskAdv(null, null);
				taskNum = taskList.size();
				dbAdapter.close();
			} catch (Exception e) {
				LogUtil.e("DBModuleInstance", "EXCEPTION:", e);
			}
		}
		return taskNum;
	}
	
	/**
	 * Not gated by the destroy flag, and reports through MainModuleInstance instead of a return
	 * value. Only a loaded register with an id above 0 marks the device registered; null or an id
	 * of 0 or below clears the flag and leaves the previously stored Register in place.
	 */
	public void isDevicesRegister()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		
		DBAdapter dbAdapter = new DBAdapter(context);
		Register register = dbAdapter.loadRegister();
		if (null != register && register.getId()>0)
		{
			mainInstance.setRegister(register);
			mainInstance.setRegisterFlag(true);
		}
		else
		{
			mainInstance.setRegisterFlag(false);			
		}
		
		dbAdapter.close();
	}
	
	/**
	 * 从数据库获取所有的任务资源
	 * @return all resource entries
	 */
	public List loadAllTaskRes() {
		
		List resourceList = new ArrayList();
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag()) {
			DBAdapter dbAdapter = new DBAdapter(context);
			
			resourceList = dbAdapter.loadResourceAdv(null, null);
			
			dbAdapter.close();
		}
		
		return resourceList;
	}
	
	/**
	 * find resource by special "where"
	 * 
	 * @param selection
	 * @param selectionArgs
	 * @return
	 */
	public List loadResourceByLimit(String selection, String[] selectionArgs) {
		List resourceList = new ArrayList();
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag()) {
			DBAdapter dbAdapter = new DBAdapter(context);
			
			resourceList = dbAdapter.loadResourceAdv(selection, selectionArgs);
			
			dbAdapter.close();
		}
		return resourceList;
	}
	
	/**
	 * Besides loading every stat row with no filter, it logs each row's toString at debug level,
	 * so its cost grows with the table size.
	 */
	public List loadStatData() 
	{
		List list = new ArrayList();
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);	  
			list = dbAdapter.loadStat(null, null);
			dbAdapter.close();
			LogUtil.d("DBModuleInstance", "======loadStatData 取出所有数据=====");
			for (int i=0;i<list.size();i++) {
				LogUtil.d("DBModuleInstance","statdata("+i+")"+((StatData)list.get(i)).toString());
			}
			LogUtil.d("DBModuleInstance", "======loadStatData over=====");
		}
		return list;
	}
	
	public List loadTaskAdv()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		List list = new ArrayList();
		if (!mainInstance.isDestoryFlag())
		{			
			DBAdapter dbAdapter = new DBAdapter(context);			
			list = dbAdapter.loadTaskAdv(null, null);
			dbAdapter.close();
		}
		return list;
	}
	
	/**
	 * Returns the first matching TaskAdv, or null when nothing matches or the destroy flag is set;
	 * any further matches are ignored.
	 */
	public TaskAdv loadTaskAdvByTid(String tid)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		TaskAdv ret = null;
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			
			List list = dbAdapter.loadTaskAdv("tid=",tid);
			dbAdapter.close();
			if (list.size()>0)
			{
				ret = (TaskAdv)list.get(0);
			}
		}
		return ret;
	}
	
	/**
	 * The adapter is opened before the destroy check, and closed after it.
	 */
	public List loadXmlPath()
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		List list = new ArrayList();		
		
		DBAdapter dbAdapter = new DBAdapter(context);
		if (!mainInstance.isDestoryFlag())
		{			
			list = dbAdapter.loadXmlPath();
		}
		dbAdapter.close();
		return list;
	}
	
	public void saveAppInfo(AppInfo appInfo)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{	
			appInfoHandler.addToInsert(appInfo);		
		}
	}
	
	/**
	 * Not gated by the destroy flag, so it writes even while that flag is set; the result is
	 * whatever DBAdapter.saveRegister reports.
	 */
	public boolean saveRegister(Register register)
	{	
		DBAdapter dbAdapter = new DBAdapter(context);
		boolean result = dbAdapter.saveRegister(register);
		dbAdapter.close();
		return result;
	}
	
	public void saveSdkConfig(SdkConfig sdkConfig)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.saveSdkConfig(sdkConfig);
			dbAdapter.close();
		}
	}
	
	/**
	 * Saves each element through one adapter without deleting existing rows first, unlike
	 * saveSizeNo.
	 */
	public void saveSdkConfig(List list)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			for (int i=0;i<list.size();i++)
			{		
				SdkConfig sdkConfig = (SdkConfig)list.get(i);
				dbAdapter.saveSdkConfig(sdkConfig);
			}
			dbAdapter.close();
		}
	}
	
	public void saveSizeNO(SizeNO sizeNO)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.saveSizeNOConfig(sizeNO);
			dbAdapter.close();
		}
	}
	
	/**
	 * Unlike saveSizeNO, this first runs deleteData on sizeno with no selection, then saves every
	 * list element through the same adapter.
	 */
	public void saveSizeNo(List list)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			
			dbAdapter.deleteData("sizeno", null, null);
			for (int i=0;i<list.size();i++)
			{		
				SizeNO sizeNO = (SizeNO)list.get(i);
				dbAdapter.saveSizeNOConfig(sizeNO);
			}
			dbAdapter.close();
		}
	}
	
	/**
	 * Only queued here; StatDataHandlerInstance writes it on its handler thread, and the call
	 * blocks while that queue already holds 10 pending maps.
	 */
	public void saveStat(StatData stat)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			statDataHandler.addToInsert(stat);
		}
	}
	
	/**
	 * Both lists go to the task handler in one call rather than being saved here.
	 */
	public void saveTaskAndResource(List taskAdvList,List resouceAdvList)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			taskAdvHandler.addTaskAndResource(taskAdvList, resouceAdvList);
		}
	}
	

	public void saveXmlPath(String path)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.saveXmlPath(path);
			dbAdapter.close();
		}
	}
	
	public void updateAppInfo(AppInfo appInfo)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		if (!mainInstance.isDestoryFlag())
		{
			appInfoHandler.addToUpdate(appInfo);
		}
	}
	
	/**
	 * Updates whichever table is named, with the given values and where clause, through one
	 * short-lived adapter.
	 */
	public void updateTable(String tableName,ContentValues values,String where,String[] whereArgs)
	{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		
		if (!mainInstance.isDestoryFlag())
		{
		
			DBAdapter dbAdapter = new DBAdapter(context);
			dbAdapter.updateTable(tableName, values, where, whereArgs);
			dbAdapter.close();
		}		
	}
}
