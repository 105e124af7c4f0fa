/*
 * Gathers shared constants for the ad modules: show and ad types, fee types as powers of two,
 * event codes, exchange-map keys, file paths and server URLs. Most values are final, but the host,
 * paths and URLs are mutable statics, and setDebugHost repoints the host and every URL it lists at
 * another base.
 */
package com.nd.diandong.android.config;

public class ModuleConfig {
	public static final long TRYAGAINTIME = 1000 * 10;// 尝试请求配置的间隔时间
	public static final int TRYAGAINNUM = 3;// 尝试请求配置的最大次数

	// 静态数据
	public static final int SHOWTYPEINTO = 1;
	public static final int SHOWTYPEEXIT = 2;
	public static final int SHOWTYPELOADING = 4;
	public static final int SHOWTYPEQR = 8;
	public static final int TEXTADV = 1;
	public static final int BANNER = 2;
	public static final int FULLSCREENADV = 4;
	/**
	 * EVENTBACKGROUND shares the value 4 with SHOWTYPELOADING and FULLSCREENADV, so these codes
	 * can only be told apart by where they are used.
	 */
	public static final int EVENTBACKGROUND = 4;// 应用切换（前台－－后台）
	public static final int ADVNUM = 100; // 展示广告的个数
	public static final int FULLSCREEN = 8;
	public static final int SYSTYPE = 2;

	public static final int PROJECTTYPE_EMBEDED = 2;// 嵌入式对接
	public static final int PROJECTTYPE_SERVICE = 1;// Service对接
	public static final int MAPSIZE = 100;
	// 用于区分是否切换
	public static final int SELFAD_TYPE_NORMAL = 0;
	public static final int SELFAD_TYPE_SWITCHAD = 1; // 支持切换广告，并且切换过程中不仅仅是t版广告
	public static final int SELFAD_TYPE_SELFAD = 2;

	public static final int SELFAD_TYPE_SWITCHAD_SELFONLY = 4; // 存在切换广告，并且切换广告为t版广告
	public static final long CHECKTASKTIME = 1000 * 60 * 2;
	public static final int SWITCHADV_SELFADV_FEETYPE = 16; // 在切换状态下计费类型
	/**
	 * ADV_TIME through ADV_RESEARCH and FEETYPE_THIRDPARTYAD are distinct powers of two from 1 to
	 * 64, so they can be OR-combined; for example ADV_CPM | ADV_CPC is 6.
	 */
	public static final int ADV_TIME = 1; // 计费交易----按广告展示的频次
	public static final int ADV_CPM = 2;
	public static final int ADV_CPC = 4;
	public static final int ADV_CPA = 8;
	public static final int ADV_EXCHANGE = 16;
	public static final int ADV_RESEARCH = 32;// Survey
	public static final int FEETYPE_THIRDPARTYAD = 64;// 第三方交易

	// 记录中间件的键名 反射调用的时候设置和取出的键为同一个值
	public static final String CONTEXT = "context";
	public static final String APPSEC = "appsec";
	public static final String ACTIVITY = "activity";
	public static final String MAINMODULE = "mainmodule";
	public static final String WATCHERTYPE = "watchertype"; // 监听
	public static final String BOOTABLEMODULE = "bootableModule"; // 单模块能否启动
	public static final String MODULEMAP = "moduleMap";

	// 静态文件在手机中的路径
	public static String JAVAPATH = "/data/data/com.nd.diandong/";

	public static String OSTYPE = "ANDROID";// 操作系统类型 Android

	// 在sd卡中的目录
	public static final String RESPATHFORSD = "/sdcard/.DIANDONG/RES/";

	/*
	 * HOST、URL、RESPATH定义
	 */
	public static String HOST_BASE = "http://primary-host.example";

	static public final String DEFAULTSEC = "0123456789abcdef";
	// 配置相关URL请求
	public static String REGISTER_URL = HOST_BASE + "/v2/svc/android/a2.do";
	/**
	 * These URLs are built from HOST_BASE once, at class initialisation, so assigning HOST_BASE
	 * alone leaves them on the old host.
	 */
	public static String CHECKAPPURL = HOST_BASE + "/v2/svc/android/a2.do";
	public static String GETCONFIG = HOST_BASE + "/v2/svc/android/a2.do";
	public static String REQUESTADV_URL = HOST_BASE + "/v2/svc/android/a2.do";
	// 第三方交易配置接口的路径
	public static String APPINFO_URL = HOST_BASE + "/v2/svc/android/c.do";

	/**
	 * Built from JAVAPATH at class initialisation, so a later change to JAVAPATH leaves XMLPATH
	 * and RESPATH on the old base.
	 */
	public static String XMLPATH = JAVAPATH + "xml/";
	public static String RESPATH = JAVAPATH + "res/";

	public static final int CURRENTVERSION = 91; // 当前包的版本号

	// 网络请求中用到的参数
	public static final long REPEATREGISTER = 1000;// 上次注册与本次注册的间隔小于1秒取消本次注册

	public static String STATDATA_URL = HOST_BASE + "/v2/svc/android/a2.do";

	// 用于统计模块 事件类型
	public static final int EVENTSCREEN = 7;
	public static final int EVENTTYPETHREEG = 2; // 事件类型 切换到3G网络
	public static final int EVENTTYPEWIFI = 3; // 事件类型 切换到wifi网络
	public static final int EVENTTYPEAPP = 6; // 事件类型 应用安装的信息
	public static final int EVENTTYPEAPPCOUNT = 5; // 事件类型 应用启动

	/**
	 * Sets HOST_BASE first so each URL rebuilt below uses the new base; JAVAPATH, XMLPATH and
	 * RESPATH are left unchanged.
	 */
	public static void setDebugHost() {
		HOST_BASE = "http://staging-host.example";
		STATDATA_URL = HOST_BASE + "/v2/svc/android/a2.do";
		REQUESTADV_URL = HOST_BASE + "/v2/svc/android/a2.do";
		REGISTER_URL = HOST_BASE + "/v2/svc/android/a2.do";
		CHECKAPPURL = HOST_BASE + "/v2/svc/android/a2.do";
		GETCONFIG = HOST_BASE + "/v2/svc/android/a2.do";
		APPINFO_URL = HOST_BASE + "/v2/svc/android/c.do";
	}

}
