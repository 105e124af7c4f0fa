/*
 * Runs as a started service that, in onCreate, registers receivers for screen-on and screen-off
 * broadcasts and a listener for call-state changes, and it unregisters all three in onDestroy.
 * Each receiver and the listener is built with this service, which offers launchFrActivity to
 * bring up FrActivity in auto-launch mode and enableSystemKeyguard to turn the lock screen back
 * on. The keyguard lock is one static object created lazily by keyguardLock, so FrActivity's
 * disableKeyguard and this service's reenableKeyguard act on the same lock.
 */
package szu.fr.android;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class AndroidKeyguardLockService extends Service
{
	public static boolean screenOnFlag = false;
	public static boolean screenOffFlag = false;
	public static boolean phoneCallFlag = false;
	private final String screenOffAction = "android.intent.action.SCREEN_OFF";
	private final String screenOnAction = "android.intent.action.SCREEN_ON";
	private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver(this);
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private PhoneStateListener phoneCallListener = new PhoneCallListener(this);
	// The keyguard stays disabled until the lock that disabled it re-enables it, so FrActivity
	// and this service share one lock.
	private static KeyguardManager.KeyguardLock keyguardLock;

	/**
	 * The first call creates the lock from the application context, so the lock does not hold on
	 * to the calling activity or service; later calls return that same object whatever context is
	 * passed.
	 */
	static KeyguardManager.KeyguardLock keyguardLock(Context context)
	{
		if (keyguardLock == null)
		{
			keyguardLock = ((KeyguardManager) context.getApplicationContext().getSystemService(KEYGUARD_SERVICE)).newKeyguardLock("");
		}
		return keyguardLock;
	}

	// 本应用已在前台且为自动启动模式时不再重复启动 FrActivity
	static void launchFrActivity(AndroidKeyguardLockService service, Context context)
	{
		// Only the top task is requested; if the list comes back empty, appOnTop stays false and
		// the activity is started.
		List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) service.getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
		boolean appOnTop = false;
		if (runningTasks.size() > 0)
		{
			Log.e("debug", "包名:" + runningTasks.get(0).topActivity.getPackageName());
			appOnTop = "szu.fr.android".equals(runningTasks.get(0).topActivity.getPackageName());
		}
		// The launch is skipped only when this app's package is on top and the last onStart set
		// auto mode; an in-app session on top still gets a new auto-launch intent.
		if (appOnTop && FrActivity.launchMode != 0)
		{
			Log.e("debug", "FrActivity is running");
		}
		else
		{
			Intent intent = new Intent(context, FrActivity.class);
			// NEW_TASK is needed because the context here may be a service or receiver rather than
			// an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("FrLaunchMode", "AutoLaunchMode");
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	final void enableSystemKeyguard()
	{
		Log.e("debug", "ScreenBCR:EnableSystemKeyguard");
		// Any failure while re-enabling is logged and does not propagate out of this method.
		try
		{
			KeyguardManager.KeyguardLock keylock = keyguardLock(this);
			keylock.reenableKeyguard();
		}
		catch (Exception ex)
		{
			Log.e("debug", "EnableSystemKeyguard( ) is failed");
		}
	}

	// service接口中的方法，绑定服务时会回调此方法
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.e("", "***********onBind MyLockScreenService");
		// Binding is not supported; FrActivity and the startup receiver only start this service.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.e("", "***********onCreate registerReceiver");
		// 注册屏幕广播接收者
		IntentFilter filterOn = new IntentFilter(screenOnAction);
		// Screen on/off broadcasts reach only receivers registered in code, which is why both are
		// registered here and removed in onDestroy.
		registerReceiver(screenOnReceiver, filterOn);
		// 注册屏幕广播接收者
		IntentFilter filterOff = new IntentFilter(screenOffAction);
		registerReceiver(screenOffReceiver, filterOff);
		// 手机状态监听
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The listener is registered only for call state changes, and unregistered in onDestroy.
		telephonyManager.listen(phoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(screenOnReceiver);
		unregisterReceiver(screenOffReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneCallListener, PhoneStateListener.LISTEN_NONE);
	}

}
