/*
 * Classifies network state into three codes (none, mobile, Wi-Fi) and reports changes to a single
 * listener. getCurrentNetworkType reads the active network from the system, while
 * handleConnStateChanged classifies the NetworkInfo it is handed; both go through networkTypeOf.
 * With no listener set, a change starts the SZJService service instead of notifying anyone.
 */
package com.nd.diandong.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监测类，单实例。
 * 
 */
public class ConnManager {

	public static final int NETWORK_TYPE_NONE = 0;
	public static final int NETWORK_TYPE_GPRS = 1;
	public static final int NETWORK_TYPE_WIFI = 2;

	private static final ConnManager instance;
	private OnConnStateChangedListener connStateListener;

	static {
		instance = new ConnManager();
	}

	private ConnManager() {
	}

	/**
	 * CONNECTING counts as connected, so a link still coming up already reports its type; any
	 * non-Wi-Fi type, such as Ethernet, maps to NETWORK_TYPE_GPRS, and null or any other state
	 * maps to NETWORK_TYPE_NONE.
	 */
	private static int networkTypeOf(NetworkInfo info) {
		int netType;
		if (info != null) {
			NetworkInfo.State state = info.getState();
			if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
				if (info.getType() == ConnectivityManager.TYPE_WIFI) {
					netType = NETWORK_TYPE_WIFI;
				} else {
					netType = NETWORK_TYPE_GPRS;
				}
			} else {
				netType = NETWORK_TYPE_NONE;
			}
		} else {
			netType = NETWORK_TYPE_NONE;
		}
		return netType;
	}

	public static ConnManager getInstance() {
		return instance;
	}

	public int getCurrentNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return networkTypeOf(info);
	}

	public void handleConnStateChanged(NetworkInfo info, Context context) {
		// info is dereferenced before any check, so callers must pass a non-null NetworkInfo here,
		// unlike networkTypeOf, which accepts null.
		LogUtil.v("ConnManager", info.toString());
		// Reading the field once into a local keeps the null check and the callback on the same
		// listener object.
		OnConnStateChangedListener listener = connStateListener;
		if (listener == null) {
			context.startService(new Intent("SZJService"));
		} else {
			switch (networkTypeOf(info)) {
			case NETWORK_TYPE_NONE:
				LogUtil.w("ConnManager", "Lost connection!");
				listener.onDisconnected(info);
				break;
			case NETWORK_TYPE_GPRS:
				LogUtil.i("ConnManager", "GPRS is connecting...");
				listener.onGprsConnected(info);
				break;
			case NETWORK_TYPE_WIFI:
				LogUtil.i("ConnManager", "Wi-Fi is connecting...");
				listener.onWifiConnected(info);
				break;
			default:
			}
		}
	}

	public boolean isConnecting(Context context) {
		return getCurrentNetworkType(context) != NETWORK_TYPE_NONE;
	}

	public boolean isGprsConnected(Context context) {
		return getCurrentNetworkType(context) == NETWORK_TYPE_GPRS;
	}

	public boolean isWifiConnected(Context context) {
		return getCurrentNetworkType(context) == NETWORK_TYPE_WIFI;
	}

	public void setOnConnStateChangedListener(
			OnConnStateChangedListener connStateListener) {
		this.connStateListener = connStateListener;
	}

	public interface OnConnStateChangedListener {

		public void onWifiConnected(NetworkInfo info);

		public void onGprsConnected(NetworkInfo info);

		public void onDisconnected(NetworkInfo info);

	}
}
