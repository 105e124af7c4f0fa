/*
 * Sets up the bootable module and starts it for the shared SZJServiceInstance. start creates a
 * HandlerThread and sends a message with arg1 set to 1 to ClassLoadHandler on that thread.
 * startClassLoad reads the package name, moves the SZJService database to its backup name, creates
 * SZJModuleImpl_bootable and stores it in the instance's module map. It then starts the module
 * with a map of values, retrying the load and the start once each on failure. stopModule calls the
 * module's destory method.
 */
package com.nd.diandong;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;
import com.nd.diandong.bootable.android.SZJModuleImpl_bootable;
import com.nd.diandong.utils.FileUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class SZJClassLoad_embeded {
    private HandlerThread handlerThread;
    private Looper looper;
    private ClassLoadHandler handler;
    private Message message;
    /**
     * Empty until startClassLoad sets it, so backupDatabase builds correct paths only after that
     * call.
     */
    private String packageName = "";

    public SZJClassLoad_embeded() {
    }

    /**
     * Renames the SZJService database to SZJServiceBak, deleting any older backup first; nothing
     * happens when the database does not exist.
     */
    public void backupDatabase() {
        File database = new File("data/data/" + this.packageName + "/databases/SZJService");
        File backup = new File("data/data/" + this.packageName + "/databases/SZJServiceBak");
        if(FileUtils.existsFile(database)) {
            if(FileUtils.existsFile(backup)) {
                backup.delete();
            }

            database.renameTo(new File("data/data/" + this.packageName + "/databases/SZJServiceBak"));
        }

    }

    /**
     * Builds a fresh map and puts it into the instance only when the module was created; on
     * failure the instance keeps its old map and false is returned.
     */
    public boolean classLoad() {
        boolean loaded = true;
        ConcurrentHashMap modules = new ConcurrentHashMap();
        SZJServiceInstance instance = SZJServiceInstance.getInstance();

        try {
            ModuleInterface module = this.loadJar("bootableModule", SZJModuleImpl_bootable.class);
            if(module == null) {
                loaded = false;
            } else {
                modules.put("bootableModule", module);
            }
        } catch (Exception e) {
            LogUtil.e("SZJClassLoad.java", "classLoadException", e);
            loaded = false;
        }

        if(loaded) {
            instance.setModulesMap(modules);
        }

        return loaded;
    }

	/**
	 * Creates the class through its no-argument constructor and casts it to ModuleInterface; any
	 * failure, including a failed cast, gives null. The name is used only in logs.
	 */
	public ModuleInterface loadJar(String name, Class clazz) {
		ModuleInterface module = null;

		try {
			LogUtil.i("framework", "classname===" + clazz + "===fileName====" + name);
			module = (ModuleInterface) clazz.newInstance();
			LogUtil.i("framework", "name==" + name + "==classpath==" + clazz);
		} catch (Exception e) {
			LogUtil.e("SZJClassLoad.java", "loadJarException:", e);
		}

		return module;
	}

    public void start() {
        this.handlerThread = new HandlerThread("handler_thread");
        this.handlerThread.start();
        this.looper = this.handlerThread.getLooper();
        this.handler = new ClassLoadHandler(this, this.looper);
        this.message = this.handler.obtainMessage();
        this.message.arg1 = 1;
        this.message.sendToTarget();
    }

    public void startClassLoad() {
        SZJServiceInstance instance = SZJServiceInstance.getInstance();
        this.packageName = instance.getContext().getPackageName();
        this.backupDatabase();
        // The flag is set before the first load; after the two checks below it is true, so a
        // failed load always backs up again before its single retry.
        instance.setLoadClassFlag(true);
        boolean loaded = this.classLoad();
        if(!loaded) {
            if(!instance.isLoadClassFlag()) {
                instance.setLoadClassFlag(true);
            }

            if(instance.isLoadClassFlag()) {
                this.backupDatabase();
            }

            loaded = this.classLoad();
        }

        // If starting fails, the database is moved again, the module reloaded and started one more
        // time, and the result of that second start is not checked.
        if(loaded) {
            if(this.startModule()) {
                LogUtil.i("framework", "startModuleSuccess");
            } else {
                instance.setLoadClassFlag(true);
                this.backupDatabase();
                if(this.classLoad()) {
                    this.startModule();
                }
            }
        }

    }

    /**
     * Passes the module its context, Wi-Fi manager, activity, appsec and fixed settings, then
     * starts it. Any exception gives false, including the NullPointerException ConcurrentHashMap
     * throws on a null value such as a missing activity.
     */
    public boolean startModule() {
        boolean started = true;

        try {
            SZJServiceInstance instance = SZJServiceInstance.getInstance();
            ConcurrentHashMap values = new ConcurrentHashMap();
            values.put("context", instance.getContext());
            ModuleInterface module = (ModuleInterface)instance.getModulesMap().get("bootableModule");
            Context context = instance.getContext();
            context.getResources();
            values.put("watchertype", "");
            values.put("bootableModule", module);
            values.put("projecttype", 1);
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            values.put("wifiManager", wifiManager);
            values.put("activity", instance.getActivity());
            // A null or empty appsec falls back to the package name, and this is stored back into
            // the instance.
            if(instance.getAppsec() == null || "".equals(instance.getAppsec())) {
                instance.setAppsec(this.packageName);
            }

            values.put("appsec", instance.getAppsec());
            module.initValue(values);
            module.start();
        } catch (Exception e) {
            LogUtil.e("SZJClassLoad.java", "startModuleException:", e);
            started = false;
        }

        return started;
    }

    /**
     * Returns true when there is no module map or no module; it is false only when destory throws.
     */
    public boolean stopModule() {
        boolean stopped = true;
        SZJServiceInstance instance = SZJServiceInstance.getInstance();
        ConcurrentHashMap modules = instance.getModulesMap();
        if(modules != null) {
            try {
                if(modules.get("bootableModule") != null) {
                    ((ModuleInterface)modules.get("bootableModule")).destory();
                }
            } catch (Exception e) {
                LogUtil.e("SZJClassLoad.java", "stopModuleException:", e);
                stopped = false;
            }
        }

        return stopped;
    }
}
