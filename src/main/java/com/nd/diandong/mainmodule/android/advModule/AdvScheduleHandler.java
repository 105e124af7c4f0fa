package com.nd.diandong.mainmodule.android.advModule;

import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.mainmodule.android.MainModuleInstance;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 广告时间控制
 */
public class AdvScheduleHandler {
	private HandlerThread handlerThread = new HandlerThread("handler_thread");

	private Looper looper;

	private ScheduleMessageHandler messageHandler;

	/**
	 * Starts a dedicated looper thread so scheduled start and stop messages are handled off the
	 * caller's thread; each instance owns its own thread until stop() is called.
	 */
	public AdvScheduleHandler() {
		handlerThread.start();
		looper = handlerThread.getLooper();
		messageHandler = new ScheduleMessageHandler(this, looper);
	}

	/**
	 * Add to the list of timed advertising that is currently playing
	 * 
	 * @param taskAdv
	 */
	public void addTaskList(TaskAdv taskAdv) {
		// Appends to the shared timer list, creating it when absent, then queues the task's own
		// removal so every added task is also scheduled to leave the list.
		MainModuleInstance m = MainModuleInstance.getInstance();
		List<TaskAdv> taskAppendList = m.getTaskAdvTimer();

		if (taskAppendList == null) {
			taskAppendList = new ArrayList<TaskAdv>();
		}

		taskAppendList.add(taskAdv);
		m.setTaskAdvTimer(taskAppendList);

		stopTaskAdvTimer(taskAdv);
	}

	/**
	 * Remove from the list of timed advertising
	 * 
	 * @param taskAdv
	 */
	public void removeTaskList(TaskAdv taskAdv) {
		// A null list is stored back unchanged, so removing from an empty scheduler leaves the
		// timer list null.
		MainModuleInstance m = MainModuleInstance.getInstance();
		List<TaskAdv> taskAppendList = m.getTaskAdvTimer();

		if (taskAppendList != null) {
			taskAppendList.remove(taskAdv);
		}

		m.setTaskAdvTimer(taskAppendList);
	}

	/**
	 * Schedule the start of a timed advertising task by its stime
	 * 
	 * @param taskAdv
	 */
	public void startTask(TaskAdv taskAdv) {
		Calendar currentCal = Calendar.getInstance();

		// The day's start; milliseconds are left as they were.
		currentCal.set(Calendar.HOUR_OF_DAY, 0);

		currentCal.set(Calendar.MINUTE, 0);

		currentCal.set(Calendar.SECOND, 0);

		long currentTime = currentCal.getTimeInMillis();

		// only tasks whose period contains the current time are scheduled
		if (currentTime >= taskAdv.getPetime()
				|| currentTime <= taskAdv.getPstime()) {
			return;
		}

		long currentDatetime = System.currentTimeMillis();
		// When the start offset has already passed, the task goes straight into the list and only
		// its removal is queued.
		if (currentDatetime > taskAdv.getStime() + taskAdv.getPstime()) {

			MainModuleInstance m = MainModuleInstance.getInstance();
			List<TaskAdv> taskAppendList = m.getTaskAdvTimer();
			if (taskAppendList == null) {
				taskAppendList = new ArrayList<TaskAdv>();
			}

			// The list is changed in place but never stored back with setTaskAdvTimer, so a newly
			// created list is lost here.
			taskAppendList.add(taskAdv);
			stopTaskAdvTimer(taskAdv);

		} else {

			Message message = Message.obtain();

			Bundle bundle = new Bundle();
			bundle.putSerializable("taskAdv", taskAdv);
			message.setData(bundle);
			message.arg1 = 1;

			// sendMessageDelayed takes a delay relative to now: the time left until the day's
			// start plus stime.
			messageHandler.sendMessageDelayed(message, currentTime
					+ taskAdv.getStime() - System.currentTimeMillis());
		}

	}

	/**
	 * Quitting the looper ends the thread; pending start and stop messages are discarded and later
	 * sends to this handler are not delivered.
	 */
	public void stop() {
		if (looper != null) {
			looper.quit();
			looper = null;
		}
	}

	/**
	 * Schedule the removal of a timed advertising task by its etime
	 * 
	 * @param taskAdv
	 */
	public void stopTaskAdvTimer(TaskAdv taskAdv) {

		Calendar currentCal = Calendar.getInstance();

		currentCal.set(Calendar.HOUR_OF_DAY, 0);

		currentCal.set(Calendar.MINUTE, 0);

		currentCal.set(Calendar.SECOND, 0);

		long currentTime = currentCal.getTimeInMillis();

		Message message = Message.obtain();

		Bundle bundle = new Bundle();
		bundle.putSerializable("taskAdv", taskAdv);
		message.setData(bundle);

		message.arg1 = 2;

		// Same delay calculation as startTask, using etime as the offset.
		messageHandler.sendMessageDelayed(message, currentTime
				+ taskAdv.getEtime() - System.currentTimeMillis());

	}
}
