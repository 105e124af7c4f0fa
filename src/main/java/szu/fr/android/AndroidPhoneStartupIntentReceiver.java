/*
 * On each broadcast it receives, it starts the keyguard service and then opens FrActivity in its
 * own task with the AutoLaunchMode extra.
 */
package szu.fr.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/*
 * 	广播接收者：AndroidPhoneStartupIntentReceiver
 *  描述：启动锁屏服务，并以自动启动模式打开 FrActivity
 */
public class AndroidPhoneStartupIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("debug", "AndroidPhoneStartupIntentReceiver");

		Intent myservice = new Intent(context, AndroidKeyguardLockService.class);
		context.startService(myservice);

		Intent myappintent = new Intent(context, FrActivity.class);
		// A receiver's context is not an activity, so startActivity needs NEW_TASK here.
		myappintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putString("FrLaunchMode", "AutoLaunchMode");
		myappintent.putExtras(bundle);
		context.startActivity(myappintent);
	}
}
