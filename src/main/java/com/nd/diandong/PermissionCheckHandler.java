/*
 * Runs the permission check for any message, on this handler's thread, against the context held
 * statically in PermissionJudge.
 */
package com.nd.diandong;

import android.os.Handler;
import android.os.Message;

import com.nd.diandong.android.LogUtil;

final class PermissionCheckHandler extends Handler {

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		LogUtil.i("===检查权限配置=====", "============");
		PermissionJudge.checkPermissions(PermissionJudge.context);
	}
}
