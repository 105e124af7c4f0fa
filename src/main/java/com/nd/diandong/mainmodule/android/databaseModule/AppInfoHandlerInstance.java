/*
 * Runs inserts, updates and deletes on the appinfo table on one background HandlerThread. Callers
 * wrap each operation in a single-entry map keyed 1, 2 or 3 and put it on a queue capped at ten
 * maps. start() creates the thread and posts a what=1 message to its handler. running() takes one
 * map per pass and applies it through a short-lived DBAdapter. It then re-posts what=1 while
 * keepRunning holds, and quits the looper once stop() has cleared it.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.AppInfo;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class AppInfoHandlerInstance {
	
	static String TAG = "DataHandler";
	
	public static AppInfoHandlerInstance appInfoInstance = new AppInfoHandlerInstance();
	public static AppInfoHandlerInstance getInstance(){
		return appInfoInstance;
	}
	
	public void addToDelete(String[]idStr){
		HashMap<Integer, Object> deleteMap = new HashMap<Integer, Object>();
		deleteMap.put(1, idStr);
		putMessage(deleteMap);
	}
	
	public void addToInsert(AppInfo appInfo){
		HashMap<Integer, Object> insertMap = new HashMap<Integer, Object>();
		insertMap.put(2, appInfo);
		putMessage(insertMap);
	}
	
	public void addToUpdate(AppInfo appInfo){
		HashMap<Integer, Object> updateMap = new HashMap<Integer, Object>();
		updateMap.put(3, appInfo);
		putMessage(updateMap);
	}
	
	private HandlerThread handlerThread;
	private Looper looper;
	private Message startMessage;
	private AppInfoHandler handler;
	
	/**
	 * 正在运行标识
	 */
	private boolean keepRunning = true;
	
	/**
	 * 消息队列
	 */
	@SuppressWarnings("unchecked")
	private LinkedBlockingQueue messageQueue = new LinkedBlockingQueue(10);
	
	/**
	 * Read once when the static singleton is built at class load, so MainModuleInstance must
	 * already hold its context before this class is first used.
	 */
	private Context context = MainModuleInstance.getInstance().getContext();
	
	private AppInfoHandlerInstance(){}
	
	public void exitLooper(){
		if(looper != null){
			looper.quit();
			looper = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public HashMap getMessageQueue(){
		HashMap queue = null;
		try {
			// Returns null when nothing arrives within 30 seconds or the wait is interrupted;
			// running() then does no database work on that pass.
			queue = (HashMap)messageQueue.poll(30, TimeUnit.SECONDS);
		} catch (Exception e) {
			LogUtil.d(TAG, "stat get MessageQueue",e);
		}
		return queue;
	}
	
	@SuppressWarnings("unchecked")
	public void putMessage(HashMap obj){
		try {
			// Blocks the caller while ten maps are already queued.
			messageQueue.put(obj);
		} catch (Exception e) {
			LogUtil.d(TAG, "stat put MessageQueue",e);
		}
	}

	public void running(){
		DBAdapter dbAdapter = null;
		try {
			HashMap messageMap = getMessageQueue();
			if(messageMap != null){
				Iterator iterator = messageMap.entrySet().iterator();
				while(iterator.hasNext()){
					Map.Entry entry = (Map.Entry) iterator.next();
					Integer key = (Integer)entry.getKey();
					// 1 = delete, 2 = insert, 3 = update
					switch(key){
					case 2:
						// The adapter is opened only when an entry is handled, so an empty pass
						// never touches the database; keys other than 1, 2 and 3 are skipped.
						if(dbAdapter == null){
							dbAdapter = new DBAdapter(context);
						}
						dbAdapter.saveAppInfo((AppInfo)entry.getValue());
						break;
					case 3:
						if(dbAdapter == null){
							dbAdapter = new DBAdapter(context);
						}
						AppInfo appInfo = (AppInfo)entry.getValue();
						dbAdapter.updateTable("appinfo", appInfo.getValues(), appInfo.getWheres(), appInfo.getWhereValues());
						break;
					case 1:
						if(dbAdapter == null){
							dbAdapter = new DBAdapter(context);
						}
						dbAdapter.deleteData("appinfo", "id=?", (String[])entry.getValue());
						break;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "statDataHandler Running Exception:", e);
		} finally {
			// Closed in finally so an exception from a database call still releases the adapter.
			if(dbAdapter != null){
				dbAdapter.close();
			}
		}
		
		// After stop(), the pass in progress finishes, which may mean up to 30 seconds waiting in
		// poll, and then the loop ends; maps still queued are not applied.
		if(keepRunning){
			Message runnerMsg = Message.obtain();
			runnerMsg.what = 1;
			handler.sendMessage(runnerMsg);
		}else{
			handler.removeMessages(1);
			exitLooper();
		}
	}
	
	public void start(){
		// a start after stop() runs again
		keepRunning = true;
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		looper = handlerThread.getLooper();
		handler = new AppInfoHandler(this, looper);
		startMessage = handler.obtainMessage(1);
		startMessage.sendToTarget();
	}
	
	public void stop(){
		keepRunning = false;
	}

}
