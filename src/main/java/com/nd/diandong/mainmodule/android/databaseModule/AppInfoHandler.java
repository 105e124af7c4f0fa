/*
 * Runs on the Looper passed to the constructor and hands each message whose what is 1 to the
 * owner's running(); an exception from that call is logged and does not escape the handler.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;

final class AppInfoHandler extends Handler {

	public AppInfoHandler(AppInfoHandlerInstance owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			// 根据handler处理自己的队列
			switch (message.what) {
			// Any other what value falls through the switch and is ignored.
			case 1:
				owner.running();
				break;
			}
			return;
		} catch (Exception e) {
			LogUtil.e(AppInfoHandlerInstance.TAG, "statDataHandler Message Exception:", e);
		}
		return;
	}

	private AppInfoHandlerInstance owner;
}
