package com.nd.diandong;

/**
 * Listener interface for ad events.
 * 指移动平台
 *
 */
public interface AdListener {
	/**
	 * 接收到新的广告数据.
	 * @param adView
	 *           发出回调的adView
	 */
	public void receiveSucceed(AdView adView);
	/**
	 * 接收到新的广告数据失败.
	 * @param adView
	 *           发出回调的adView
	 */
	public void receiveFailed(AdView adView);

}
