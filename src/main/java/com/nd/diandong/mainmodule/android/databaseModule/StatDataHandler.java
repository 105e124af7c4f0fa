/*
 * Runs on the Looper passed to the constructor and forwards each message whose what is 1 to the
 * owner's running(); an exception is logged, so handleMessage returns normally and the looper
 * keeps going.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;

final class StatDataHandler extends Handler {
 
	public StatDataHandler(StatDataHandlerInstance owner, Looper looper) {
		super(looper);
		this.owner = owner;
	}
 
	@Override
	public final void handleMessage(Message message) {
		try {
			//根据handler处理自己的队列
			switch(message.what) {
            // Messages with any other what value are dropped without effect.
            case 1 :
            	owner.running();
            	break;
            }
		}
		catch(Exception e) {
			LogUtil.e(StatDataHandlerInstance.logTag, "statDataHandler Message Exception:", e);
		}
	}
	
	private StatDataHandlerInstance owner;

}
