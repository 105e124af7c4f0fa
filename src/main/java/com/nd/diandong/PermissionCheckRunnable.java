/*
 * Posts an empty message to PermissionJudge's handler; the constructor argument is ignored.
 */
package com.nd.diandong;

final class PermissionCheckRunnable implements Runnable {

	PermissionCheckRunnable(PermissionJudge judge) {
	}

	@Override
	public final void run() {
		PermissionJudge.handler.sendMessage(PermissionJudge.handler
				.obtainMessage());
	}
}
