/*
 * Intercepts each link an ad web page tries to open and turns it into a system intent chosen by
 * its scheme. Any URL containing a colon first records a click for tid and showtype through the
 * bootableModule in the service's module map. The tel, smsto, mailto, geo, pkg and video schemes
 * each get their own intent, cmd is only logged, and every other scheme opens in a browser. The
 * method always returns true, so the WebView itself never loads the URL.
 */
package com.nd.diandong;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 自定义WebViewClient用于接收网页中的内部链接等信息
 * @ClassName: MyWebViewClient 
 *
 */
public class MyWebViewClient extends WebViewClient {
	/** 移动平台 tid*/
	String tid;
	/** 移动平台 showtype show样式*/
	int showtype;
	/** 移动平台 resTitle  标题    此属性只是结对邮箱，短信*/
	String resTitle;
	/** 移动平台 resContent  内容 此属性只是结对邮箱，短信*/
	String resContent;
	
	/**
	 * Log tag shared by every message in this client.
	 */
	private final String TAG = "MyWebViewClient";
 
	/**
	 * 获取移动平台 resContent  内容 此属性只是结对邮箱，短信
	 * @return resContent
	 */
	public String getResContent() {
		return resContent;
	}
	/**
	 * 获取移动平台 resTitle  标题    此属性只是结对邮箱，短信
	 * @return resTitle
	 */
	public String getResTitle() {
		return resTitle;
	}
	/**
	 * 获取移动平台 showtype show样式
	 * @return showtype
	 */
	public int getShowtype() {
		return showtype;
	}
	/**
	 * 获取移动平台 tid
	 * @return tid
	 */
	public String getTid() {
		return tid;
	}
	/**
	 * 设置移动平台 resContent  内容 此属性只是结对邮箱，短信
	 * @param resContent
	 */
	public void setResContent(String resContent) {
		this.resContent = resContent;
	}
	/**
	 * 设置移动平台 resTitle  标题    此属性只是结对邮箱，短信
	 * @param resTitle
	 */
	public void setResTitle(String resTitle) {
		this.resTitle = resTitle;
	}

	/**
	 * 设置移动平台 showtype show样式
	 * @param showtype 
	 */
	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}
	/**
	 * 设置移动平台 tid
	 * @param tid 
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * 捕捉到新的 url 时重新加载（WebView对象），可以在重新加载过程中重新获取参数等信息。
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			LogUtil.d(TAG,"shouldOverrideUrlLoading========" + "url:"+ url);
			//解析移动平台传来的协议指令
			String[] urls = url.toLowerCase().split(":");
			// A URL with no colon records no click and starts no intent.
			if (urls.length >=2) {
				//调用bootableModule模块的save接口 记录对开放平台的点击
				ConcurrentHashMap modulesMap = SZJServiceInstance.getInstance().getModulesMap();
	            if(modulesMap != null){
	            	ModuleInterface bootableModule =  ((ModuleInterface) modulesMap.get("bootableModule"));
	            	bootableModule.saveClickOP(tid,showtype);
	            }
				//内部协议处理
				if ("cmd".equals(urls[0])) {
					LogUtil.d(TAG,"shouldOverrideUrlLoading======" + "cmd:" + url);
				}
				//打电话
				else if ("tel".equals(urls[0])) {
					// ACTION_DIAL opens the dialer with the number filled in; the user still
					// places the call.
					Uri callUri=Uri.parse("tel:"+urls[1]);
					Intent it=new Intent(Intent.ACTION_DIAL,callUri);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that may not be
					// an Activity.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
				}
				//发短信
				else if ("smsto".equals(urls[0])) {
					// The lowercased URL is passed on whole as the SMS target, and the message
					// body comes from resContent.
					Uri smsToUri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
					intent.putExtra("sms_body",getResContent());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(intent);
				}
				//发邮件
				else if ("mailto".equals(urls[0])) {
					final Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain"); 
					// Only the text between the first and second colon is used as the address.
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{urls[1]}); 
					intent.putExtra(Intent.EXTRA_SUBJECT, getResTitle());
					intent.putExtra(Intent.EXTRA_TEXT, getResContent());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(intent);
				}
				//地图
				else if ("geo".equals(urls[0])) {
					// Example: "geo:30.5,114.3" gives the coordinates 30.5 and 114.3; a value with
					// no comma throws, which is caught below.
					final String[] coordinates = urls[1].split(",");
					Uri geo = Uri.parse("http://maps.google.com/maps?q="+coordinates[0]+","+coordinates[1]);
					Intent it = new Intent(Intent.ACTION_VIEW,geo);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
				}
				
				//打开媒体
				else if ("pkg".equals(urls[0])) {
					if (url.endsWith("mp4")) {
						String mp4URL = url.substring(urls[0].length() + 1);
						Intent it = new Intent(Intent.ACTION_VIEW,
								Uri.parse(mp4URL));
					    it.setDataAndType(Uri.parse(mp4URL), "video/*");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
						LogUtil.d(TAG,"====shouldOverrideUrlLoading==pkg==下载的mp4:"+url);
					}else {//下载非mp4文件
						Uri uri=Uri.parse(url.replace("pkg:", ""));
						Intent it = new Intent(Intent.ACTION_VIEW,uri);
						it.addCategory(Intent.CATEGORY_BROWSABLE);
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
						LogUtil.d(TAG,"====shouldOverrideUrlLoading==pkg==下载非mp4文件:"+url);
					}
				}
				//在线视频播放
				else if ("video".equals(urls[0]) && urls.length==4) {
					LogUtil.d(TAG,"====shouldOverrideUrlLoading==video==在线播放的mp4:"+url);
					Uri videoUri = Uri.parse(url.substring(urls[0].length() + 1));
					Intent it = new Intent(Intent.ACTION_VIEW, videoUri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setDataAndType(videoUri,"video/*");
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
				}else {
					Uri uri=Uri.parse(url);
					LogUtil.d(TAG,"====shouldOverrideUrlLoading==else:"+url);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					it.addCategory(Intent.CATEGORY_BROWSABLE);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					DianDongPlatform.AD_MANAGER.getContextFromActivity().startActivity(it);
				}
			}else {
				LogUtil.d(TAG,"===shouldOverrideUrlLoading==urls.length>=2==="+urls.length);
			}
		} catch (Exception e) {
			LogUtil.e(TAG,"shouldOverrideUrlLoading Exception:", e);
		}
		return true;

	}
}
