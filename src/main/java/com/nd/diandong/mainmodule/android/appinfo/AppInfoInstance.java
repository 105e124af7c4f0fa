/*
 * Records app usage events (opens, exits, screen brightness, orientation changes and network
 * connections) as AppInfo rows through DBModuleInstance, and reports them to a server. One shared
 * instance holds the session start time and counters; start time plus event type pick the row that
 * later update calls change, so the insert for a row must run before its updates. sendAppInfo and
 * sendOpenNum turn records into lines of fields, compress them with Deflate, encrypt them with AES
 * under the registration secret, and post the bytes with their MD5 and length in the URL. The
 * methods that touch the database or network catch and log their own exceptions.
 */
package com.nd.diandong.mainmodule.android.appinfo;

import android.content.ContentValues;
import android.content.res.Configuration;

import com.nd.diandong.android.ConnManager;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.android.entity.AppInfo;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.connectionModule.ConnectionModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.AESUtils;
import com.nd.diandong.mainmodule.android.utils.FileUtilsSD;
import com.nd.diandong.mainmodule.android.utils.Hex;
import com.nd.diandong.mainmodule.android.utils.ObjectUtils;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;

/**
 * App info 功能处理单元
 */
public class AppInfoInstance {
	
	/**
	 * Session start in milliseconds; it is the stime of the event 6 and event 4 rows, and updates
	 * find those rows by it, so it must not change between insert and update.
	 */
	private long stime;
	/**
	 * Count written to the event 6 row: openAppTime stores it as it stands and updateAppLastTime
	 * adds one before each update.
	 */
	private int hitcount;
	/**
	 * Start of the current connection in milliseconds; together with internetType it keys the row
	 * that updateInternetTime updates.
	 */
	private long useInternetTime;
	// 0 not connected, 2 gprs, 3 wifi
	private int internetType; 
	/**
	 * Hits in the current connection: set to 1 on a new connection, raised by one on each repeat,
	 * zeroed when offline.
	 */
	private int internetHitCount;
	/**
	 * Last brightness stored, so updateAppBackgroundLight writes only when the reading changes.
	 */
	private int backgroundlight;
	public static final int SP=0;
	public static final int HP=1;
	/**
	 * Last orientation recorded, compared with Configuration.orientation; the start value 0 is
	 * ORIENTATION_UNDEFINED, so the first defined orientation always produces an event.
	 */
	private int screenType=SP;
	
	/**
	 * Created when the class loads; the methods below reach it both through getInstance and
	 * through this field directly.
	 */
	public static AppInfoInstance appInstance = new AppInfoInstance();

	public static AppInfoInstance getInstance() {
		return appInstance;
		
	}
	
	/**
	 * 获取背景亮度
	 * @return backgroundlight
	 */
	public int getBackgroundlight() {
		return backgroundlight;
	}

	/**
	 * 获取访问次数
	 * @return hitcount
	 */
	public int getHitcount() {
		return hitcount;
	}
	
	/**
	 * 获取 联网模式的访问次数
	 * @return int hits
	 */
	public int getInternetHitCount() {
		return internetHitCount;
	}
	
	public int getInternetType() {
		return internetType;
	}

	public int getScreenType() {
		return screenType;
	}

	/**
	 * 或取开始时间的毫秒数
	 * @return stime
	 */
	public long getStime() {
		return stime;
	}

	/**
	 * 获取使用 互联网的开始时间
	 * @return long timeMillions
	 */
	public long getUseInternetTime() {
		return useInternetTime;
	}

	/**
	 * Use DB module to insert App Information
	 * This programm insert App open time info to database
	 */
	public void openAppTime() {
		try{
			AppInfo appInfo = new AppInfo();
			appInfo
					.setEventtype(6);
			appInfo.setStime(appInstance.getStime());
			appInfo.setCount(appInstance.getHitcount());
			
			DBModuleInstance dbInstance = DBModuleInstance
					.getInstance();

			// save Info to Database
			dbInstance.saveAppInfo(appInfo);
		}catch(Exception e){
			LogUtil.e("AppInfoInstance", "openAppTime Exception:",e);
		}
	}

	
	public void saveBackgroundLight() {
		try{
			// A reading of -1 stores nothing and leaves backgroundlight as it was.
			int currentLight = ObjectUtils.getBackgroundLight();

			if (currentLight == -1) {
				return;
			}

			AppInfoInstance appInstance = getInstance();
			appInstance.setBackgroundlight(currentLight);

			AppInfo appInfo = new AppInfo();
			appInfo
					.setEventtype(4);
			// The brightness row shares the session stime, which is how updateAppBackgroundLight
			// finds it with type 4.
			appInfo.setStime(appInstance.getStime());
			appInfo.setCount(currentLight);

			DBModuleInstance dbInstance = DBModuleInstance
					.getInstance();

			// save Info to Database
			dbInstance.saveAppInfo(appInfo);
		}catch(Exception e){
			LogUtil.e("AppInfoInstance", "saveBackgroundLight:",e);
		}

	}
	
	public void saveExitAppTime() {
		// Exit is recorded by raising the hit count and last time of the open-time row, not by
		// inserting a row.
		updateAppLastTime();
	}
	
	/**
	 * Save Internet info
	 */
	public void saveInternetTime() {

		try {
			MainModuleInstance instance = MainModuleInstance.getInstance();

			ConnManager connManager = ConnManager.getInstance();
			// Offline, nothing is stored. If connected but neither Wi-Fi nor GPRS is reported, the
			// record keeps AppInfo's default event type and internetType keeps its old value.
			if (connManager.isConnecting(instance.getContext())) {

				AppInfo appInfo = new AppInfo();

				if (connManager.isWifiConnected(instance.getContext())) {
					appInfo
							.setEventtype(ModuleConfig.EVENTTYPEWIFI);
					AppInfoInstance.getInstance().setInternetType(ModuleConfig.EVENTTYPEWIFI);

				} else if (connManager.isGprsConnected(instance.getContext())) {
					appInfo
							.setEventtype(ModuleConfig.EVENTTYPETHREEG);
					AppInfoInstance.getInstance().setInternetType(ModuleConfig.EVENTTYPETHREEG);
				}

				// The start time is new on every call, so each call inserts its own row; start and
				// last time are both now, and the count is the in-memory hit count unchanged.
				AppInfoInstance.getInstance().setUseInternetTime(
						System.currentTimeMillis());

				appInfo
						.setStime(AppInfoInstance.getInstance()
								.getUseInternetTime());

				appInfo
						.setLasttime(System.currentTimeMillis());

				appInfo.setCount(AppInfoInstance.getInstance()
						.getInternetHitCount());

				DBModuleInstance dbInstance = DBModuleInstance
						.getInstance();

				// save Info to Database
				dbInstance.saveAppInfo(appInfo);
			}
		}
		catch(Exception e) {
			LogUtil.e("AppInfoInstance", "saveInternetTime:",e);
		}
	}
	
	/**
	 * Save the open App information
	 * If it is online mode is sent, if not inserted into the database
	 */
	public void saveOpenApp() {
		try {
			MainModuleInstance instance = MainModuleInstance.getInstance();

			// network state
			ConnManager connHandler = ConnManager.getInstance();

			// Whether the network is connected and registration has succeeded
			if (connHandler.isConnecting(instance.getContext()) && instance.isRegisterFlag()) {
				// Online and registered, the open is reported at once and no row is stored in this
				// branch.
				sendOpenNum();
			} else {

				// if no internet connection, then add to data base for

				AppInfo appInfo = new AppInfo();
				appInfo
						.setEventtype(ModuleConfig.EVENTTYPEAPPCOUNT);
				// Otherwise one open is queued with the session stime, sent later by sendAppInfo
				// as an EVENTTYPEAPPCOUNT line.
				appInfo.setCount(1);

				AppInfoInstance appInfoInstance = AppInfoInstance.getInstance();
				appInfo.setStime(appInfoInstance.getStime());

				DBModuleInstance dbInstance = DBModuleInstance
						.getInstance();

				// save Info to Database
				dbInstance.saveAppInfo(appInfo);
			}
		} catch (Exception e) {
			LogUtil.e("AppInfoInstance", "saveOpenApp Exception:",e);
		}
	}
	
	/**
	 * save phone screen events
	 */
	public void saveScreeInfo(){
		try{
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		int currentScreen = mainInstance.getContext().getResources().getConfiguration().orientation;		
		// Only a change of orientation is recorded.
		if (currentScreen != AppInfoInstance.getInstance().getScreenType()){
				AppInfo appInfo = new AppInfo();
				appInfo.setEventtype(ModuleConfig.EVENTSCREEN);
				appInfo.setStime(System.currentTimeMillis());
				appInfo.setLasttime(0L);
				// Stored before the insert, so the next call with the same orientation records
				// nothing.
				AppInfoInstance.getInstance().setScreenType(currentScreen);
				// HP is 1, the value of Configuration.ORIENTATION_PORTRAIT, so portrait gives
				// count 1 and landscape count 0; any other orientation leaves the count unset.
				if (currentScreen==AppInfoInstance.HP){
					appInfo.setCount(1);//Portrait
				}else if (currentScreen==Configuration.ORIENTATION_LANDSCAPE){
					appInfo.setCount(0);//Landscape
				}
				
				DBModuleInstance dbInstance = DBModuleInstance.getInstance();

				// save Info to Database
				dbInstance.saveAppInfo(appInfo);
			}
		}catch(Exception e){
			LogUtil.e("AppInfoInstance",  "saveScreeInfo Exception:" ,e);
		}
	
	}

	public void sendAppInfo() {

		try {

			MainModuleInstance instance = MainModuleInstance.getInstance();

			// network state
			ConnManager connHandler = ConnManager.getInstance();

			// Whether the network is connected and registration has succeeded

			if (!connHandler.isConnecting(instance.getContext()) || !instance.isRegisterFlag()) {
				// Without a connection and a registration nothing is sent and the stored rows wait
				// for a later call.
				return;
			}
			
			DBModuleInstance dbInstance = DBModuleInstance.getInstance();

			List<AppInfo> appinfoList = dbInstance.getAllAppInfo();
			
			StringBuilder sendBuffer = new StringBuilder();

			// Each record becomes one line: appsec, event type and start second, then
			// type-specific fields, joined by the two characters backslash and f; after one more
			// separator comes the FileUtilsSD.Encode "SHA" result of that text, then a newline.
			// Example: stime 12345678 ms is written as 12345.
			for (AppInfo appInfo : appinfoList) {
				StringBuilder buffer = new StringBuilder();
				// Open-time and network rows also carry the count and the last time, both times
				// divided by 1000.
				if (appInfo.getEventtype() == 6
						|| appInfo.getEventtype() == ModuleConfig.EVENTTYPEWIFI
						|| appInfo.getEventtype() == ModuleConfig.EVENTTYPETHREEG) {
					buffer
							.append(instance.getAppsec()).append(
									"\\f").append(
									appInfo.getEventtype()).append(
									"\\f").append(
									appInfo.getStime() / 1000).append(
									"\\f").append(
									appInfo.getCount())
									.append("\\f")
									.append(appInfo.getLasttime() / 1000);
					String ciphertext = FileUtilsSD.Encode(
							"SHA", buffer.toString());
					sendBuffer.append(buffer.toString()
							+ "\\f" + ciphertext + "\n");
				} else if (appInfo.getEventtype() == ModuleConfig.EVENTTYPEAPPCOUNT) {
					// An app-open row carries only appsec, type and start second, the same line
					// sendOpenNum builds.
					buffer
							.append(instance.getAppsec()).append(
									"\\f").append(
									appInfo.getEventtype()).append(
									"\\f").append(
									appInfo.getStime() / 1000);
					String ciphertext = FileUtilsSD.Encode(
							"SHA", buffer.toString());
					sendBuffer.append(buffer.toString()
							+ "\\f" + ciphertext + "\n");
				} else if (appInfo.getEventtype() == 4) {
					// Brightness rows end with the reading stored as count.
					buffer
							.append(instance.getAppsec()).append(
									"\\f").append(
									appInfo.getEventtype()).append(
									"\\f").append(
									appInfo.getStime() / 1000).append(
									"\\f").append(
									appInfo.getCount());
					String ciphertext = FileUtilsSD.Encode(
							"SHA", buffer.toString());
					sendBuffer.append(buffer.toString()
							+ "\\f" + ciphertext + "\n");
				}else if (appInfo.getEventtype() == ModuleConfig.EVENTSCREEN) {
					// Orientation rows end with the count set in saveScreeInfo.
					buffer
							.append(instance.getAppsec()).append(
									"\\f").append(
									appInfo.getEventtype()).append(
									"\\f").append(
									appInfo.getStime() / 1000).append(
									"\\f").append(
									appInfo.getCount());
					String ciphertext = FileUtilsSD.Encode(
							"SHA", buffer.toString());
					sendBuffer.append(buffer.toString()
							+ "\\f" + ciphertext + "\n");
				}
			}
			
			// No line was built, so nothing is sent and nothing is deleted.
			if ("".equals(sendBuffer.toString())) {
				return;
			}
			// The AES key is the bytes of the registration secret in the platform's default
			// charset.
			SecretKeySpec kspec = new SecretKeySpec(instance.getRegister().getSec().getBytes(), "AES");

			ByteArrayOutputStream appCache = new ByteArrayOutputStream();
			DeflaterOutputStream zipstream = new DeflaterOutputStream(appCache);
			// Text flows through the Deflater into appCache; closing the writer flushes it and
			// finishes the compressed stream, which must happen before toByteArray is read.
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(zipstream));

			pw.print(sendBuffer.toString());
			pw.close();
			zipstream.close();
			
			// The encrypted bytes form the request body; their MD5 and byte count go into the URL.
			byte[] encryptResult = AESUtils.encodeAsByteArray(
					appCache.toByteArray(), kspec);
			String result = AESUtils.toMd5(encryptResult);

			Hex.encodeHex(encryptResult);

			// network traffic count
			NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_REPORTAPPTIME,
					encryptResult.length);

			// did and appsec come from the registration and the host app; sendOpenNum builds the
			// same URL.
			String sendUrl = ModuleConfig.APPINFO_URL + "?md5="
					+ result + "&len="
					+ encryptResult.length + "&t=6&did="
					+ instance.getRegister().getDrivesId() + "&appsec="
					+ instance.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;

			HttpEntity response = ConnectionModuleInstance.getInstance()
					.sendDataToServer(sendUrl, encryptResult);

			// A null response keeps the rows for the next call; on any response every loaded row
			// is deleted, including rows of types that produced no line.
			if (null != response) {
				// if send successfully delete from database
				dbInstance.deleteAppInfo(appinfoList);
			}

		} catch (Exception e) {
			LogUtil.e("AppInfoInstance", "sendAppInfo===",e);
		}

	}

	/**
	 * Reports one app open at once, built like an EVENTTYPEAPPCOUNT line of sendAppInfo from the
	 * current stime, through the same compress, encrypt and post steps. It needs a registration
	 * because the key and device id come from it; saveOpenApp checks this before calling.
	 */
	public void sendOpenNum() {
		try{
		StringBuilder sendBuffer = new StringBuilder();

		MainModuleInstance instance = MainModuleInstance.getInstance();

		StringBuilder buffer = new StringBuilder();

		AppInfoInstance appInstance = getInstance();
		buffer
				.append(instance.getAppsec()).append(
						"\\f").append(
						ModuleConfig.EVENTTYPEAPPCOUNT).append(
						"\\f").append(
						appInstance.getStime() / 1000);
		String ciphertext = FileUtilsSD.Encode(
				"SHA", buffer.toString());
		sendBuffer.append(buffer.toString() + "\\f"
				+ ciphertext + "\n");

		SecretKeySpec kspec = new SecretKeySpec(instance.getRegister().getSec()
				.getBytes(), "AES");

		ByteArrayOutputStream appCache = new ByteArrayOutputStream();
		DeflaterOutputStream zipstream = new DeflaterOutputStream(appCache);
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(zipstream));

		pw.print(sendBuffer.toString());
		pw.close();
		zipstream.close();

		byte[] encryptResult = AESUtils.encodeAsByteArray(appCache
				.toByteArray(), kspec);
		String result = AESUtils.toMd5(encryptResult);

		Hex.encodeHex(encryptResult);

		// network traffic count
		NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_STARTAPP, encryptResult.length);

		String sendUrl = ModuleConfig.APPINFO_URL + "?md5=" + result
				+ "&len=" + encryptResult.length + "&t=6&did="
				+ instance.getRegister().getDrivesId() + "&appsec="
				+ instance.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;

		// The response is not read, and nothing is written to the database here.
		ConnectionModuleInstance.getInstance().sendDataToServer(sendUrl,
				encryptResult);

		}catch(Exception e){
			LogUtil.e("AppInfoInstance", "sendOpenNum Exception:",e);
		}

	}

	/**
	 * set brackbackground light
	 * @param bl
	 */
	public void setBackgroundlight(int bl) {
		this.backgroundlight = bl;
	}

	/**
	 * set hit counts
	 * @param count
	 */
	public void setHitcount(int count) {
		this.hitcount = count;
	}
	
	public void setInternetHitCount(int hitNum){
		this.internetHitCount = hitNum;
	}

	public void setInternetType(int internetType) {
		this.internetType = internetType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	/**
	 * set start time in millions
	 * @param stime
	 */
	public void setStime(long stime) {
		this.stime = stime;
	}
	
	/**
	 * set start time for internet
	 * @param timeMillions
	 */
	public void setUseInternetTime(long timeMillions) {
		this.useInternetTime = timeMillions;
	}

	public void updateAppBackgroundLight() {

		try {
			AppInfoInstance appInstance = AppInfoInstance.getInstance();
			int currentLight = ObjectUtils.getBackgroundLight();
			if (currentLight == -1
					|| currentLight == appInstance.getBackgroundlight()) {
				return;
			}

			DBModuleInstance dbInstance = DBModuleInstance
					.getInstance();

			// Memory is updated before the database call, so the new value stays even if the
			// update throws.
			appInstance.setBackgroundlight(currentLight);
			ContentValues dbValue = new ContentValues();

			dbValue.put("count", currentLight);

			AppInfo appInfo = new AppInfo();
			appInfo.setValues(dbValue);
			appInfo
					.setWheres("stime=? and eventtype=?");
			// Targets the type 4 row that saveBackgroundLight inserted for this session stime.
			String[] whereValues = {
					String.valueOf(appInstance.getStime()),
					"4" };
			appInfo.setWhereValues(whereValues);

			dbInstance.updateAppInfo(appInfo);
		} catch (Exception e) {
			LogUtil.e("AppInfoInstance", "updateAppBackground Exception:", e);
		}

	}
	

	public void updateAppLastTime() {

		try {
			DBModuleInstance dbInstance = DBModuleInstance
					.getInstance();
			
			// Example: hitcount 3 becomes 4, and count 4 with last time now goes to the row with
			// this stime and event type 6.
			appInstance.setHitcount(appInstance.getHitcount() + 1);

			ContentValues dbValue = new ContentValues();
			dbValue.put("lasttime", System.currentTimeMillis());
			dbValue.put("count", appInstance.getHitcount());

			AppInfo appInfo = new AppInfo();
			appInfo.setValues(dbValue);
			appInfo.setWheres("stime=? and eventtype=?");
			String[] whereValues = {
					String.valueOf(appInstance.getStime()),
					"6" };
			appInfo.setWhereValues(whereValues);

			dbInstance.updateAppInfo(appInfo);
		} catch (Exception e) {
			LogUtil.e("AppInfoInstance", "updateAppLastTime:", e);
		}

	}

	/**
	 * Update the use of internet time and hit counts
	 */
	public void updateInternetTime() {

		try {
			// Starts true and is cleared only when the connection type matches the one in memory.
			boolean saveNewRecord = true;
			MainModuleInstance instance = MainModuleInstance.getInstance();

			ConnManager connManager = ConnManager.getInstance();
			if (connManager.isConnecting(instance.getContext())) {
				if (connManager.isWifiConnected(instance.getContext())) {
					// A new or changed type starts a new period: type, start time now and hit
					// count 1, then a new row is inserted.
					if (ModuleConfig.EVENTTYPEWIFI != AppInfoInstance.getInstance()
							.getInternetType()) {
						AppInfoInstance.getInstance().setInternetType(
								ModuleConfig.EVENTTYPEWIFI);
						AppInfoInstance.getInstance().setUseInternetTime(
								System.currentTimeMillis());
						AppInfoInstance.getInstance().setInternetHitCount(1);
					} else {
						saveNewRecord = false;
					}

				} else if (connManager.isGprsConnected(instance.getContext())) {
					if (ModuleConfig.EVENTTYPETHREEG != AppInfoInstance
							.getInstance().getInternetType()) {
						AppInfoInstance.getInstance().setInternetType(
								ModuleConfig.EVENTTYPETHREEG);
						AppInfoInstance.getInstance().setUseInternetTime(
								System.currentTimeMillis());
						AppInfoInstance.getInstance().setInternetHitCount(1);
					} else {
						saveNewRecord = false;
					}
				}

				// Also true when connected but neither Wi-Fi nor GPRS; the row is then inserted
				// with the type, start time and count already in memory.
				if (saveNewRecord) {
					AppInfo appInfo = new AppInfo();

					appInfo.setEventtype(AppInfoInstance.getInstance()
							.getInternetType());
					appInfo.setStime(AppInfoInstance.getInstance()
							.getUseInternetTime());
					appInfo.setLasttime(System.currentTimeMillis());
					// The new record starts at the hit count in memory, just set to 1.
					appInfo.setCount(AppInfoInstance.getInstance().getInternetHitCount());

					DBModuleInstance dbInstance = DBModuleInstance
							.getInstance();
					dbInstance.saveAppInfo(appInfo);
				} else {

					DBModuleInstance dbInstance = DBModuleInstance
							.getInstance();
					// Same type as before. Example: count 2 becomes 3, and the row keyed by start
					// time and type gets count 3 and last time now.
					AppInfoInstance.getInstance().setInternetHitCount(
							AppInfoInstance.getInstance().getInternetHitCount() + 1);

					ContentValues dbValue = new ContentValues();
					dbValue.put("lasttime", System.currentTimeMillis());
					dbValue.put("count",
							AppInfoInstance.getInstance().getInternetHitCount());

					AppInfo appInfo = new AppInfo();
					appInfo.setValues(dbValue);
					appInfo
							.setWheres("stime=? and eventtype=?");
					String[] whereValues = {
							String.valueOf(AppInfoInstance.getInstance()
									.getUseInternetTime()),
							String.valueOf(AppInfoInstance.getInstance()
									.getInternetType()) };
					// The record of this connection gets the new hit count and last time.
					appInfo.setWhereValues(whereValues);
					dbInstance.updateAppInfo(appInfo);
				}
			} else { // reset when offline
				// Offline clears type, count and start time, so the next connection of either type
				// counts as a change and inserts a new row.
				if (AppInfoInstance.getInstance().getInternetType() != 0) {
					AppInfoInstance.getInstance().setInternetType(0);
					AppInfoInstance.getInstance().setInternetHitCount(0);
					AppInfoInstance.getInstance().setUseInternetTime(0);
				}
			}

		} catch(Exception e) {
			LogUtil.e("AppInfoInstance", "updateInternetTime:", e);
		}
	}


}
