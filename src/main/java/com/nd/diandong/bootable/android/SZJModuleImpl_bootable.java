/*
 * Module entry point of the bootable layer: initValue copies host values from a map into the
 * BootableLoadInstance singleton, and start records the screen size and runs SZJClassLoad_bootable
 * to load and start the main module. initValue must precede start, because start reads the stored
 * Context. The remaining methods forward to the "mainmodule" entry of the shared module map,
 * returning null or doing nothing when that map or entry is missing.
 */
package com.nd.diandong.bootable.android;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nd.diandong.android.AdvObject;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SZJModuleImpl_bootable implements ModuleInterface {

	// 接收初始化参数
	@Override
	public void initValue(ConcurrentHashMap valueMap) {

		BootableLoadInstance bootableLoadInstance = BootableLoadInstance
				.getInstance();

		// Keys that are absent leave the singleton's earlier value in place, except appsec, which
		// falls back to an empty string.
		if (valueMap.get("context") != null) {
			bootableLoadInstance.setContext((Context) valueMap.get("context"));
		}

		if (valueMap.get("watchertype") != null) {
			bootableLoadInstance.setWatcherType((String) valueMap
					.get("watchertype"));
		}

		if (valueMap.get("bootableModule") != null) {
			bootableLoadInstance
					.setBootableloadModule((ModuleInterface) valueMap
							.get("bootableModule"));
		}

		if (valueMap.get("appsec") != null) {
			bootableLoadInstance.setAppsec((String) valueMap.get("appsec"));
		} else {
			bootableLoadInstance.setAppsec("");
		}

		if (valueMap.get("activity") != null) {
			bootableLoadInstance.setActivity((Activity) valueMap
					.get("activity"));
		}
	}

	// 启动方法
	@Override
	public void start() {
		BootableLoadInstance bootableLoadInstance = BootableLoadInstance
				.getInstance();

		Context context = bootableLoadInstance.getContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Stored before class loading, so modules started below already find the screen size in
		// the singleton.
		bootableLoadInstance.setPhoneHeight(dm.heightPixels);
		bootableLoadInstance.setPhoneWidth(dm.widthPixels);

		// Loading and starting the main module run on the calling thread before start returns.
		new SZJClassLoad_bootable().startClassLoad();

	}

	@Override
	public void destory() {

		// A null module map throws inside the try and is only logged at debug level, so destory
		// returns normally either way.
		try {
			ModuleInterface moduleImpl = (ModuleInterface) BootableLoadInstance
					.getInstance().getModulesMap().get("mainmodule");
			if (moduleImpl != null) {
				moduleImpl.destory();
			}
		} catch (Exception e) {
			LogUtil.d("szjmodule", "destory Exception:", e);
		}

	}

	// 获取SDK配置文件信息
	@Override
	public HashMap getSdkconfig() {
		ConcurrentHashMap modulesMap = BootableLoadInstance.getInstance()
				.getModulesMap();

		// With no map, an empty map or no "mainmodule" entry this returns null; before class
		// loading has succeeded, for example, the map is still null.
		if (modulesMap == null || modulesMap.size() <= 0) {
			return null;
		}

		if (modulesMap.get("mainmodule") != null) {
			ModuleInterface moduleImpl = (ModuleInterface) modulesMap
					.get("mainmodule");
			return moduleImpl.getSdkconfig();
		}

		return null;
	}

	// 获取尺寸信息
	@Override
	public HashMap getSizeNO() {
		ConcurrentHashMap modulesMap = BootableLoadInstance.getInstance()
				.getModulesMap();

		if (modulesMap == null || modulesMap.size() <= 0) {
			return null;
		}

		if (modulesMap.get("mainmodule") != null) {
			ModuleInterface moduleImpl = (ModuleInterface) modulesMap
					.get("mainmodule");
			return moduleImpl.getSizeNO();
		}

		return null;
	}

	// 请求广告数据
	@Override
	public AdvObject requestAd(int adType, int id) {
		// Forwards adType and id unchanged; null means no main module is loaded, as in
		// getSdkconfig.
		ConcurrentHashMap modulesMap = BootableLoadInstance.getInstance()
				.getModulesMap();

		if (modulesMap == null || modulesMap.size() <= 0) {
			return null;
		}

		if (modulesMap.get("mainmodule") != null) {
			ModuleInterface moduleImpl = (ModuleInterface) modulesMap
					.get("mainmodule");
			return moduleImpl.requestAd(adType, id);
		}

		return null;
	}

	// 保存点击数
	@Override
	public void saveClickOP(String tid, int showtype) {
		BootableLoadInstance bootableLoadInstance = BootableLoadInstance
				.getInstance();

		ConcurrentHashMap modulesMap = bootableLoadInstance.getModulesMap();

		// Without a loaded main module the click is dropped and nothing is recorded.
		if (modulesMap == null || modulesMap.size() <= 0) {
			return;
		}

		if (modulesMap.get("mainmodule") != null) {
			ModuleInterface moduleImpl = (ModuleInterface) modulesMap
					.get("mainmodule");
			moduleImpl.saveClickOP(tid, showtype);
		}

	}

	// 保存展示次数
	@Override
	public void saveShowNum(long startTime, long endTime, String tid,
			int showType) {
		ConcurrentHashMap modulesMap = BootableLoadInstance.getInstance()
				.getModulesMap();

		// As with clicks, the show record is dropped when no main module is loaded.
		if (modulesMap == null || modulesMap.size() <= 0) {
			return;
		}

		if (modulesMap.get("mainmodule") != null) {
			ModuleInterface moduleImpl = (ModuleInterface) modulesMap
					.get("mainmodule");

			moduleImpl.saveShowNum(startTime, endTime, tid, showType);

		}
	}

}
