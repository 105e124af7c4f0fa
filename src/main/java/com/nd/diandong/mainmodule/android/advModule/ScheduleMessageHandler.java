/*
 * Runs on the scheduler's looper thread and turns delayed messages into list changes: arg1 1 adds
 * the task stored under "taskAdv" to the timer list, arg1 2 removes it, and any other value does
 * nothing.
 */
package com.nd.diandong.mainmodule.android.advModule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.entity.TaskAdv;

final class ScheduleMessageHandler extends Handler{
	private AdvScheduleHandler scheduler;
	public ScheduleMessageHandler(AdvScheduleHandler scheduler, Looper looper){
		super(looper);
		this.scheduler = scheduler;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		Bundle bundle = msg.getData();

		TaskAdv taskAdv = (TaskAdv)bundle.getSerializable("taskAdv");

		switch (msg.arg1) {
			case 1:
				scheduler.addTaskList(taskAdv);
				break;
			case 2:
				scheduler.removeTaskList(taskAdv);
				break;
			default:
				break;
		}
	}
}
