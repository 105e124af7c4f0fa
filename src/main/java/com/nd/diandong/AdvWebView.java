package com.nd.diandong;

import android.content.Context;
import android.webkit.WebView;

/**
 * Holds one ad for AdView's carousel. AdView reads time as the delay before the next flip. When a
 * view marked last appears, new ads are requested, and when it leaves, all slid-out views are
 * removed. AdView takes its own slot size from this view's size.
 */
public class AdvWebView extends WebView {
	/***移动平台id*/
	private String tid ;
	/***广告轮播时间*/
	private long time;
	/***坑位区域高度*/
	private int resHeight = 0;
	/***坑位区域宽度*/
	private int resWidth = 0;
	/***view是否被删除*/ 
	private boolean last = false;
	/***是否透明*/
	private boolean transparent;
	/***当前广告展示形式 */
	private int showType = 0;
	public AdvWebView(Context context) {
		super(context);
	}
	
	/**获取坑位区域高度
	 * @return resHeight 
	 */
	public int getResHeight() {
		return resHeight;
	}

	/**获取坑位区域宽度
	 * @return resWidth 
	 */
	public int getResWidth() {
		return resWidth;
	}

	/**获取当前广告展示形式
	 * @return showType 
	 */
	public int getShowType() {
		return showType;
	}
	
	/**获取移动平台id
	 * @return tid
	 */
	public String getTid() {
		return tid;
	}
	/**获取广告轮播时间
	 * @return time 毫秒
	 */
	public long getTime() {
		return time;
	}
	/**获取是否最后一个
	 * @return last 
	 */
	public boolean isLast() {
		return last;
	}
	/**获取是否透明
	 * @return transparent 
	 */
	public boolean isTransparent() {
		return transparent;
	}
	
	/**设置最后一个
	 * @param last 否被删除
	 */
	public void setLast(boolean last) {
		this.last = last;
	}

	/**设置坑位区域高度
	 * @param resHeight 坑位区域高度
	 */
	public void setResHeight(int resHeight) {
		this.resHeight = resHeight;
	}

	/**设置坑位区域宽度
	 * @param resWidth 
	 */
	public void setResWidth(int resWidth) {
		this.resWidth = resWidth;
	}
	/**设置当前广告展示形式
	 * @param showType 
	 */
	public void setShowType(int showType) {
		this.showType = showType;
	}

	/**设置移动平台id
	 * @param tid
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}
	/**设置广告轮播时间
	 * @param time 毫秒
	 */
	public void setTime(long time) {
		this.time = time;
	}
	
	/**设置是否透明，true 、false
	 * @param transparent
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
}
