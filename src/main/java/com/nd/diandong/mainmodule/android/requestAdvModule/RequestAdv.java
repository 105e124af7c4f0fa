/*
 * Requests new ads from the ad server on a background thread and stores the reply as an XML file.
 * When fewer than 100 tasks are stored, it builds a small acquire request carrying the device id,
 * then deflates and AES-encrypts it with the registration secret. It posts the result with its
 * MD5, its length and the values of the main module's size map. The reply is decrypted with the
 * same key, inflated and saved under the app's data directory, its path is recorded in the
 * database, and the download module is started. The request module's thread flag is cleared at the
 * end of both branches so a later request can run.
 */
package com.nd.diandong.mainmodule.android.requestAdvModule;

import com.nd.diandong.android.DebugListener;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.connectionModule.ConnectionModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.downloadModule.DownloadModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.AESUtils;
import com.nd.diandong.mainmodule.android.utils.FileUtilsSD;
import com.nd.diandong.mainmodule.android.utils.Hex;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;

/**
  * ProjectName: mainmodule
  * FileName: RequestAdv.java
  * PackageName: com.nd.diandong.mainmodule.android.requestAdvModule
  *
  */
public class RequestAdv implements Runnable {

	@Override
	public void run() {
		DBModuleInstance instanceDB = DBModuleInstance.getInstance();
		MainModuleInstance instanceMain = MainModuleInstance.getInstance();
		int n = instanceDB.getTaskNum();
		int total = 100;
		// Ads are requested only while fewer than 100 tasks are stored.
		if(n < total){
			StringBuilder sb = new StringBuilder();
			String did = instanceMain.getRegister().getDrivesId();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
	    	sb.append("<request>"); 
	    	sb.append("<device>");  
	    	sb.append("<did>").append(did).append("</did>");
	    	sb.append("</device>");
	    	sb.append("<acquire/>");
	    	sb.append("</request>");

	    	/**
	    	 * sb.toString()将要传递Ad Server 的xml字符串
	    	 */

	    	BufferedWriter writer = null;
	    	try {
	    		LogUtil.d("RequestAdv", "sec====");
	    		// 加密密码key
	    		SecretKeySpec passKey = new SecretKeySpec(instanceMain.getRegister().getSec().getBytes(), "AES");
	        	// 压缩
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    	DeflaterOutputStream dos = new DeflaterOutputStream(bos);
		    	PrintWriter dpw = new PrintWriter(new OutputStreamWriter(dos));
		    	dpw.print(sb.toString());
		    	// Closing the writer finishes the deflate stream before its bytes are read; the
		    	// request then goes through the same compress-then-encrypt steps as a report
		    	// upload.
		    	dpw.close();
		    	dos.close();
		    	byte[] b1 = bos.toByteArray();
		    	// 加密
		    	byte[] b = AESUtils.encodeAsByteArray(b1, passKey);
		    	
		    	// 二进制串的md5
		    	String md5 = AESUtils.toMd5(b);
		    	
		    	// 十六进制字符串
		    	Hex.encodeHex(b);
				String url = "";
				HashMap<String,Integer> map = instanceMain.getSizeNoMap();
				// No request is sent when the size map is null or empty; the thread flag is still
				// cleared in the finally block.
				if ( map != null && map.size() > 0) {
					url = ModuleConfig.REQUESTADV_URL + "?md5=" + md5 + "&len=" + b.length
							+ "&t=" + 2 + "&did="
							+ instanceMain.getRegister().getDrivesId()
							+ "&appsec=" + instanceMain.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;
					
					// Only the map's values are sent, each followed by a comma, so values 1 and 3
					// give "&s=1,3,"; their order follows the HashMap's iteration.
					Iterator<Map.Entry<String, Integer>> iter = map.entrySet().iterator();
					String sizeNo = "";
					while (iter.hasNext()) {
						@SuppressWarnings("rawtypes")
						Map.Entry entry = (Map.Entry) iter.next();
						int value = (Integer) entry.getValue();
						sizeNo += value + ",";
					}
					url += "&s=" + sizeNo;

					if(!"".equals(url)){
						LogUtil.d("RequestAdv", "url=====" + url);
						NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_REQUESTADV, b.length);
						ConnectionModuleInstance connInstance = ConnectionModuleInstance.getInstance();
						
						StringBuilder advSbXml = new StringBuilder();
						// throw out to server
						org.apache.http.HttpEntity httpEntity = connInstance.sendDataToServer(url, b);
						if (httpEntity != null){
							InputStream is = httpEntity.getContent();
							// The traffic row uses the server's declared content length, which
							// HttpEntity reports as negative when the length is unknown.
							NetTrafficMointor.addRow(NetTrafficMointor.OPERA_DOWN, NetTrafficMointor.NODE_DOWNLOAD, httpEntity.getContentLength());
							BufferedInputStream bis = new BufferedInputStream(is);
							ByteArrayOutputStream respBos = new ByteArrayOutputStream();
							byte[] buf = new byte[4096];
							int readLen;
							while ((readLen = bis.read(buf)) != -1) {
								respBos.write(buf, 0, readLen);
							}
							bis.close();
							byte[] b2 = respBos.toByteArray();
							LogUtil.d("RequestAdv", "len===" + httpEntity.getContentLength());
							LogUtil.d("RequestAdv", "bf length===" + b2.length);
			    			// The reply is handled in reverse of the request: AES-decrypted with
			    			// the same key, then inflated and read as text.
			    			InflaterInputStream iis = new InflaterInputStream(new ByteArrayInputStream(AESUtils.decodeAsByte(
			    			    			b2, passKey)));
			    			BufferedReader braf = new BufferedReader(new InputStreamReader(iis));
							// readLine drops line breaks, so the stored XML is the reply's lines
							// joined with nothing between them.
							while(true){
								String line = null;
								line = braf.readLine();
								if(line==null){
									break;
								}else{
									advSbXml.append(new String(line.getBytes()));
								}
							}
							braf.close();

							LogUtil.d("RequestAdv", "rquest avd repsonse content===" + advSbXml.toString());
							if( !"".equals(advSbXml.toString())){
								// 创建要保存的xml名称
								/**
						    	 *如果xml目录不存在，则创建该目录
						    	 */
								String xmlPath = "/data/data/"+instanceMain.getContext().getPackageName()+"/xml/";
								// The name comes from System.currentTimeMillis(), so each reply is
								// written to its own file in the xml directory.
								String xmlFileName = xmlPath + System.currentTimeMillis() + ".xml";
								if(FileUtilsSD.createDire("/data/data/"+instanceMain.getContext().getPackageName()+"/xml/")){
									
									if(FileUtilsSD.createFile(xmlFileName)){
										File xmlFile = new File(xmlFileName);
										writer = new BufferedWriter(new FileWriter(xmlFile));
										writer.write(advSbXml.toString());
										writer.close();
										// The path is saved only after the write and close
										// succeed, since an exception in either jumps to the catch
										// block first.
										instanceDB.saveXmlPath(xmlFileName);
										//receiving data debug
										DebugListener quiescentListener = instanceMain.getDebugListener();
		    							if(quiescentListener != null){
		    								quiescentListener.serviceDebug("请求广告成功！");
		    							}
										LogUtil.d("RequestAdv", "finish save xml====");
									}
								}
								// The download is started whenever the reply was non-empty, even
								// if the directory or file could not be created.
								DownloadModuleInstance instance = DownloadModuleInstance.getInstance();
								instance.startDownload();
							}
							
						} else {
							//no sending debug
	    					DebugListener debugListener = instanceMain.getDebugListener();
	    					if(debugListener != null){
	    						debugListener.serviceDebug("请求广告失败！");
	    					}
	        				LogUtil.w("RequestAdv", "=== RequestAdv is null!");
						}
					}
				}	    	
		    	
	    	} catch (Exception e) {
	    		LogUtil.e("RequestAdv", "Exception:", e);
	    	} finally{
	    		// Closes the writer again for the case where an exception skipped the close inside
	    		// the try.
	    		if(writer !=null){
	    			try {
						writer.close();
					} catch (Exception e) {
						LogUtil.e("RequestAdv", "Exception:", e);
					}
	    		}
	    		// The flag is cleared however the try block ended, so startRequestAdv can start a
	    		// new request.
	    		RequestModuleInstance requestAdv = RequestModuleInstance.getInstance();
	    		requestAdv.setThreadFlag(false);
	    	}
		}else{
			// no request now; a later pass may ask once tasks have dropped
			RequestModuleInstance.getInstance().setThreadFlag(false);
		}
	}

}
