/*
 * Registration runs on a background thread. run calls register once per try. register builds a
 * request XML of device marks, deflates it, encrypts it, and posts it with the encrypted length
 * and MD5 in the URL. It then decrypts and inflates the reply and takes the did and sec from it. A
 * complete reply is saved to the database, set on the main module instance, and marks that
 * instance registered. stop sets the flag and interrupts the thread, so a pending sleep between
 * tries ends at once.
 */
package com.nd.diandong.mainmodule.android.registerModule;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.connectionModule.ConnectionModuleInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;
import com.nd.diandong.mainmodule.android.utils.AESUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Registers the device with the ad service on its own thread: the device marks go out as deflated
 * XML encrypted with the default sec, and the answer's did and sec are stored. Tries up to the main
 * module's try count, TRYAGAINTIME apart, until registered, stopped or destroyed.
 */
public class RegisterThread implements Runnable {
	/**
	 * Declared volatile so the loop condition sees a stop made on another thread without locking.
	 */
	private volatile boolean stopped = false;
	private Thread thread;

	public void start() {
		// Each start makes a new thread and overwrites this field, so stop interrupts only the
		// thread from the most recent start.
		thread = new Thread(this, "RegisterThread");
		thread.start();
	}

	public void stop() {
		stopped = true;
		if (thread != null) {
			thread.interrupt();
		}
	}

	@Override
	public void run() {
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		try {
			// The try count, stop flag and destroy flag are rechecked before every try. With a try
			// count of 3 and every request failing, register runs three times, with a sleep after
			// each failure.
			for (int i = 0; i < mainInstance.getTryRegisterNum() && !stopped && !mainInstance.isDestoryFlag(); i++) {
				if (register()) {
					break;
				}
				Thread.sleep(ModuleConfig.TRYAGAINTIME);
			}
		} catch (InterruptedException e) {
			LogUtil.d("registerModule", "register thread stopped");
		} finally {
			// Cleared in finally, so the flag drops on success, on exhausted tries and on
			// interrupt alike.
			RegisterModuleInstance.getInstance().setThreadFlag(false);
		}
	}

	private boolean register() {
		MainModuleInstance mainInstance = MainModuleInstance.getInstance();
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			sb.append("<request><device>");
			sb.append("<androidid>").append(AndroidMark.getAndroidId()).append("</androidid>");
			sb.append("<imei>").append(AndroidMark.getPhoneIMEI()).append("</imei>");
			sb.append("<imsi>").append(AndroidMark.getIMSIByGSM()).append("</imsi>");
			sb.append("<mac>").append(AndroidMark.getWIFIMac()).append("</mac>");
			sb.append("<language>").append(AndroidMark.getLanguage()).append("</language>");
			sb.append("</device><register/></request>");
			// The same key encrypts the request and decrypts the reply.
			SecretKeySpec passKey = new SecretKeySpec(ModuleConfig.DEFAULTSEC.getBytes(), "AES");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			PrintWriter dpw = new PrintWriter(new OutputStreamWriter(new DeflaterOutputStream(bos)));
			dpw.print(sb.toString());
			// Closing the writer flushes it and finishes the deflate stream. Reading bos before
			// this would give incomplete compressed data.
			dpw.close();
			byte[] b = AESUtils.encodeAsByteArray(bos.toByteArray(), passKey);
			// md5 and len describe the encrypted bytes b, not the plain XML.
			String url = ModuleConfig.REGISTER_URL + "?md5=" + AESUtils.toMd5(b) + "&len=" + b.length + "&t=3&appsec="
					+ mainInstance.getAppsec() + "&sv=" + ModuleConfig.CURRENTVERSION;
			NetTrafficMointor.addRow(NetTrafficMointor.OPERA_UP, NetTrafficMointor.NODE_DEVICEREGISTER, b.length);
			HttpEntity httpEntity = ConnectionModuleInstance.getInstance().sendDataToServer(url, b);
			// No response body counts as a failed try, and the loop sleeps and retries.
			if (httpEntity == null) {
				return false;
			}
			InputStream is = httpEntity.getContent();
			ByteArrayOutputStream respBos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int readLen;
			while ((readLen = is.read(buf)) != -1) {
				respBos.write(buf, 0, readLen);
			}
			NetTrafficMointor.addRow(NetTrafficMointor.OPERA_DOWN, NetTrafficMointor.NODE_DEVICEREGISTER, respBos.size());
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// The reply is decrypted first and then inflated, the reverse of the order used to
			// build the request.
			parser.setInput(new InflaterInputStream(new ByteArrayInputStream(AESUtils.decodeAsByte(respBos.toByteArray(), passKey))), "UTF-8");
			Register register = new Register();
			// A repeated did or sec tag overwrites the earlier value, so the last one in the reply
			// wins.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "did".equals(parser.getName())) {
					register.setDrivesId(parser.nextText());
				} else if (event == XmlPullParser.START_TAG && "sec".equals(parser.getName())) {
					register.setSec(parser.nextText());
				}
			}
			// Both values are required. A reply missing either counts as a failed try, and nothing
			// is stored.
			if (register.getDrivesId() == null || register.getSec() == null) {
				return false;
			}
			register.setAndroidId(AndroidMark.getAndroidId());
			register.setDistributorId(mainInstance.getAppsec());
			register.setRegister_time(System.currentTimeMillis());
			DBModuleInstance.getInstance().saveRegister(register);
			mainInstance.setRegister(register);
			mainInstance.setRegisterFlag(true);
			return true;
		} catch (Exception e) {
			LogUtil.e("registerModule", "register failed:", e);
			return false;
		}
	}
}
