/*
 * Carries out the periodic work on the quartz thread. The first cycle records app-open data and
 * sends app info. Every cycle then requests ads, updates the stored app info, fetches
 * configuration when none is stored or the stored one is at least a day old, and prints traffic
 * totals.
 */
package com.nd.diandong.mainmodule.android.quartz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.config.ModuleConfig;
import com.nd.diandong.mainmodule.android.MainModuleInstance;
import com.nd.diandong.mainmodule.android.appinfo.AppInfoInstance;
import com.nd.diandong.mainmodule.android.databaseModule.DBModuleInstance;
import com.nd.diandong.mainmodule.android.getConfig.GetConfigInstance;
import com.nd.diandong.mainmodule.android.requestAdvModule.RequestModuleInstance;
import com.nd.diandong.mainmodule.android.trafficmonitor.NetTrafficMointor;

import java.util.Date;

/**
 * Handles the periodic task on the quartz thread; each arg1 == 1 message runs one cycle and
 * schedules the next, also when the cycle fails.
 */
final class QuartzMessageHandler extends Handler {

	/**
	 * Kept only to reach the instance's handler when scheduling the next cycle.
	 */
	private QuartzInstance quartzInstance;

	public QuartzMessageHandler(QuartzInstance quartzInstance, Looper looper) {
		super(looper);
		this.quartzInstance = quartzInstance;
	}

	@Override
	public final void handleMessage(Message message) {

		try {
			switch (message.arg1) {
			case 1:
				// 第一次发送appinfo
				MainModuleInstance mainInstance = MainModuleInstance
						.getInstance();
				// The flag is set before the sends, so this first-open block runs once even if one
				// of the calls after it throws.
				if (!mainInstance.isSendAppInfoFlag()) {
					LogUtil.d("quartz", "send app in quartz===");
					
					mainInstance.setSendAppInfoFlag(true);
					AppInfoInstance appinfo = AppInfoInstance.getInstance();

					appinfo.setStime(System.currentTimeMillis());
					appinfo.setHitcount(1);
					appinfo.setInternetHitCount(1);

					appinfo.saveOpenApp();
					appinfo.sendAppInfo();

					appinfo.openAppTime();

					appinfo.saveBackgroundLight();
					appinfo.saveInternetTime();
					appinfo.saveScreeInfo();
				}

				// 2.每过一段时间请求API进行广告的请求
				RequestModuleInstance.getInstance().startRequestAdv();

				// 3.存appinfo里需要保面断的数据
				AppInfoInstance appinfo = AppInfoInstance.getInstance();
				appinfo.updateAppLastTime();
				appinfo.updateAppBackgroundLight();
				appinfo.updateInternetTime();
				appinfo.saveScreeInfo();

				// 4.每过一段时间请求config
				GetConfigInstance configInstance = GetConfigInstance.getInstance();
				//记录当前时间
				Date datetime = new Date();
				
				DBModuleInstance dbInstance = DBModuleInstance.getInstance();

				// 判断是否有数据，没有数据直接启动获取config
				if (dbInstance.getAllSdkConfig() == null) {
					configInstance.start();
				} else {
					//判断时间是否大于一天，如果大于一天，重新启动获取config   做差毫秒数   除以一天的毫秒数     大于一天的毫秒数                         
					if ((datetime.getTime() - dbInstance
							.getAllSdkConfig().getInsertDate()) / (24 * 60 * 60 * 1000) >= 1) {
						configInstance.start();
					}
				}

				//打印流量信息
				NetTrafficMointor.getInstance().echoInfo();

				break;

			default:
				break;
			}

		} catch (Exception e) {
			LogUtil.e("quartz", "handleMessage Exception:", e);
		} finally {
			// 5.如果当前未调用销毁功能，则继续启动一个消息延迟 (a failed cycle too)
			if (message.arg1 == 1 && !MainModuleInstance.getInstance().isDestoryFlag()) {
				// A fresh message is obtained because the Looper recycles the handled message
				// after handleMessage returns.
				Message nextMessage = Message.obtain();
				nextMessage.arg1 = 1;
				this.quartzInstance.handler.sendMessageDelayed(nextMessage,
						ModuleConfig.CHECKTASKTIME);
			}
		}

	}
}
