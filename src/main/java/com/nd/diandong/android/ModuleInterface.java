package com.nd.diandong.android;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块接口，所有的动态模块和静态模块都需要实现该接口
 * 
 * 
 */
public interface ModuleInterface {

	/**
	 * 初始化对象参数
	 * 
	 * @param exchangeMap
	 *            需要获取中间件对象的参数
	 */
	public abstract void initValue(ConcurrentHashMap exchangeMap);

	/**
	 * 获取模块中中间件池中的对象
	 */
	public abstract void start();

	/**
	 * The spelling "destory" is part of the contract. Modules implement this exact name, so
	 * renaming it breaks every implementor.
	 */
	public abstract void destory();

	/**
	 * 获得模块
	 * 
	 * @return 广告位ID 和模块声明之间的关系
	 */
	public abstract HashMap getSizeNO();

	/**
	 * 键 广告尺寸 值 1 广告方式 2 运营模式
	 */
	public abstract HashMap getSdkconfig();

	/**
	 * Called with the slot size in pixels. The returned AdvObject carries the tid and showtype
	 * later passed to saveClickOP and saveShowNum.
	 */
	public abstract AdvObject requestAd(int adWidth, int adHeight);

	public abstract void saveClickOP(String tId, int showtype);

	/**
	 * startTime and endTime bound the display period being recorded for the transaction tId.
	 */
	public abstract void saveShowNum(long startTime, long endTime, String tId,
			int showtype);

}
