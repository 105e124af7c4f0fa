package com.nd.diandong;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ClassLoadHandler extends Handler {

	private SZJClassLoad_embeded embeddedLoader;

	/**
	 * 在指定的Looper上执行模块加载
	 */
	public ClassLoadHandler(SZJClassLoad_embeded embeddedLoader, Looper looper) {
		super(looper);
		this.embeddedLoader = embeddedLoader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Dispatches on arg1, not on what. Only 1 starts class loading, and it runs on the looper
		// passed to the constructor, whose thread ends once the modules are loaded.
		switch (msg.arg1) {
		case 1:
			embeddedLoader.startClassLoad();
			getLooper().quit();
			break;
		default:
			break;
		}
	}

}
