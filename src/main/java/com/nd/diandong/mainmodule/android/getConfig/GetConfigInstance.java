/*
 * Fetches the SDK configuration from the server, unwraps it and stores it through
 * DBModuleInstance, and loads the stored switch rate into MainModuleInstance. start() runs only
 * once MainModuleInstance reports a registration and ConnManager reports a connection. It builds
 * the request from the registered device id and the app secret, and records request and response
 * sizes in NetTrafficMointor. The response body is AES-decrypted with a key made from the
 * registration's secret, inflated, and then parsed by parseConfigXml into SdkConfig objects that
 * each carry their SizeNO mappings. loadSdkConfigSwitchRate writes -1 into MainModuleInstance when
 * the table holds no configuration.
 */
package com.nd.diandong.mainmodule.android.getConfig;

import android.content.ContentValues;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.SizeNO;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.connectionModule.ConnectionModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.AESUtils;
import com.nd.diandong.mainmodule.android.utils.ObjectUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetConfigInstance {

	private static GetConfigInstance instance = new GetConfigInstance();
	/**
	 * Only read and written through the accessors below; nothing in this class checks it.
	 */
	private boolean startGetConfig = false;

	public static GetConfigInstance getInstance() {
		return instance;
	}

	public void loadSdkConfigSwitchRate() {
		DBModuleInstance dbInstance = DBModuleInstance.getInstance();
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		SdkConfig sdkconfig = dbInstance.getAllSdkConfig();
		if (sdkconfig == null) {
            mainInstance.setSdkConfigSwitchAdRate(-1);        
		}else{
			mainInstance.setSdkConfigSwitchAdRate(sdkconfig.getSwitchadrate());
		}
	}

	public boolean isStartGetConfig() {
		return startGetConfig;
	}

	public void setStartGetConfig(boolean startGetConfig) {
		this.startGetConfig = startGetConfig;
	}

	/**
	 * Runs one fetch synchronously on the caller's thread. Network, decryption, parse and storage
	 * exceptions are all caught and logged here, so an exception thrown before the save step
	 * leaves the stored configuration as it was.
	 */
	public void start() {

		MainModuleInstance mainInstance = MainModuleInstance.getInstance();

		try {

			
			ConnectionModuleInstance connInstance = ConnectionModuleInstance
					.getInstance();
			
			ConnManager connManager=ConnManager.getInstance();

			// Both checks return silently. Without a registration there is no device id or secret
			// to build the URL and key from, and without a connection the fetch waits for the next
			// call.
			if (mainInstance.isRegisterFlag()) {
				if(!connManager.isConnecting(mainInstance.getActivity()))
				{
					return;
				}
			}else{
				return;
			}

			String getConfigUrl = ModuleConfig.GETCONFIG + "?did="
					+ mainInstance.getRegister().getDrivesId() + "&t=7&appsec="
					+ mainInstance.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;

			// The upload traffic counted is the URL length, because the request body sent below is
			// empty.
			NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_REQUESTCONFIG,
					getConfigUrl.length());

			// A null entity means no response was obtained, and then nothing is parsed or stored.
			HttpEntity httpEntity = connInstance.sendDataToServer(
					getConfigUrl, "".getBytes());

			if (httpEntity != null) {
				InputStream inputStream = httpEntity.getContent();

				// HttpEntity.getContentLength returns a negative value when the server sends no
				// length, and that value is recorded unchanged.
				NetTrafficMointor.addRow(NetTrafficMointor.OPERA_DOWN, NetTrafficMointor.NODE_DOWNLOADCONFIG,
						httpEntity.getContentLength());

				SecretKeySpec keySpec = new SecretKeySpec(mainInstance.getRegister().getSec().getBytes(), "AES");

				BufferedInputStream bis = new BufferedInputStream(inputStream);
				ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();

				// read until the whole body is in the buffer
				byte[] buffer = new byte[4096];
				int count;
				while ((count = bis.read(buffer)) != -1) {
					bodyStream.write(buffer, 0, count);
				}
				// The body is read fully into memory before decryption, because the cipher works
				// on the complete byte array.
				byte[] result = bodyStream.toByteArray();

				// Decryption comes before inflation: the payload is a zlib-compressed stream that
				// was then encrypted, so the layers are removed in reverse order.
				byte[] temp = AESUtils.decodeAsByte(result, keySpec);

				List configList = parseConfigXml(new InflaterInputStream(
						new ByteArrayInputStream(temp)));

				// 保存
				DBModuleInstance dbInstance = DBModuleInstance.getInstance();

				// With an existing configuration, the row with id 1 is updated in place; otherwise
				// the parsed list is inserted through saveSdkConfig.
				if (dbInstance.getAllSdkConfig() != null) {
					ContentValues values = new ContentValues();
					for (Iterator iterator = configList.iterator(); iterator
							.hasNext();) {
						SdkConfig sdkConfig = (SdkConfig) iterator.next();

						values.put("sdkfeature",
								sdkConfig.getSdkfeature());
						values.put("switchadrate",
								sdkConfig.getSwitchadrate());
						values.put("enteradinterval",
								sdkConfig.getEnteradinterval());
						values.put("reportinterval",
								sdkConfig.getReportinterval());
						values.put("acquireinterval",
								sdkConfig.getAcquireinterval());
						values.put("op", sdkConfig.getOp());
						values.put("name", sdkConfig.getName());
						values.put("fileId",
								sdkConfig.getFileId());
						values.put("insertDate",
								sdkConfig.getInsertDate());

					}
					dbInstance.updateTable("sdkconfig", values,
							"id=?", new String[] { "1" });
				} else {
					dbInstance.saveSdkConfig(configList);
				}

				// Size mappings are stored after the configuration rows, once per parsed
				// configuration, whichever branch ran above.
				for (Iterator iterator = configList.iterator(); iterator
						.hasNext();) {
					SdkConfig sdkConfig = (SdkConfig) iterator.next();
					dbInstance.saveSizeNo(sdkConfig.getSizeNOList());
				}

			}

		} catch (Exception e) {
			LogUtil.e("GetConfigInstance", "getConfigError:", e);
		}

	}

	/**
	 * Makes one pass over the pull-parser events. A configuration start tag opens a new SdkConfig,
	 * a mapping start tag opens a new SizeNO, and leaf tags fill the current object through
	 * nextText. Text that is not numeric makes Integer.parseInt throw, which ends parsing; the
	 * catch then returns the configurations completed so far.
	 */
	private static List parseConfigXml(InputStream inputStream) {
		List list = new ArrayList();
		try {
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory
					.newInstance();
			XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
			xmlPullParser.setInput(inputStream, "UTF-8");
			int eventCode = xmlPullParser.getEventType();
			String tagName = "";

			SdkConfig sdkConfig = null;
			SizeNO sizeNO=null;
			// Each configuration gets the mappings read since the previous one ended.
			List sizeNOList = new ArrayList();
			Date now=new Date();
			
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events; each comparison puts the literal first, so a
				// null name matches no branch and throws nothing.
				tagName = xmlPullParser.getName();
				switch (eventCode) {
				case XmlPullParser.START_TAG:

					if ("configuration".equals(tagName)) {
						sdkConfig =  new SdkConfig();
					} else if("mapping".equals(tagName)){
						sizeNO=new SizeNO();
					}else if("sizeno".equals(tagName)){
						sizeNO.setSizeno(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
					}else if("width".equals(tagName)){
						if(sdkConfig!=null){
							sizeNO.setWidth(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("height".equals(tagName)){
						if(sdkConfig!=null){
							sizeNO.setHeight(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("reportinterval".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setReportinterval(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("acquireinterval".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setAcquireinterval(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("op".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setOp(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("name".equals(tagName)){
						if(sdkConfig!=null){
							// The fallback passed here is the text "null", not a null reference.
							sdkConfig.setName(ObjectUtils.getValue(xmlPullParser.nextText(), "null"));
						}
					}else if("id".equals(tagName)){
						if(sdkConfig!=null){
							// The id element fills fileId on the configuration object.
							sdkConfig.setFileId(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("sdkfeature".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setSdkfeature(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("switchadrate".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setSwitchadrate(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}else if("enteradinterval".equals(tagName)){
						if(sdkConfig!=null){
							sdkConfig.setEnteradinterval(Integer.parseInt(ObjectUtils.getValue(xmlPullParser.nextText(), "0")));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// A mapping joins the pending list only when it closes, so it belongs to the
					// configuration whose end tag comes next.
					if ("mapping".equals(tagName)) {
					   sizeNOList.add(sizeNO);
					}
					
				  // Example: a configuration holding two mappings yields one SdkConfig with a
				  // two-element list. The list is then replaced, so the next configuration starts
				  // with no mappings.
				  if ("configuration".equals(tagName) && sdkConfig!=null) {
						sdkConfig.setSizeNOList(sizeNOList);
						list.add(sdkConfig);
						sizeNOList = new ArrayList();
				  } 
				break;
				}
				eventCode = xmlPullParser.next();
			}
			
			sdkConfig.setInsertDate(now.getTime());
			
		} catch (Exception e) {
			LogUtil.e("GetConfigInstance", "getXmlInfo Error:", e);
		}

		return list;

	}

}
