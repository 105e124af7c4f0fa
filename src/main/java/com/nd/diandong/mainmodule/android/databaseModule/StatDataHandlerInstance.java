/*
 * Moves statistic inserts and deletes onto a background HandlerThread through a bounded queue of
 * one-entry maps. addToInsert and addToDelete wrap their argument under key 2 or key 1 and block
 * while 10 maps are waiting. running takes one map, waiting up to 30 seconds, applies it with a
 * DBAdapter that it opens only when needed and closes in finally, then sends message 1 to the
 * handler again. start must be called before running so the handler exists; after stop, the next
 * running call removes pending message 1 and quits the looper instead of rescheduling.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatDataHandlerInstance {
	private Context context;
	private HandlerThread handlerThread;
	private StatDataHandler handler;
	private Looper looper;
	private Message message;
	private LinkedBlockingQueue messageQueue;
	private boolean active;

	
	static String logTag = "DataHandler";
	private StatDataHandlerInstance(){
	    context = MainModuleInstance.getInstance().getContext();
	    active = true;
	    // A capacity of 10 makes putMessage block producers whenever the writer thread falls
	    // behind.
	    messageQueue = new LinkedBlockingQueue(10);
	}
	/**
	 * Built when the class loads, after logTag, so the constructor reads MainModuleInstance's
	 * context at that moment.
	 */
	public static StatDataHandlerInstance statDataInstance = new StatDataHandlerInstance();
	
	public static StatDataHandlerInstance getInstance(){
		return statDataInstance;
	}
	
	public void addToDelete(String ids){
		HashMap map = new HashMap();
		map.put(1, ids);
		putMessage(map);
	}
	
	public void addToInsert(StatData statData){
		HashMap map = new HashMap();
		map.put(2, statData);
		putMessage(map);
	}
	
	/**
	 * Setting looper to null makes a second call do nothing.
	 */
	public void exitLooper(){
    	if(looper!=null){
    		looper.quit();
    		looper = null;
    	}
    }
	
	public HashMap getMessageQueue()
	{
		HashMap map;
		try{
			// Returns null after 30 seconds with no map, or on interruption; running treats null
			// as an empty batch.
			map = (HashMap)messageQueue.poll(30, TimeUnit.SECONDS);
		}
		catch(Exception e){
			LogUtil.d(logTag, "stat get MessageQueue", e);
			map = null;
		}
		return map;
	}
	
	public void putMessage(HashMap map){
		try{
			// put waits until space is free; if it is interrupted the map is only logged and is
			// dropped.
			messageQueue.put(map);
		}
		catch(Exception e){
			LogUtil.d(logTag, "stat put MessageQueue", e);
		}
	}
	
	public void running(){
      
    	DBAdapter dbAdapter = null;
    	try{
    		HashMap map = getMessageQueue();
    		if(map!=null){
    			Iterator itr = map.entrySet().iterator();
	    		while (itr.hasNext())
				{
	    			Map.Entry entry = (Map.Entry)itr.next();
	    			// Key 1 carries a comma-separated id list, e.g. "3,5" yields delete from
	    			// statData where id in(3,5); key 2 carries one StatData to insert. Any other
	    			// key matches no case and is skipped.
	    			switch((Integer)entry.getKey())
	    			{
		    			case(1):
		    				String params = (String)entry.getValue();
		    				if(dbAdapter==null)
		    					dbAdapter = new DBAdapter(context);
		    				dbAdapter.deleteData("delete from statData where id in("+params+")");
		    				continue;
		    			case(2):   				
		    				StatData statData = (StatData)entry.getValue();
		    				if(dbAdapter==null)
		    					dbAdapter = new DBAdapter(context);
		    				dbAdapter.saveStat(statData);
		    				continue;
	    			}
	    		}
    		}
    		
    	}
    	catch(Exception e){
    		LogUtil.e(logTag, "statDataHandler Running Exception:", e);
    	}
    	finally
    	{
	    	if(dbAdapter!=null)
	    	{
	    		dbAdapter.close();
	    	}
    	}
    	
    	// Rescheduling after every batch keeps the loop going; because the poll can wait 30
    	// seconds, stop may take that long to take effect.
    	if(active){
    		Message msg = Message.obtain();
        	msg.what = 1;
        	handler.sendMessage(msg);
    	}
    	else{
    		handler.removeMessages(1);
    		exitLooper();
    	}
    	
    	
    }
    
    public void start() {    
    	// a start after stop() runs again
    	active = true;
    	// Each call builds a new thread, looper and handler and sends message 1 to begin the
    	// cycle; the fields then refer only to the newest thread.
    	handlerThread = new HandlerThread("handler_thread");    	
    	handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new StatDataHandler(this,looper);
        message = handler.obtainMessage(1); 
        message.sendToTarget();
    }
    
    public void stop(){
    	
    	// Only clears the flag; the looper is quit later, at the end of the next running call.
    	active = false;

    }
}
