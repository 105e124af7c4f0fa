/*
 * Checks whether the app holds the permissions listed in a static table and warns with a dialog
 * when any are missing. The static block fills the table with pairs of permission name and
 * description, keyed by the constants, and creates the shared handler. checkPermissions collects
 * every denied entry and, if there are any, shows a dialog that cannot be cancelled, whose only
 * button is handled by ExitClickListener. openSwitchFlag runs PermissionCheckRunnable on a new
 * thread, and setContext stores a context shared by all instances.
 */
package com.nd.diandong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.SparseArray;

import com.nd.diandong.android.LogUtil;

public class PermissionJudge {
    public static final int READ_PHONE_STATE = 0;
    public static final int ACCESS_NETWORK_STATE = 1;
    public static final int ACCESS_WIFI_STATE = 2;
    public static final int INTERNET = 3;
    public static final int CHANGE_WIFI_STATE = 4;
    /**
     * Values are pairs in the form {permission name, description}; the check loop reads keys 0 to
     * size-1, so keys must stay consecutive from 0.
     */
    static SparseArray permissionDescriptions;
    /**
     * Static, so setContext on any instance replaces the context seen by all of them.
     */
    static Context context;
    static final Handler handler;

    public PermissionJudge() {
    }

    // Checks each required permission and shows a blocking dialog listing the missing ones
    static void checkPermissions(Context context) {
        StringBuffer missing = new StringBuffer();
        boolean allGranted = true;
        for (int index = 0; index < permissionDescriptions.size(); index++) {
            String[] permission = (String[]) permissionDescriptions.get(index);
            // An exception while checking skips the entry, which then counts as granted.
            try {
                if (context.checkCallingOrSelfPermission(permission[0]) == PackageManager.PERMISSION_DENIED) {
                    LogUtil.d("==PermissionJudge==", "没有配置以下权限,应用将关闭:[" + permission[1] + "]" + permission[0]);
                    // Each missing entry adds "[description]:permission," followed by a blank line
                    // to the dialog text.
                    missing.append("[" + permission[1] + "]:" + permission[0] + ",\n\n");
                    allGranted = false;
                } else {
                    LogUtil.d("==PermissionJudge==", "=可以正常访问==:[" + permission[1] + "]" + permission[0]);
                }
            } catch (Exception e) {
            }
        }
        if (!allGranted) {
            new AlertDialog.Builder(context)
                    .setTitle("没有配置以下权限,应用将关闭")
                    .setCancelable(false).setMessage(missing.toString()).setPositiveButton("确认", new ExitClickListener())
                    .show();
        }
    }

    public void openSwitchFlag() {
        (new Thread(new PermissionCheckRunnable(this))).start();
    }

    public void setContext(Context newContext) {
        context = newContext;
    }

    static {
        permissionDescriptions = new SparseArray();
        context = null;
        permissionDescriptions.append(READ_PHONE_STATE, new String[]{"android.permission.READ_PHONE_STATE", "获取手机设备信息，用来标识唯一用户"});
        permissionDescriptions.append(ACCESS_NETWORK_STATE, new String[]{"android.permission.ACCESS_NETWORK_STATE", "获取网络状态"});
        permissionDescriptions.append(ACCESS_WIFI_STATE, new String[]{"android.permission.ACCESS_WIFI_STATE", "获取WIFI状态"});
        permissionDescriptions.append(INTERNET, new String[]{"android.permission.INTERNET", "上网获取广告"});
        handler = new PermissionCheckHandler();
    }
}
