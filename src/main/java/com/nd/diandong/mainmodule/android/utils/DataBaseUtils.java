/*
 * Keeps one backup copy of the app's SZJService database file beside it in the package's databases
 * folder. copyDataBase replaces the backup with the live file, and recoverDataBase copies the
 * backup back over the live file. Both build their paths from MainModuleInstance's context, so
 * that context must be set first.
 */
package com.nd.diandong.mainmodule.android.utils;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.utils.ZipUtil;

import java.io.File;

public class DataBaseUtils {

	public static void copyDataBase(){
		MainModuleInstance mainModuleInstance=MainModuleInstance.getInstance();
		File dbbak = new File("data/data/" + mainModuleInstance.getContext().getPackageName() + "/databases/SZJServiceBak");

		if(dbbak.exists()){
			// Because the old backup is deleted first, a failed copy leaves no backup at all
			// rather than a stale one.
			dbbak.delete();
		}

		File db = new File("data/data/" + mainModuleInstance.getContext().getPackageName() + "/databases/SZJService");
		try {
			ZipUtil.copyFile(db,dbbak);
		} catch (Exception e) {
			LogUtil.e("DataBaseUtils.java","copyDataBase Exception:",e);
		}
	}

	public static void recoverDataBase(){
		MainModuleInstance mainModuleInstance=MainModuleInstance.getInstance();
		File db = new File("data/data/" + mainModuleInstance.getContext().getPackageName() + "/databases/SZJService");
		File dbbak = new File("data/data/" + mainModuleInstance.getContext().getPackageName() + "/databases/SZJServiceBak");
		// the live database goes only when a backup takes its place
		if(db.exists() && dbbak.exists()){
			db.delete();
		}

		// With no backup nothing changes; copy errors are only logged.
		if(dbbak.exists()){
			try {
				ZipUtil.copyFile(dbbak,db);
			} catch (Exception e) {
				LogUtil.e("DataBaseUtils.java","recoverDataBase Exception:",e);
			}
		}
	}
	

}
