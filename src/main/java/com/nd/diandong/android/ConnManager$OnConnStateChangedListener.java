package com.nd.diandong.android;

import android.net.NetworkInfo;

/**
 * Exactly one of these is called per change, chosen by the same mapping as
 * ConnManager.getCurrentNetworkType.
 */
public interface ConnManager$OnConnStateChangedListener {

	public void onWifiConnected(NetworkInfo info);

	public void onGprsConnected(NetworkInfo info);

	public void onDisconnected(NetworkInfo info);

}
