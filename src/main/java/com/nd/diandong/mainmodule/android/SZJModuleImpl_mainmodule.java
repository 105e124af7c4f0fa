/*
 * Implements ModuleInterface by driving the module singletons. start clears the destroy flag,
 * checks registration, and starts traffic monitoring, downloads, data handlers, ad type loading,
 * info reporting and the scheduler. destory saves app usage times and stops registration, the
 * scheduler and the handlers. The class keeps no fields; every value it reads or writes goes
 * through MainModuleInstance, DBModuleInstance and the other singletons. requestAd turns a
 * selected task's resource folder into an AdvObject, and saveClickOP and saveShowNum write
 * StatData rows.
 */
package com.nd.diandong.mainmodule.android;

import android.app.Activity;
import android.content.Context;

import com.nd.diandong.android.AdvObject;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.SizeNO;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.advModule.WatcherAdv;
import com.nd.diandong.mainmodule.android.appinfo.AppInfoInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DataHandlerInstance;
import com.nd.diandong.mainmodule.android.downloadModule.DownloadModuleInstance;
import com.nd.diandong.mainmodule.android.embeded.advModule.EmbededAdvModuleInstance;
import com.nd.diandong.mainmodule.android.quartz.QuartzInstance;
import com.nd.diandong.mainmodule.android.registerModule.RegisterModuleInstance;
import com.nd.diandong.mainmodule.android.reportInfoModule.ReportInfoInstance;
import com.nd.diandong.mainmodule.android.requestAdvModule.RequestModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SZJModuleImpl_mainmodule implements ModuleInterface {

	/**
	 * 停止各模块的广告任务并标记为已销毁
	 */
	@Override
	public void destory() {
		// Any exception is logged and skips every step after it; for example, a failure in
		// saveExitAppTime means nothing below it runs.
		try {
			MainModuleInstance mainModule = MainModuleInstance.getInstance();
			AppInfoInstance appInfo = AppInfoInstance.getInstance();
			appInfo.saveExitAppTime();
			appInfo.updateAppBackgroundLight();
			appInfo.updateInternetTime();
			// The destroy flag is raised before the register thread, scheduler and handlers are
			// stopped, and start lowers it again.
			mainModule.setDestoryFlag(true);
			RegisterModuleInstance.getInstance().stopRegister();
			RegisterModuleInstance.getInstance().setThreadFlag(false);
			QuartzInstance.getInstance().stop();
			DataHandlerInstance.getInstance().quitAllHandler();
			mainModule.setSendAppInfoFlag(false);

		} catch (Exception e) {
			LogUtil.e("mainModule", "destory Exception:",e);
		}

	}

	/**
	 * Reads the stored SdkConfig from the database and copies five of its fields into a map under
	 * the keys sdkfeature, switchadrate, enteradinterval, op and name.
	 */
	@Override
	public HashMap getSdkconfig() {
		HashMap hashMapSdkConfig = new HashMap();
    	HashMap sdkConfigValues = new HashMap();
		try{
        SdkConfig sdkConfig=DBModuleInstance.getInstance().getAllSdkConfig();
        	sdkConfigValues.put("sdkfeature", sdkConfig.getSdkfeature());
        	sdkConfigValues.put("switchadrate", sdkConfig.getSwitchadrate());
        	sdkConfigValues.put("enteradinterval", sdkConfig.getEnteradinterval());
        	sdkConfigValues.put("op", sdkConfig.getOp());
        	sdkConfigValues.put("name", sdkConfig.getName());
        	hashMapSdkConfig.put("sizeno", sdkConfigValues);
		}catch(Exception e){
			LogUtil.e("mainModule", "getSdkConfig Exception:",e);
		}
         // The inner value map is returned, not hashMapSdkConfig, so callers see the keys directly.
         // It is empty when reading the configuration failed.
         return sdkConfigValues;
	}

	/**
	 * 获取sizeno 优先取缓存的，如果没有缓存，从数据库里拽取
	 */
	@Override
	public HashMap getSizeNO() {
		HashMap hashMap=null;
		MainModuleInstance mainModuleInstance=MainModuleInstance.getInstance();
		hashMap=mainModuleInstance.getSizeNoHashMap();
		// The map is built only while the cache is empty. After setSizeNoHashMap, every call
		// returns the same object, so later changes to the database are not seen.
		if(hashMap==null){
				List list =DBModuleInstance.getInstance().getAllSizeNO();
				hashMap=new HashMap();
				if(list.size()>0){
					for(Object objSizeNO:list){
						SizeNO sizeNO=(SizeNO)objSizeNO;
						// Each row maps its size code to "width,height"; for example, sizeno 2101
						// with width 320 and height 50 gives 2101 to "320,50".
						hashMap.put(sizeNO.getSizeno(), sizeNO.getWidth()+","+sizeNO.getHeight());
					}
				}else{
					// With no rows stored, the eleven fixed codes of MainModuleInstance are used,
					// each with the size written in its name.
					hashMap.put(MainModuleInstance.AD_SIZE_240_38, "240,38");
					hashMap.put(MainModuleInstance.AD_SIZE_240_320, "240,320");
					hashMap.put(MainModuleInstance.AD_SIZE_320_240, "320,240");
					hashMap.put(MainModuleInstance.AD_SIZE_320_50, "320,50");
					hashMap.put(MainModuleInstance.AD_SIZE_320_480, "320,480");
					hashMap.put(MainModuleInstance.AD_SIZE_480_320, "480,320");
					hashMap.put(MainModuleInstance.AD_SIZE_768_1024, "768,1024");
					hashMap.put(MainModuleInstance.AD_SIZE_1024_768, "1024,768");
					hashMap.put(MainModuleInstance.AD_SIZE_468_60, "468,60");
					hashMap.put(MainModuleInstance.AD_SIZE_480_800, "480,800");
					hashMap.put(MainModuleInstance.AD_SIZE_800_480, "800,480");
				}
				mainModuleInstance.setSizeNoHashMap(hashMap);
		}
		return hashMap;
	}
	
	/**
	 * Copies the watchertype, context, appsec and activity entries of paraMap into
	 * MainModuleInstance, and a missing key leaves the stored value as it was. A value of the
	 * wrong type throws ClassCastException, which is logged, and the keys after it are skipped.
	 */
	@Override
	public void initValue(ConcurrentHashMap paraMap) {
		try{
		MainModuleInstance mainModule = MainModuleInstance.getInstance();
		
		if(paraMap.get("watchertype")!=null){
			mainModule.setWatcherType((String) paraMap.get("watchertype"));
		}
		if(paraMap.get("context")!=null){
			mainModule.setContext((Context) paraMap.get("context"));
		}
		if(paraMap.get("appsec")!=null){
			mainModule.setAppsec((String) paraMap.get("appsec"));
		}
		if(paraMap.get("activity")!=null){
			mainModule.setActivity((Activity) paraMap.get("activity"));
		}
		}catch(Exception e){
			LogUtil.e("mainModule", "initValue Exception:",e);
		}
	}
	
	
	
	/**
	 * 请求广告推送
	 */
	@Override
	public AdvObject requestAd(int sizeNo, int appType) {
		int width = 0;
		int height = 0;
		String resPath = "";//广告资源路径
		long time = 0;//显示时间
		String tid = "";
		int showtype = 0;
		AdvObject adv=null;
		try {
			EmbededAdvModuleInstance embededAdvModule = EmbededAdvModuleInstance.getInstance();
			MainModuleInstance mainModuleInstance = MainModuleInstance.getInstance();
			//判断是否是动态的sizeno
			if (appType == 8) {
				// For app type 8, a non-zero size code not yet in sizeNoMap is recorded, an ad
				// request is started, and this call returns null. For example, the first call with
				// code 5 stores 5 to 5 and returns null, and a second call with 5 goes on to pick
				// a task.
				if (sizeNo != 0) {
					HashMap sizeNoMap = mainModuleInstance.getSizeNoMap();
					if(sizeNoMap==null){
						sizeNoMap=new HashMap();
					}
					if(sizeNoMap.get(sizeNo)==null){
					sizeNoMap.put(sizeNo, sizeNo);
					mainModuleInstance.setSizeNoMap(sizeNoMap);
					RequestModuleInstance.getInstance().startRequestAdv();
					return null;
					}
				}
			}

			HashMap hashMap=embededAdvModule.getTaskByApp(appType,sizeNo);
			// Only app type 8 reads the task map. For any other type resPath stays empty, and the
			// check below returns null.
			if(appType==8)
			{
				if (hashMap != null && hashMap.size() > 0) {
				resPath = (String) hashMap.get("resPath");
				// The casts expect Long and Integer values; any other type throws
				// ClassCastException, and the outer catch returns null.
				time = (Long) hashMap.get("time");
				width = (Integer) hashMap.get("width");
				height = (Integer) hashMap.get("height");
				tid = (String) hashMap.get("tid");
				showtype = (Integer) hashMap.get("showtype");
				} else {
					LogUtil.d("Embeded", "hashMap ==null");
				}
			}
			if ("".equals(resPath)) {
				LogUtil.d("Embeded", "Width is not suitable for requirements.");
				return null;
			}
			StringBuffer msgPathStringBuffer=new StringBuffer();
			msgPathStringBuffer.append(resPath).append("/msg.xml");
			File msgPath = new File(msgPathStringBuffer.toString());
			String title="";
			String content = "";
			// msg.xml is optional. Without it, or when parsing fails, title and content keep
			// whatever was read so far, starting from empty strings, and a later title or content
			// element overwrites an earlier one.
			if (msgPath.exists()) {
				FileInputStream fis=null;
				try {
					fis = new FileInputStream(
							msgPath);
					XmlPullParser parser = XmlPullParserFactory.newInstance()
							.newPullParser();
					parser.setInput(fis, "UTF-8");
					 int eventType = parser.getEventType();
					 while(eventType!=XmlPullParser.END_DOCUMENT){
	 					String 	nodeName =parser.getName();
						 switch(eventType){
			 					case XmlPullParser.START_TAG:
			 						if("title".equals(nodeName)){ 
			 							title = parser.nextText();  
			 						}else if("content".equals(nodeName)){  
			 							content = parser.nextText();  
			 						}  
			 					break;  
					 }
					 eventType = parser.next(); 
				}
				}catch (Exception e) {
					LogUtil.e("embededAdvModule", "Exception:", e);
				} finally{
					if(fis!=null){
						fis.close();
					}
				}
			}
			StringBuffer indexPathStrBuffer = new StringBuffer();
			indexPathStrBuffer.append(resPath).append("/index.html");
			File indexPath =new File(indexPathStrBuffer.toString());
			// The ad exists only when index.html is present in the resource folder; otherwise null
			// is returned.
			if (indexPath.exists()) {
				adv = new AdvObject(indexPathStrBuffer.toString(),time, width,
						height, title, content, tid, showtype);
			}

		} catch (Exception e) {
			LogUtil.e("mainModule", "requestAd Exception:", e);
			return null;
		}
		return adv;
	}


	/**
	 * 保存广告点击效果
	 */
	@Override
	public void saveClickOP(String tid, int showType) {
		// Each click becomes its own row with show count 0 and click count 1, and both times are
		// set to the current time.
		try{
		StatData stat = new StatData();
		stat.setTid(tid);
		stat.setShowType(showType);
		stat.setShowTime(System.currentTimeMillis());
		stat.setShowCount(0);
		stat.setClickCount(1);
		stat.setClickTime(System.currentTimeMillis());
		DBModuleInstance.getInstance().saveStat(stat);
		}catch(Exception e){
			LogUtil.e("mainModule", "saveClickOp Exception:",e);
		}
	}
	
	@Override
	public void saveShowNum(long showTime,long showEndTime, String tid, int showType) {
		try{
		// Caps stored shows per tid at the task's view count. The first call for a tid seeds an
		// AtomicInteger from the stored rows for that tid with click_count 0 and caches it in
		// saveStatMap. Every call increments the counter, and a row is saved only while the result
		// is at most getViewCount. Example: view count 3 and 2 stored rows start the counter at 2;
		// the next call reaches 3 and saves, and the one after reaches 4 and saves nothing.
		ConcurrentHashMap saveStatMap=MainModuleInstance.getInstance().getSaveStatMap();
		DBModuleInstance dbModuleInstance=DBModuleInstance.getInstance();
		AtomicInteger saveShowCount=new AtomicInteger();
		 if(saveStatMap.get(tid)!=null){ 
			 saveShowCount=(AtomicInteger) saveStatMap.get(tid); 
		}else{ 
			StringBuffer sbf = new StringBuffer(); 
			// 转义单引号，防止拼接到SQL中被注入
			sbf.append("select count(*) from statdata where tid='").append(tid.replace("'", "''")).append("' and click_count=0");
			int count=dbModuleInstance.countData(sbf.toString());
			saveShowCount=new AtomicInteger(count);
			saveStatMap.put(tid, saveShowCount); 
		}
		TaskAdv taskAdv=dbModuleInstance.loadTaskAdvByTid(tid);
		if(saveShowCount.incrementAndGet()<=taskAdv.getViewCount()){
			StatData stat = new StatData();
			stat.setTid(tid);
			stat.setShowType(showType);
			stat.setShowTime(showTime);
			stat.setShowEndTime(showEndTime);
			stat.setShowCount(1);
			stat.setClickCount(0);
			stat.setClickTime(0L);
			dbModuleInstance.saveStat(stat);
		  }
		}catch(Exception e){
			LogUtil.e("mainModule", "saveShowNum Exception:",e);
		}

	}

	@Override
	public void start() {
		
		MainModuleInstance mainModule = MainModuleInstance.getInstance();
		// Cleared before any module starts, undoing the flag that destory sets.
		mainModule.setDestoryFlag(false);
		DBModuleInstance dbModule = DBModuleInstance.getInstance();
		try {
			// A true result from checkDatabase leads to isDevicesRegister; otherwise the register
			// thread starts. Exceptions in this block are only logged and startup goes on, while
			// exceptions from the calls after the block reach the caller.
			if (dbModule.checkDatabase()) {
				dbModule.isDevicesRegister();
			} else {
				RegisterModuleInstance.getInstance().startRegisterThread();
			}
		} catch (Exception e) {
			LogUtil.e("mainModule", "databaseException:", e);
		}
		//开启流量监控
		NetTrafficMointor.getInstance().start();
		//开启下载广告
		DownloadModuleInstance.getInstance().startDownload();
		//开启数据处理
		DataHandlerInstance.getInstance().startAllHandler();
		//加载广告类型
		WatcherAdv watcherAdv = new WatcherAdv();
		watcherAdv.loadAdvType();
		//上传应用信息
		ReportInfoInstance.getInstance().startReportInfo();
		QuartzInstance.getInstance().start();
		// Fills the size cache at the end of startup, so later getSizeNO calls return it directly.
		getSizeNO();
	}

}
