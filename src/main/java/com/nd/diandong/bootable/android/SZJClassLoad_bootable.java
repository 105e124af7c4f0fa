/*
 * Bootstraps the main module: it moves the SZJService database file aside, instantiates
 * SZJModuleImpl_mainmodule, publishes it in the shared BootableLoadInstance module map, then hands
 * each module the shared values and starts it. startClassLoad drives this sequence and retries the
 * load and the start once each after a failure, while stopModule tears the main module down. The
 * singleton must already hold a Context, since startClassLoad reads the package name from it.
 */
package com.nd.diandong.bootable.android;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;
import com.nd.diandong.bootable.android.util.FileUtilsBootable;
import com.nd.diandong.mainmodule.android.SZJModuleImpl_mainmodule;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SZJClassLoad_bootable {

	private String packageName;

	/**
	 * Renames the database file SZJService to SZJServiceBak in the app's private databases
	 * directory, deleting any older backup first; when no database exists nothing changes.
	 * packageName must already be set by startClassLoad, or the paths contain "null".
	 */
	public void backupDatabase() {
		File dbfile = new File("/data/data/" + packageName
				+ "/databases/SZJService");

		File dbfileBak = new File("/data/data/" + packageName
				+ "/databases/SZJServiceBak");

		if (FileUtilsBootable.existsFile(dbfile)) {
			if (FileUtilsBootable.existsFile(dbfileBak)) {
				dbfileBak.delete();
			}
			dbfile.renameTo(new File("/data/data/" + packageName
					+ "/databases/SZJServiceBak"));
		}
	}

	// 加载类
	public boolean classLoad() {
		// Builds a fresh module map on each call and publishes it to the singleton only on
		// success; on failure the singleton keeps whatever map it held before.
		boolean classLoadFlag = true;
		ConcurrentHashMap modulesMap = new ConcurrentHashMap(100);

		ModuleInterface mainModule = null;
		try {
			mainModule = loadJar("mainmodule",
					SZJModuleImpl_mainmodule.class);

			if (mainModule == null) {
				classLoadFlag = false;
			} else {
				LogUtil.d("framework", "mainmodule load OK!");
				modulesMap.put("mainmodule", mainModule);
			}
		} catch (Exception e) {
			LogUtil.e("SZJClassLoad.java", "classLoadException", e);
			classLoadFlag = false;
		}

		if (classLoadFlag) {
			BootableLoadInstance.getInstance().setModulesMap(modulesMap);
		}

		return classLoadFlag;
	}

	// 加载jar包
	public ModuleInterface loadJar(String moduleName, Class c) {

		// Creates the module through the class's no-argument constructor; any failure, including a
		// class that does not implement ModuleInterface, is logged and yields null.
		ModuleInterface newInstance = null;

		try {
			LogUtil.i("framework", "classname===" + c);
			newInstance = (ModuleInterface) c.newInstance();
		} catch (Exception e) {
			LogUtil.e("SZJClassLoad.java", "loadJarException:", e);
		}

		return newInstance;
	}

	// 开始加载类在加每个模块
	public void startClassLoad() {
		BootableLoadInstance bootableLoadInstance = BootableLoadInstance
				.getInstance();

		packageName = bootableLoadInstance.getContext().getPackageName();

		backupDatabase();

		boolean classflag = classLoad();

		if (!classflag) {
			// After these two checks the flag is always true, so the database is moved aside again
			// before the single retry.
			if (!bootableLoadInstance.isLoadClassFlag()) {
				bootableLoadInstance.setLoadClassFlag(true);
			}

			if (bootableLoadInstance.isLoadClassFlag()) {
				backupDatabase();
			}

			classflag = classLoad();
		}
		// 如果加载类成功
		if (classflag) {

			boolean started = startModule();
			if (started) {
				LogUtil.i("framework", "startModuleSuccess");
			} else {
				// A failed start repeats the sequence once: flag, database move, fresh load and a
				// second start.
				bootableLoadInstance.setLoadClassFlag(true);
				backupDatabase();
				if (classLoad()) {
					startModule();
				}
			}
		}
	}

	// 开始启动模块
	public boolean startModule() {
		boolean startmoduleFlag = true;

		try {
			BootableLoadInstance bootableLoadInstance = BootableLoadInstance
					.getInstance();
			ConcurrentHashMap valueMap = new ConcurrentHashMap(100);

			ConcurrentHashMap modulesMap = bootableLoadInstance
					.getModulesMap();
			// A concurrent map takes no null, so a value that was never set is left out.
			if (bootableLoadInstance.getBootableloadModule() != null) {
				modulesMap.put("bootableModule", bootableLoadInstance
						.getBootableloadModule());
			}

			valueMap.put("moduleMap", modulesMap);

			// Context and appsec go in without a null check; a ConcurrentHashMap rejects null, so
			// a missing value throws, is caught below and makes the method return false.
			// SZJModuleImpl_bootable.initValue stores "" when given no appsec, so after it runs
			// appsec is non-null.
			valueMap.put("context", bootableLoadInstance.getContext());

			if (bootableLoadInstance.getWatcherType() != null) {
				valueMap.put("watchertype", bootableLoadInstance.getWatcherType());
			}

			valueMap.put("appsec", bootableLoadInstance.getAppsec());

			if (bootableLoadInstance.getActivity() != null) {
				valueMap.put("activity", bootableLoadInstance.getActivity());
			}

			String key = null;
			ModuleInterface value = null;

			Set modulesMapSet = modulesMap.entrySet();
			for (Iterator iterator = modulesMapSet.iterator(); iterator
					.hasNext();) {
				Map.Entry modulesMapEntry = (Map.Entry) iterator
						.next();

				key = (String) modulesMapEntry.getKey();

				// The bootable module is passed along inside moduleMap but is not itself
				// initialized or started here.
				if ("bootableModule".equals(key)) {
					continue;
				}

				value = (ModuleInterface) modulesMapEntry.getValue();

				LogUtil.i("framework", "moduleName==" + key + "===class=="
						+ value);

				// initValue runs before start so each module holds the shared values when it
				// starts; an exception from any module ends the loop and the method returns false.
				value.initValue(valueMap);
				value.start();
			}

		} catch (Exception e) {
			LogUtil.e("SZJClassLoad.java", "startModuleException:", e);
			startmoduleFlag = false;
		}

		return startmoduleFlag;

	}

	// 停止模块
	public boolean stopModule() {
		boolean stopped = true;
		ConcurrentHashMap modulesMap = BootableLoadInstance.getInstance()
				.getModulesMap();
		try {
			// Only the main module is destroyed; if no load ever succeeded the map is null, the
			// lookup throws inside the try, and false is returned.
			if (modulesMap.get("mainmodule") != null) {
				ModuleInterface moduleImpl = (ModuleInterface) modulesMap
						.get("mainmodule");
				moduleImpl.destory();
			}
		} catch (Exception e) {
			LogUtil.e("SZJClassLoad.java", "stopModuleException:", e);
			stopped = false;
		}

		return stopped;
	}

}
