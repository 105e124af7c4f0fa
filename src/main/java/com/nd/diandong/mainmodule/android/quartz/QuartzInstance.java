/*
 * Runs the periodic task loop on its own HandlerThread. start() creates the thread, binds a
 * QuartzMessageHandler to its looper and sends the first arg1 == 1 message. stop() quits that
 * looper so that no further queued messages run.
 */
package com.nd.diandong.mainmodule.android.quartz;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class QuartzInstance {

	private HandlerThread handlerThread;
	private Looper looper;
	private static QuartzInstance instance = new QuartzInstance();
	private Message message;
	QuartzMessageHandler handler;

	public static QuartzInstance getInstance() {
		return instance;
	}

	public void start() {
		handlerThread = new HandlerThread("handler_thread");
		handlerThread.start();
		// HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
		// handler below is never built with a null looper.
		looper = handlerThread.getLooper();

		handler = new QuartzMessageHandler(this, looper);

		message = handler.obtainMessage();

		message.arg1 = 1;
		message.sendToTarget();
	}

	public void stop() {
		if (this.looper != null) {
			this.looper.quit();
			this.looper = null;
		}
	}
}
