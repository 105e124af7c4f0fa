/*
 * Singleton that queues ad database work from any thread and applies it on its own HandlerThread.
 * The add methods wrap task and resource lists, or comma-separated tid lists, in maps and put them
 * on a queue that holds at most 10 maps. start() creates the thread and posts message 1, and
 * TaskAdvHandler answers each message 1 by calling running(). running() takes at most one map,
 * waiting up to 30 seconds, writes or deletes rows through a DBAdapter, reloads ad types and posts
 * message 1 again. The loop repeats until stop() clears enabled and the next pass quits the
 * looper.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.advModule.WatcherAdv;
import com.nd.diandong.mainmodule.android.reportInfoModule.ReportInfoInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskAdvHandlerInstance {
	
	private Context context;
	private Looper looper;
	private TaskAdvHandler handler;
	private HandlerThread handlerThread;
	private boolean enabled;
	private Message message;
	/**
	 * Capacity 10: once ten maps are waiting, putMessage blocks its caller until running() takes
	 * one.
	 */
	private LinkedBlockingQueue messageQueue;
	
	/**
	 * Static flag set by a delete that came from addToDeleteFromReport; running()'s finally block
	 * resets the report start flag once and clears this flag again.
	 */
	private static boolean needResetStartFlag = false;
	
	static String TAG = "DataHandler";
	
	/**
	 * Created eagerly, so the constructor reads the main module's context once, when this class is
	 * first used, and keeps that reference.
	 */
	public static TaskAdvHandlerInstance taskAdvHandlerInstance = new TaskAdvHandlerInstance();
	
	private TaskAdvHandlerInstance() {
		context = MainModuleInstance.getInstance().getContext();
		enabled = true;
		messageQueue = new LinkedBlockingQueue(10);
	}
	public static TaskAdvHandlerInstance getInstance() {
		return taskAdvHandlerInstance;
	}
	/**
	 * Key 2 holds a sub-map with sub-key 6 for tasks and 7 for resources; running() saves all
	 * tasks before any resources and skips a list that is null.
	 */
	public void addTaskAndResource(List taskAdvs, List resourceAdvs) {
		HashMap map = new HashMap();
		HashMap subMap = new HashMap();
		subMap.put(6, taskAdvs);
		subMap.put(7, resourceAdvs);
		map.put(2, subMap);
		putMessage(map);
	}
	/**
	 * Key 1 carries a comma-separated tid list that running() puts inside both IN clauses, e.g.
	 * "3,8" gives delete from taskadv where tid in(3,8).
	 */
	public void addToDelete(String tids) {
		HashMap map = new HashMap();
		map.put(1, tids);
		putMessage(map);
	}
	/**
	 * Same two deletes as addToDelete, under key 5, which also makes running() reset the report
	 * start flag to false after the pass.
	 */
	public void addToDeleteFromReport(String tids) {
		HashMap map = new HashMap();
		map.put(5, tids);
		putMessage(map);
	}
	/**
	 * The null check and reset make repeated calls do nothing; quit() ends the HandlerThread's
	 * loop.
	 */
	public void exitLooper() {
		if(looper != null){
			looper.quit();
			looper = null;
		}
	}
	
	/**
	 * Returns null when nothing arrives within 30 seconds, or when the wait is interrupted;
	 * running() treats null as an idle pass.
	 */
	public HashMap getMessageQueue(){
		HashMap queue = null;
		try {
			queue = (HashMap)messageQueue.poll(30, TimeUnit.SECONDS);
		}catch (Exception e) {
			LogUtil.d(TAG, "stat get MessageQueue", e);
		}
		return queue;
	}
	
	/**
	 * put() blocks while the queue is full; if the wait is interrupted the map is logged and lost.
	 */
	public void putMessage(HashMap map){
		try {
			messageQueue.put(map);
		}catch (Exception e) {
			LogUtil.d(TAG, "stat put MessageQueue", e);
		}
	}
	
	/**
	 * Entries are handled in the map's iteration order; maps built by the add methods hold a
	 * single key, so one pass applies one request.
	 */
	public void running() {
		DBAdapter adapter = null;
		HashMap messages = null;
		try {
			messages = getMessageQueue();
			if(null != messages){
				for(Iterator i = messages.entrySet().iterator(); i.hasNext();) {
					Map.Entry entry = (Map.Entry)i.next();
					switch((Integer)entry.getKey()) {
						case 2: {
							// The adapter is opened only when a key needs it and is then shared by
							// later entries; the finally block closes it.
							if(adapter == null) {
								adapter = new DBAdapter(context);
							}
							
							HashMap detail = (HashMap)entry.getValue();
							
							List taskAdvs = (List)detail.get(6);
							List resourceAdvs;
							if(taskAdvs != null) {
								for(Object taskAdv : taskAdvs) {
									adapter.saveTaskAdv((TaskAdv)taskAdv);
								}
							}
							resourceAdvs = (List)detail.get(7);
							if(resourceAdvs != null) {
								for(Object resourceAdv : resourceAdvs) {
									adapter.saveTaskResource((ResourceAdv)resourceAdv);
								}
							}
							
							break;
						}
						
						case 1 : {	
							String alltids = (String)entry.getValue();
							if(adapter == null) {
								adapter = new DBAdapter(context);
							}
							String deleteTaskSql = "delete from taskadv where tid in(" + alltids + ")";
							String deleteResourceSql = "delete from resourceadv where tid in (" + alltids + ")";
							adapter.deleteData(deleteTaskSql);
							adapter.deleteData(deleteResourceSql);
							break;
						}
						case 5 : {	
							String alltids = (String)entry.getValue();
							if(adapter == null) {
								adapter = new DBAdapter(context);
							}
							String deleteTaskSql = "delete from taskadv where tid in(" + alltids + ")";
							String deleteResourceSql = "delete from resourceadv where tid in (" + alltids + ")";
							adapter.deleteData(deleteTaskSql);
							adapter.deleteData(deleteResourceSql);
							//设置 上报 stratFlag  状态为false
							needResetStartFlag = true;
							break;
						}
					}
				}
			}
		}
		catch(Exception e) {
			LogUtil.e(TAG, "statDataHandler Running Exception:", e);
		}finally{
			// Runs even after an exception, so a partly applied map still closes the database and
			// still triggers the ad type reload.
			if(adapter != null)
				adapter.close();
			if(messages != null){
				//每次删除 或者下载 完成重新加载本地资源中的广告类型 展示广告用　 
				new WatcherAdv().loadAdvType();
				LogUtil.d(TAG, "load adv type finish====");	
				// Only set by a key-5 delete, so ordinary saves and deletes leave the report start
				// flag alone.
				if (needResetStartFlag){
					ReportInfoInstance.getInstance().setStartFlag(false);
					LogUtil.d(TAG, "set startFlag is false===");
					needResetStartFlag = false;
				}
				
			}
			
		}
			// Posting message 1 again keeps the loop alive; after stop(), the next pass, up to 30
			// seconds later, removes pending posts and quits the looper. handler is only set by
			// start(), so running() needs start() first.
			if (enabled) {
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			} else {
				handler.removeMessages(1);
				exitLooper();
			}
	}
	
	public void start() {
		// a start after stop() runs again
		enabled = true;
		//创建一个HandlerThread并启动它,在handlerThread中开启一个消息循环，默认优先级是 普通级别的
		handlerThread = new HandlerThread("handler_thread");
		// getLooper() waits until the new thread has prepared its looper, so the handler below is
		// built on a live looper.
		handlerThread.start();
		//获得HandlerThread对象的消息循环
		looper = handlerThread.getLooper();
		//在handlerThread线程中运行
		handler = new TaskAdvHandler(this, looper);
		//取得一个消息对象，并将要发送的消息内容放置到消息对象中
		message = handler.obtainMessage(1);
		//发送消息
		message.sendToTarget();
	}
	
	/**
	 * Only clears the flag; the thread keeps running until the current pass ends, which can take
	 * up to 30 seconds when the queue is empty.
	 */
	public void stop() {
		enabled = false;
	}
}
