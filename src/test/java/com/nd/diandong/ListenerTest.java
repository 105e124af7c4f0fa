/*
 * Feeds package and connectivity broadcasts straight into the handlers of the two singleton
 * managers. With no listener set, each handler is expected to start the service with action
 * SZJService. With a listener set, each event must instead reach the matching callback, in the
 * order the events were sent. The heard list records the callbacks and is per test, since JUnit
 * builds a new instance for each test method.
 */
package com.nd.diandong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.nd.diandong.android.AppInstallManager;
import com.nd.diandong.android.ConnManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ListenerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> heard = new ArrayList<>();

	@Test
	public void packageBroadcastsReachTheListenerOrStartTheService() {
		AppInstallManager manager = AppInstallManager.getInstance();
		// The manager is a singleton, so the listener is cleared explicitly to take the path that
		// starts the service.
		manager.setOnAppListener(null);
		manager.handlerListener(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")), app);
		// getNextStartedService hands back the first intent started on the application that has
		// not yet been read, so this checks the no-listener path started the service.
		assertEquals("SZJService", shadowOf(app).getNextStartedService().getAction());

		manager.setOnAppListener(new AppInstallManager.AppListener() {
			@Override
			public void installApp(String packageName) {
				heard.add("install " + packageName);
			}

			@Override
			public void unInstallApp(String packageName) {
				heard.add("uninstall " + packageName);
			}
		});
		manager.handlerListener(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")), app);
		manager.handlerListener(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")), app);
		// The recorded names carry the package: prefix, so the listener receives the intent's
		// whole data string rather than a bare package name.
		assertEquals(List.of("install package:com.example.game", "uninstall package:com.example.game"), heard);
	}

	@Test
	public void connectivityChangesReachTheListenerOrStartTheService() {
		ConnManager manager = ConnManager.getInstance();
		// newInstance takes the detailed state, network type, subtype, availability and state;
		// this one is a connected Wi-Fi network.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		manager.setOnConnStateChangedListener(null);
		manager.handleConnStateChanged(wifi, app);
		assertEquals("SZJService", shadowOf(app).getNextStartedService().getAction());

		manager.setOnConnStateChangedListener(new ConnManager.OnConnStateChangedListener() {
			@Override
			public void onWifiConnected(NetworkInfo info) {
				heard.add("wifi");
			}

			@Override
			public void onGprsConnected(NetworkInfo info) {
				heard.add("mobile");
			}

			@Override
			public void onDisconnected(NetworkInfo info) {
				heard.add("disconnected");
			}
		});
		manager.handleConnStateChanged(wifi, app);
		manager.handleConnStateChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED), app);
		// A mobile network in the DISCONNECTED state must reach onDisconnected rather than
		// onGprsConnected, so the state decides the callback before the type.
		manager.handleConnStateChanged(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED), app);
		assertEquals(List.of("wifi", "mobile", "disconnected"), heard);
	}
}
