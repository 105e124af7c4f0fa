/*
 * Singleton wrapper that posts a byte payload to a URL through a fresh ConnectionManager and
 * returns its response entity, logging any exception and returning null instead.
 */
package com.nd.diandong.mainmodule.android.connectionModule;

import com.nd.diandong.android.LogUtil;

import org.apache.http.HttpEntity;

public class ConnectionModuleInstance {
    private static String TAG = "ConnectionModuleInstance";
    private static ConnectionModuleInstance instance = new ConnectionModuleInstance();
    public static ConnectionModuleInstance getInstance(){
        return instance;
    }
    public HttpEntity sendDataToServer(String url, byte[] data){
        HttpEntity httpEntity = null;
        try {
            // A new manager per call behaves like the shared one, since ConnectionManager keeps
            // only static state.
            ConnectionManager m = new ConnectionManager();
            httpEntity = m.sendData(url, data);
        } catch (Exception e) {
            LogUtil.e(TAG, "EXCEPTION:", e);
        }
        return httpEntity;
    }

}
