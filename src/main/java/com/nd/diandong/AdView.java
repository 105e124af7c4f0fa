/*
 * Hosts a carousel of ad web views for one ad slot and reports how long each ad was shown. Each
 * AdView registers itself in the shared platform's view map under its id, both when it is built
 * and when it is attached again. Children are added hidden, and showNext slides the next one in
 * from above while the current one slides out below. Hidden views pile up until the one marked
 * last leaves, and then they are all removed at once. Flipping is scheduled through mHandler only
 * while the window is visible and at least one ad has arrived.
 */
package com.nd.diandong;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.nd.diandong.android.LogUtil;

/**
 * 移动平台广告显示组件
 *
 * @ClassName: AdView
 *
 */
public class AdView extends RelativeLayout {
	/**
	 * Shared platform singleton that holds the view map keyed by view id and serves ad requests by
	 * that id.
	 */
	static final DianDongPlatform adManager = DianDongPlatform.AD_MANAGER;
	/**移动平台id*/
	private String tid;
	/**显示区域*/
	private int sizeNo = 0;
	/**坑位区域高度*/
	private int resHeight = 0;
	/***坑位区域宽度*/
	private int resWidth = 0;
	/**
	 * True only while both visible and started hold; recomputed by updateFlipState.
	 */
	boolean flipping = false;
	/**当前状态是否可见flag*/
	private boolean visible = false;
	/**是否启动过滚动条*/
	private boolean started = false;
	/**
	 * Index of the child now on screen, or -1 when none is shown yet; it is shifted back each time
	 * flipped-out children are removed from the front.
	 */
	private int currentIndex = -1;
	/***准备删除view个数*/
	private int removeCount = 0;
	/***需要删除flag*/
	private boolean removePending;
	/**
	 * Delay in milliseconds before the next flip message: the incoming ad's own time, or the
	 * out-animation length when no hidden child was waiting.
	 */
	long flipInterval;
	/**
	 * One shared params object, centered in this layout, is given to every child added, whatever
	 * params the caller passed.
	 */
	private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);	
	
	/** 广告展示时间  设置入  */
	long adtimeIn = 0;
	/** 广告展示时间  设置出 */
	private long adtimeOut = 0;
	
	/** 入场轮播效果：从上方滑入  */
	private TranslateAnimation inAnimation;
	/** 出场轮播效果：向下方滑出  */
	private TranslateAnimation outAnimation;
	
	/**
	 * Set while detached so that removing children on detach does not report a show time.
	 */
	private boolean detached = false;
	/**是否透明标示*/
	private boolean transparent;
	/** 当前广告展示形式 */
	private int showtype = 0;
	/**检查SDK配置标识*/
	private boolean checkSdkConfigFlag = true;

	/**
	 * Registers the view under the given id, replacing any view already stored there, then queues
	 * message 2 on mHandler.
	 */
	public AdView(Context context, int id){
		super(context);
		
		//赋值效果动画
		initAnimations();
		this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		setId(id);
		adManager.mAdViewList.put(id, this);
		this.mHandler.sendMessage(this.mHandler.obtainMessage(2));
	}

	/**
	 * Inflation path: slot size comes from the XML layout_width and layout_height, and the
	 * transparent attribute defaults to true when absent.
	 */
	public AdView(Context context, AttributeSet attrs){
		super(context, attrs);
		
		//赋值效果动画
		initAnimations();
		this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		transparent = attrs.getAttributeBooleanValue(null, "transparent", true);
		String sWidth = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
		String sHeight = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
		resWidth = parseSize(sWidth);
		resHeight = parseSize(sHeight);
		
		LogUtil.d("==AdView==", "-===o-=========resWith【"+resWidth + "】,resHeight【"+resHeight +"】");
		if (getId() == View.NO_ID) {
			// Example: the map holds ids 1 and 3, so size 2 gives 3, which is taken, and the view
			// gets 4.
			int id = adManager.mAdViewList.size() + 1;
			// a view that was detached leaves the map smaller, so the next number may be taken
			while (adManager.mAdViewList.get(id) != null) {
				id++;
			}
			setId(id);
		}
		adManager.mAdViewList.put(getId(), this);
		// Platform init and message 2 run only when inflated with an Activity context; otherwise
		// the view is just registered.
		if (context instanceof Activity) {
			DianDongPlatform.initAd((Activity)context, "");
			this.mHandler.sendMessage(this.mHandler.obtainMessage(2));
		}
	}
	
	/**
	 * Reads the leading integer of a dimension string, for example "50dip" gives 50; text with no
	 * px, sp or dip suffix, such as "match_parent", and any parse error all give 0.
	 */
	static private int parseSize(String size){
		int result = 0;
		try {
			String rs = null;
			if (size.contains("px")) {
				rs = size.substring(0, size.indexOf("px")); 
			}else if (size.contains("sp")) {
				rs = size.substring(0, size.indexOf("sp")); 
			}else if (size.contains("dip")) {
				rs = size.substring(0, size.indexOf("dip")); 
			}
			
			if (rs != null) {
				// Example: "48.5dip" becomes "48.5" above, then the cut at the dot gives "48".
				if (rs.contains(".")) {
					rs = size.substring(0, size.indexOf(".")); 
				}
				
				result = Integer.parseInt(rs.trim());
			}
		} catch (Exception e) {
			LogUtil.e("==AdView==","", e);
		}
		return result;
	}
	
	/**
	 * The in-animation moves from one parent height above to its place, and the out-animation from
	 * its place to one parent height below, each taking 1600 ms.
	 */
	private void initAnimations() {
		inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inAnimation.setDuration(1600);
		outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		outAnimation.setDuration(1600);
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		try {
			// Only AdvWebView children are added; any other view is logged and dropped.
			if (!(child instanceof AdvWebView)) {
				LogUtil.d("==AdView==","检测如果view类型不是AdWebView,"+child.getClass());
			}else {
				// The first ad to arrive starts the carousel, so flipping can begin only once
				// there is content.
				if (this.getChildCount() == 0) {
					this.started = true;
					LogUtil.d("==AdView==","____startFlipping___");
					updateFlipState();
				}
				AdvWebView v = (AdvWebView)child;
				v.setTransparent(transparent);
				// Added hidden; showNext makes it visible when its turn comes, and the slot takes
				// the size of the newest ad.
				v.setVisibility(View.GONE);
				resWidth = v.getResWidth();
				resHeight = v.getResHeight();
				super.addView(v, index, layoutParams);
			}
		} catch (Exception e) {
			LogUtil.e("==AdView==","", e);
		}
	}

	/**
	 * @return 广告展示时间- 入
	 */
	public long getAdtime_in() {
		return adtimeIn;
	}

	/**
	 * 坑位区域高度
	 * @return resHeight 
	 */
	protected int getResHeight() {
		return resHeight;
	}

	/**
	 * 坑位区域宽度
	 * @return resWidth 
	 */
	protected int getResWidth() {
		return resWidth;
	}

	/**
	 * 获取当前广告展示形式
	 * @return showtype
	 */
	protected int getShowtype() {
		return showtype;
	}

	/**获取显示区域编号
	 * @return sizeNo 
	 */
	protected int getSizeNo() {
		return sizeNo;
	}

	/**获取当前广告展示的tid标示
	 * @return tid 
	 */
	public String getTid() {
		return tid;
	}

	/**检查是否校验SDK配置标识
	 * @return checkSdkConfigFlag 
	 */
	protected boolean isCheckSdkConfigFlag() {
		return checkSdkConfigFlag;
	}

	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached again after a detach: registered again, so it asks for ads and reports its shows
        detached = false;
        adManager.mAdViewList.put(getId(), this);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregistering before removal means the platform no longer finds this view by id once it
		// leaves the window.
		adManager.mAdViewList.remove(this.getId());
		LogUtil.d("==AdView==","!!!!!!onDetachedFromWindow");
		// Forces the flipped-out children to be removed now, even if the last one has not left
		// yet.
		removePending = true;
		detached = true;
		removeViewsAndReport();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// The slot height is in dip at every density.
		setMeasuredDimension(width, DianDongPlatform.changeDipToPx(this.getResHeight()));
	}
	
	/**
	 * setVisibility，GONE或VISIBLE等有变化前
	 * @see android.view.View#onWindowVisibilityChanged(int)
	 */
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// INVISIBLE and GONE both count as not visible, so either one cancels the pending flip.
		this.visible = visibility == View.VISIBLE;
		this.updateFlipState();
		LogUtil.d("==AdView==","--adview's id:" + this.getId() + "-onWindowVisibilityChanged(visibility):" + visibility + " mVisible:" + visible);
	}
	
	/**
	 * Removes the first removeCount children, which have all slid out, and keeps currentIndex
	 * pointing at the same child. Example: removeCount 3 and currentIndex 3 give currentIndex 0.
	 */
	private void removeViewsAndReport() {
		if (removePending) {
			/***移除0到removeCount个 Views*/
			super.removeViews(0, removeCount);
			LogUtil.d("==AdView==","=======AdView  removeTask===============");
			LogUtil.d("==AdView==","AdView(" + this.getId() + "),getChildCount:" + super.getChildCount());
			currentIndex -= removeCount;
			// Once the last child is gone, flipping stops and the index goes back to the
			// before-first state of -1.
			if (this.getChildCount() == 0) {
				this.started = false;
				LogUtil.d("==AdView==","____stopFlipping____");
				this.updateFlipState();
				this.currentIndex = -1;
			}
			removeCount = 0;
			removePending = false;
			//上报广告展示时间
			if (!detached) {//非手动删除
				try {
					if (this.tid!=null && adtimeIn!=0) {
						adtimeOut = System.currentTimeMillis();
						LogUtil.d("==AdView==","adtime_in:"+adtimeIn);
						LogUtil.d("==AdView==","adtime_out:" + adtimeOut);
						LogUtil.d("==AdView==","【showNext】：" + " adviewid" + this.getId() + "=showNext=广告成功展示一次:" +"【时间】:" + (adtimeOut - adtimeIn) +",tid:"+tid + ",showtype:"+showtype+"==");
						DianDongPlatform.saveAdViewShowTime(adtimeIn,adtimeOut,this.tid,showtype);
						//重置广告展示时间
						adtimeIn = 0;
						adtimeOut = 0;
					}else {
						LogUtil.d("==AdView==","广告展示时间记录过滤：adtime_in:"+adtimeIn);
					}
				} catch (Exception e) {
					LogUtil.e("==AdView==","showNext:", e);
				}
			}
		}
	}
	
	/**设置adtime_in
	 * @param adtimeIn 广告展示入时间
	 */
	protected void setAdtime_in(long adtimeIn) {
		this.adtimeIn = adtimeIn;
	}

	/**设置adtime_out
	 * @param adtimeOut 出广告展示时间
	 */
	protected void setAdtime_out(long adtimeOut) {
		this.adtimeOut = adtimeOut;
	}

	/**检查是否校验SDK配置标识
	 * @param checkSdkConfigFlag 
	 */
	protected void setCheckSdkConfigFlag(boolean checkSdkConfigFlag) {
		this.checkSdkConfigFlag = checkSdkConfigFlag;
	}

	/**坑位区域高度
	 * @param resHeight 
	 */
	protected void setResHeight(int resHeight) {
		this.resHeight = resHeight;
	}

	/**坑位区域宽度
	 * @param resWidth 
	 */
	protected void setResWidth(int resWidth) {
		this.resWidth = resWidth;
	}

	/**设置广告展示形式
	 * @param showtype 
	 */
	protected void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	/**设置显示区域编号
	 * @param sizeNo 
	 */
	protected void setSizeNo(int sizeNo) {
		this.sizeNo = sizeNo;
	}

	/**设置当前广告展示tid
	 * @param tid 
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}
	
	private final Handler mHandler = new AdViewHandler(this);
	/**
	 * Moves the carousel on by one child. Example with children A, B and C, where C is marked
	 * last: calls show A, then B, then C, and showing C requests more ads. B and A pile up as
	 * hidden, and they are removed only when C itself flips out.
	 */
	public void showNext() {
		if (getChildCount() == 0) {
			return;
		}

		// ViewGroup.getChildAt returns null outside 0 to childCount-1, so at the end of the list
		// or at index -1 these lookups give null and their branches are skipped.
		AdvWebView currentGone = (AdvWebView) getChildAt(currentIndex + 1);
		if (currentGone != null && currentGone.getVisibility() != View.VISIBLE) {
			flipInterval = currentGone.getTime();
			currentGone.setVisibility(View.VISIBLE);
			currentGone.startAnimation(inAnimation);
			if (currentGone.isLast()) {
				//发送一个日志
				LogUtil.d("==AdView==","====请求新广告==【频率】" + currentGone.getTime() + "==");
				adManager.requestAdvById(getId());
			}
		}else {
			flipInterval = outAnimation.getDuration();
		}

		AdvWebView currentView = (AdvWebView)getChildAt(currentIndex);

		if (currentView != null && currentView.getVisibility() == View.VISIBLE) {
			currentView.startAnimation(outAnimation);
			currentView.setVisibility(View.INVISIBLE);
			removeCount++;
			// Removal waits until the view marked last has flipped out; until then, hidden views
			// only add to the count.
			removePending = currentView.isLast();
		}

		currentIndex++;

		removeViewsAndReport();
		// Taken after reporting so that the previous ad's identity is what gets saved.
		if (currentGone != null) {
			tid = currentGone.getTid();
			showtype = currentGone.getShowType();
		}
	}
	
	/**根据可见与启动状态开始或停止轮播
	 */
	private void updateFlipState() {

		// Re-sends a delayed message 1 each time flipping holds, and cancels any queued message 1
		// otherwise.
		flipping = visible && started;
		
		if (flipping) {
			Message msg = mHandler.obtainMessage(1);
            mHandler.sendMessageDelayed(msg, flipInterval);
		}else {
			mHandler.removeMessages(1);
			LogUtil.d("==AdView==","-adview's id:" + this.getId() + "-mHandler.removeMessages(MSG_FLIP),11111");
		}
	}
}
