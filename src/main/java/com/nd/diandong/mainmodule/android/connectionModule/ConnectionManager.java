/*
 * Sends a byte array as an HTTP POST body and returns the response entity only when the server
 * answers 200; every other outcome yields null. sendData logs the URL and calls the static
 * postData, which builds a new HttpClient with 30-second connect and read timeouts on every call.
 * A socket timeout leads to up to three delayed retries, and a protocol error restarts
 * registration when the main module's register flag is set.
 */
package com.nd.diandong.mainmodule.android.connectionModule;

import com.nd.diandong.android.DebugListener;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.registerModule.RegisterModuleInstance;

import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class ConnectionManager {
	
	private static String TAG = "ConnectionModule";
	/**
	 * Built eagerly at class load; with no declared constructor, new ConnectionManager() still
	 * works, and all state here is static.
	 */
	private static ConnectionManager instance = new ConnectionManager();
	public static ConnectionManager getInstance(){
		return instance;
	}
	
	private static HttpEntity postData(String url, byte[] data) {
		HttpResponse response = null;
		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000;  
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
        int timeoutSocket = 30000;  
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket); 
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		// Turning off Expect: 100-continue makes the client send the body at once instead of
		// waiting for an interim reply from the server.
		httppost.getParams().setBooleanParameter(
		"http.protocol.expect-continue", false);

		// Building the entity sits outside the try, so an exception here reaches the catch in
		// sendData instead.
		ByteArrayEntity bae = new ByteArrayEntity(data);
		httppost.setEntity(bae);

		try  {
			response = httpclient.execute(httppost);
		} catch  (ClientProtocolException e) {
			LogUtil.e(TAG, "ClientProtocolException:", e);
			if(MainModuleInstance.getInstance().isRegisterFlag()){
				RegisterModuleInstance.getInstance().restartRegister();
			}
		} catch(SocketTimeoutException e){
			DebugListener debugListener = MainModuleInstance.getInstance().getDebugListener();
			if(debugListener != null){
				debugListener.serviceDebug("发送数据出现TIMEOUT!");
			}
			// retry up to three times, waiting 10 seconds before each attempt
			// Each retry reuses the same client and request. On success the loop breaks, and after
			// three failures response stays null and the method returns null.
			for(int i=0; i<3; i++){
				try{
					// The sleep blocks the calling thread, so three failing retries add 30 seconds
					// of waiting on top of the attempts themselves; an interrupted sleep counts as
					// a failed try.
					Thread.sleep(10000);
					response = httpclient.execute(httppost);
					break;
				}catch(Exception e0){
					LogUtil.e(TAG, "SocketTimeoutException Data(try again):", e0);
				}
			}
			// Logged after the retries whether or not one of them succeeded.
			LogUtil.e(TAG, "SocketTimeoutException", e);
		} catch (Exception e) {
			LogUtil.e(TAG, "send Data", e);
		}
		HttpEntity responseEntity = null;
		if (response != null) {
			DebugListener debugListener = MainModuleInstance.getInstance().getDebugListener();
			if(debugListener != null){
				debugListener.serviceDebug("当前服务器返回码是:" + response.getStatusLine().getStatusCode());
			}
			LogUtil.d(TAG, "code==" + response.getStatusLine().getStatusCode());
			// For any other status the entity is left unread and null is returned, so callers
			// cannot tell an HTTP error from a network failure.
			if(response.getStatusLine().getStatusCode() == 200) {
				responseEntity = response.getEntity();
			} else if(response.getStatusLine().getStatusCode() == 303 && "50003".equals("")) {
				RegisterModuleInstance.getInstance().restartRegister();
			}
		}else{
			LogUtil.w(TAG, "++++++ response is null.");
		}
		return responseEntity;
	}
	
	/**
	 * Catches anything postData throws, so callers only ever see a returned entity or null.
	 */
	public HttpEntity sendData(String url, byte[] data){
		LogUtil.d(TAG, "url==" + url);
		HttpEntity httpEntity = null;
		try {
			httpEntity = postData(url, data);
		} catch (Exception e) {
			LogUtil.e(TAG, "sendRegisterDataException:", e);
		}
		LogUtil.d("ConnectionModule", "httpEntity====" + httpEntity);
		return httpEntity;
	}
}
