/*
 * Processes ad XML files recorded in the database. For each stored path whose file exists, run()
 * parses its task and res elements with a pull parser, downloading and unzipping each resource's
 * zip into a folder on storage as its path element is read. Tasks that got at least one local
 * resource go to DownloadTaskAdvs, the debug listener hears success or failure, and the XML file
 * and its database row are removed. Delete elements in the same XML remove tasks at once through
 * WatcherAdv while parsing continues.
 */
package com.nd.diandong.mainmodule.android.downloadModule;

import com.nd.diandong.android.DebugListener;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.entity.XmlPath;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.advModule.WatcherAdv;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.registerModule.AndroidMark;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.FileUtilsSD;
import com.nd.diandong.utils.FileUtils;
import com.nd.diandong.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadManager implements Runnable {
	
	/**
	 * Returns the unzip folder path after a download, or when that folder already holds
	 * index.html; returns "" on any exception, a failed folder creation, or a file name without
	 * exactly one dot.
	 */
	public String downloadZip(String srcUrl){
		 HttpURLConnection conn = null;
		 InputStream inStream = null;
		 FileOutputStream outStream = null;
		 String path = "";
		 LogUtil.d("DownloadManager", "start download zip");
		 try {
			 
			String dir = FileUtilsSD.createDireForSD();     
			String downloadFileName = FileUtils.getFileName(srcUrl);
			String[] dirForUnzip = downloadFileName.split("\\.");
			File unzipDir = null;
			// E.g. a URL ending "ad12.zip" splits into "ad12" and "zip": the zip is saved as
			// ad12/ad12.zip under dir and extracted into the ad12 folder.
			if(dirForUnzip.length ==2){
				 // Both branches build the same zip path; they differ only in the slash placed
				 // before the folder name in unzipDir.
				 if(!AndroidMark.externalMemoryAvailable()){
					unzipDir =  new File(dir+"/"+dirForUnzip[0]);
					path = dir+dirForUnzip[0]+"/"+downloadFileName;
				 }else{
					unzipDir = new File(dir+dirForUnzip[0]);
			        path = dir+dirForUnzip[0]+"/"+downloadFileName;
				 }
			      
			// True means a download is needed.
			boolean flag = true;
         	//判断需要下载的文件是否存在，否则创建目录
           if(FileUtils.existsFile(unzipDir)){
	        	// An existing folder is reused only if it holds index.html; without it, flag stays
	        	// true and the zip is fetched again into the same folder.
	        	File indexHtmlFile = new File(dir+dirForUnzip[0]+"/index.html");
	        	if(indexHtmlFile.exists()){
	        		flag = false;
	        		LogUtil.d("DownloadManager", "indexHtml file exist");
	        	}
           }else{
		        //如果目录不存在，创建目录
		      flag =  FileUtils.createDire(unzipDir.getAbsolutePath());

		   }
    	   //文件存在，不下载
           if(flag){
           		    File saveFileZip = new File(path);
           		    // The folder is created again before the download; if this fails, nothing is
           		    // fetched and path is left as the zip path.
           		    flag = FileUtils.createDire(dir+"/"+dirForUnzip[0]);
           		   if(flag){
						URL url = new URL(srcUrl);
						// 打开连接
						conn = (HttpURLConnection) url.openConnection();
						conn.setDoInput(true);
						// 连接服务器
						conn.connect();
						// 打开输入流
						inStream = conn.getInputStream();
						//创建输出流，相当于在客户端创建一个空的压缩包
						outStream = new FileOutputStream(saveFileZip);
						// 创建字节数组保存数据
						byte[] buffer = new byte[100];
						int byteCount = 0;
					// read() returns -1 at end of stream; each chunk of up to 100 bytes is written
					// as read.
					while ((byteCount = inStream.read(buffer)) != -1) {
						// 写出字节
						outStream.write(buffer, 0, byteCount);
					}
					// Closed before extraction so the zip on disk is complete; the finally block
					// calls close() again on the same streams.
					outStream.close();
					inStream.close();
					// Logs the downloaded zip's size in bytes as download traffic.
					NetTrafficMointor.addRow(NetTrafficMointor.OPERA_DOWN, NetTrafficMointor.NODE_DOWNLOAD,saveFileZip.length());
					    //====解压当前的zip包
						ZipUtil.doExtract(saveFileZip, unzipDir);
					    //解压完毕，删除当前的压缩包
						FileUtils.delFile(path);
						// After extraction the zip is deleted and the folder, not the zip, becomes
						// the returned path.
						path = dir+dirForUnzip[0];
						}
           		}else if(FileUtils.existsFile(unzipDir)){
           			// Reached when flag was false: the folder already holds index.html, or it
           			// could not be created and so does not exist.
           			path = dir+dirForUnzip[0];
           		}else{
           			// the folder could not be made: nothing is there
           			path = "";
           		} 
        	}
		 } catch (Exception e) {
			 // Any failure gives "", which saveTaskData treats as a resource without a path.
			 LogUtil.e("DownloadManager", "download Zip Exception:", e);
			 path = "";
		 } finally{
			 if(outStream!=null){
				 try {
					outStream.close();
				}catch(IOException e){
					LogUtil.e("DownloadManager", "download Zip Exception:", e);
				}
			 }
			 if(inStream!=null){
				 try {
					inStream.close();
				}catch(IOException e){
					LogUtil.e("DownloadManager", "download Zip Exception:", e);
				}
							
			 }
		 }
		 LogUtil.d("DownloadManager","finish download");
		 return path;
	  
	}
	
	@Override
	public void run() {
		 LogUtil.d("DownloadManager","is run download Module====");
		try {
			MainModuleInstance mainInstance = MainModuleInstance
					.getInstance();
			DBModuleInstance dbInstance = DBModuleInstance.getInstance();
			List xmlPaths = dbInstance.loadXmlPath();
			 LogUtil.d("DownloadManager","db xml List size==="+xmlPaths.size());
			for (Iterator iterator = xmlPaths.iterator(); iterator.hasNext();) {
				XmlPath xmlPath = (XmlPath) iterator.next();
				File xmlFile = new File(xmlPath.getXmlPath());
				// Rows whose file is missing are skipped and stay in the database; a file that
				// exists is removed along with its row whether or not parsing found any tasks.
				if (FileUtils.existsFile(xmlFile)) {
					LogUtil.d("DownloadManager","xmlFile exist====");
					List taskDatas = saveTaskData(xmlFile);
					if (null != taskDatas && taskDatas.size() > 0) {
						DebugListener  listener =    mainInstance.getDebugListener();
						if(listener != null){
							listener.serviceDebug("下载广告资源成功！");
						}
						
						// Reached only when at least one task kept a downloaded resource.
						new DownloadTaskAdvs().saveTaskAdv(taskDatas);
						
					}else{
						DebugListener  listener =    mainInstance.getDebugListener();
						if(listener != null){
							listener.serviceDebug("下载广告资源失败！");
						}
					}
					//删除xml文件
					FileUtils.delFile(xmlPath.getXmlPath());
					
					//删除xmlPath的数据库记录
					dbInstance.deleteXmlPath("id=?",new String[]{Integer.toString(xmlPath.getId())});
			
				} 
		 
			}
 
		}catch (Throwable e) {
			// Catches Throwable so a failure ends only this run and is logged, not thrown out of
			// the thread.
			LogUtil.e("DownloadManager", "Exception:", e);
		}

	}

	/**
	 * Returns the tasks completed before any parse error; an exception stops parsing but keeps the
	 * list built so far.
	 */
	public List saveTaskData(File file) {		
			List taskDatas = new ArrayList();
			InputStream inputStream = null;
			
			try {
				//取得pullparse的实例
				inputStream = new FileInputStream(file);
				XmlPullParserFactory pullParserFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
				xmlPullParser.setInput(inputStream, "UTF-8");
				
				int eventType = xmlPullParser.getEventType();
				
				// Map of the task and map of the res currently open: the task or res start tag
				// replaces them, and the child tags write into them; resList collects the finished
				// res maps of the current task.
				ConcurrentHashMap taskDataMap = null;
				ConcurrentHashMap resMap = null;
				//保存当前广告位的下载资源
				List resList = new ArrayList();
				
				while (XmlPullParser.END_DOCUMENT != eventType) {
					 // getName() is null for text events, so only tag events match the names
					 // below.
					 String nodeName=xmlPullParser.getName();
					 LogUtil.d("DownloadManager","nodeName=="+nodeName+"===eventType==="+eventType);
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("task".equals(nodeName)) {
							taskDataMap = new ConcurrentHashMap();
						}else if ("tid".equals(nodeName)) {
							// nextText() reads the element's text and leaves the parser on its end
							// tag, so the next() at the bottom skips it and END_TAG handling never
							// sees these leaf names.
							taskDataMap.put("tid",
									xmlPullParser.nextText());
						}else if ("appid".equals(nodeName)) {
							taskDataMap.put("appid",
									xmlPullParser.nextText());
						}else if ("applimit".equals(nodeName)) {
							taskDataMap.put("applimit",
									xmlPullParser.nextText());
						}else if ("pri".equals(nodeName)) {
							taskDataMap.put("pri",
									xmlPullParser.nextText());
						}else if ("showtype".equals(nodeName)) {
							taskDataMap.put("showtype",
									xmlPullParser.nextText());
						}else if ("pstime".equals(nodeName)) {
							taskDataMap.put("pstime",
									xmlPullParser.nextText());
						}else if ("uid".equals(nodeName)) {
							taskDataMap.put("uid",
									xmlPullParser.nextText());
						}else if ("petime".equals(nodeName)) {
							taskDataMap.put("petime",
									xmlPullParser.nextText());
						}else if ("stime".equals(nodeName)) {
							taskDataMap.put("stime",
									xmlPullParser.nextText());
						}else if ("etime".equals(nodeName)) {
							taskDataMap.put("etime",
									xmlPullParser.nextText());
						}else if ("count".equals(nodeName)) {
							taskDataMap.put("count",
									xmlPullParser.nextText());
						}else if ("showtime".equals(nodeName)) {
							taskDataMap.put("showtime",
									xmlPullParser.nextText());
						}else if ("feetype".equals(nodeName)) {
							taskDataMap.put("feetype",
									xmlPullParser.nextText());
						}else if ("title".equals(nodeName)) {
							taskDataMap.put("title",
									xmlPullParser.nextText());
						}else if ("adtext".equals(nodeName)) {
							// adtext is stored with the resource, not with the task.
							resMap.put("adtext",
									xmlPullParser.nextText());
						}
					 	else if ("res".equals(nodeName)) {
							resMap = new ConcurrentHashMap();
						} else if ("restype".equals(nodeName)) {
							resMap.put("restype",
									xmlPullParser.nextText());
						} else if ("path".equals(nodeName)) {
							   // The zip is downloaded right here, inside parsing; a resource
							   // whose download returns "" gets no path key.
							   String realFilePath = downloadZip(xmlPullParser
										.nextText());
							   LogUtil.d("DownloadManager","DOWNLOAD===="+realFilePath);
							   if(!"".equals(realFilePath)){
								   resMap.put("path",realFilePath);
							   }
						} else if ("animation".equals(nodeName)) {
							resMap.put("animation",
									xmlPullParser.nextText());
						} else if ("clickurl".equals(nodeName)) {
							resMap.put("clickurl",
									xmlPullParser.nextText());
						} else if ("size".equals(nodeName)) {
							resMap.put("size",
									xmlPullParser.nextText());
						} else if ("width".equals(nodeName)) {
							resMap.put("width",
									xmlPullParser.nextText());
						} else if ("height".equals(nodeName)) {
							resMap.put("height",
									xmlPullParser.nextText());
						} else if ("position".equals(nodeName)) {
							resMap.put("position",
									xmlPullParser.nextText());
						}else if ("delete".equals(nodeName)) {
							//删除任务操作
							try {
							String deleteTids = xmlPullParser
									.nextText();
							LogUtil.d("DownloadManager","-----------删除任务--------");
							// E.g. "12,15" becomes ["12","15"]; these tasks are deleted
							// immediately, and a failure only skips this delete.
							String[] deleteArray = deleteTids.split(",");
							LogUtil.d("DownloadManager","-----------删除任务--------"+deleteTids);
							//删除数据库中保存的Task和res
							WatcherAdv.deleteAdTask(deleteArray);
							} catch (Exception e) {
								LogUtil.d("DownloadManager","删除任务解析错误",e);
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// A res is kept only if its download produced a path.
						if ("res".equals(nodeName)) {
							//如果有下载完成资源
							if(null != resMap.get("path")){
								// resList collects this res for the enclosing task.
								resList.add(resMap); 
							}
							
						}else if ("task".equals(nodeName)) {
							//如果有此tid的下载资源，那么取得该tid的所有的下载资源taskDataMap
							if(resList.size()>0){
								// A task is added only when it has at least one downloaded
								// resource; otherwise it is dropped and the next task start tag
								// replaces its map.
								taskDataMap.put("res", resList); 
								taskDatas.add(taskDataMap);
								// A new list is made so the next task does not share this one.
								resList = new ArrayList();
								taskDataMap = null;
							}
						}
						break;
					default:
						break;
					}
					//读下一个节点
					eventType = xmlPullParser.next();
				}

			} catch (Exception e) {
				// Parse or read errors are logged and the partial list is still returned.
				LogUtil.e("DownloadManager", "saveTaskDataException", e);

			} finally {
				try {
					if(inputStream!=null)
					inputStream.close();
				} catch (IOException e) {
					LogUtil.e("DownloadManager", "saveTaskDataException", e);
				}
			}
			LogUtil.d("DownloadManager", "===return list====");
			return taskDatas;
	}
}
