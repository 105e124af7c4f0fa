/*
 * Manages ad slots for one host Activity through the AD_MANAGER singleton. initAd records the
 * activity, starts module loading once, and fetches the size table into the static sdkConfigMap,
 * whose keys are Integer size numbers and whose values are "width,height" strings. addAd builds a
 * positioned AdView on the window's decor view and caches it by content id, and openAdView and
 * closeAdView switch its visibility. requestAdvById runs on the main looper through handleMessage:
 * it asks the loaded module for an ad, shows it in a reused or new AdvWebView inside the AdView,
 * and retries after a delay when modules or ads are not ready. destoryAd or message 201 resets the
 * shared service flags. initAd must run before the other static methods, since they all read
 * mActivity.
 */
package com.nd.diandong;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nd.diandong.android.AdvObject;
import com.nd.diandong.android.LogUtil;
import com.nd.diandong.android.ModuleInterface;
import com.nd.diandong.mainmodule.android.SZJModuleImpl_mainmodule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"SpellCheckingInspection", "deprecation", "Convert2Diamond", "Annotator"})
public class DianDongPlatform implements Handler.Callback {
    // Sole instance, created by the private constructor. Every static method reads and writes its
    // fields, so the whole class acts as process-wide state tied to the last activity passed to
    // initAd.
    static final DianDongPlatform AD_MANAGER = new DianDongPlatform();
    /**
     * The Constant AD_SIZE_320_50 => 320 x 50 .
     */
    public static final int AD_SIZE_320_50 = 2101;
    /**
     * The Constant AD_SIZE_320_480 => 320 x 480 .
     */
    public static final int AD_SIZE_320_480 = 2103;
    /**
     * The Constant AD_SIZE_480_320 => 480 x 320 .
     */
    public static final int AD_SIZE_480_320 = 2102;
    /**
     * The Constant AD_SIZE_1024_768 => 1024 x 768 .
     */
    public static final int AD_SIZE_1024_768 = 2302;
    /**
     * The Constant AD_SIZE_768_1024 => 768 x 1024 .
     */
    public static final int AD_SIZE_768_1024 = 2303;
    /**
     * The Constant AD_SIZE_468_60 => 468 x 60 .
     */
    public static final int AD_SIZE_468_60 = 8102;
    // 240 x 38, handled like the other fixed sizes in addAd.
    public static final int AD_SIZE_240_38 = 1101;
    /**
     * The Constant AD_SIZE_240_320 => 240 x 320 .
     */
    public static final int AD_SIZE_240_320 = 1201;
    // 320 x 240, handled like the other fixed sizes in addAd.
    public static final int AD_SIZE_320_240 = 1202;
    /**
     * The Constant AD_SIZE_480_800 => 480 x 800 .
     */
    public static final int AD_SIZE_480_800 = 1301;
    // 800 x 480, handled like the other fixed sizes in addAd.
    public static final int AD_SIZE_800_480 = 1302;
    /**
     * The Constant AD_FILL_PARENT => screen width.
     */
    public static final int AD_FILL_PARENT = 1000;
    /**
     * Ad positions, used as layout gravity.
     */
    public final static int Top_Banner = Gravity.TOP | Gravity.CENTER_HORIZONTAL;  // 顶部横幅
    public final static int Bottom_Banner = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 底部横幅
    public final static int Middle_Banner = Gravity.CENTER; // 中部横幅
    public final static int Top_Left = Gravity.TOP | Gravity.LEFT; // top left
    public final static int Top_Right = Gravity.TOP | Gravity.RIGHT;
    public final static int Bottom_Left = Gravity.BOTTOM | Gravity.LEFT;
    public final static int Bottom_Right = Gravity.BOTTOM | Gravity.RIGHT;
    private static final Integer[] intArray = {
            240, 320, 480, 768, 1024
    };
    // Size table from the "bootableModule" module, keyed by Integer size number with
    // "width,height" string values. It stays null until modules are loaded, so each reader calls
    // getSizeNo() again while it is null.
    private static HashMap sdkConfigMap = null;
    private static PermissionJudge permissionJudge = new PermissionJudge();
    // Set by initAd and read by nearly every method here. Calling anything else before initAd
    // fails on a null activity.
    protected Activity mActivity;
    private ArrayList msgidLs = new ArrayList();
    private FrameLayout mRootView; // Activity的根视图
    // Ad id to AdView, but only for views that openAdView or requestAdvById has registered.
    // closeAllAdView, openAllAdView, destoryAd and the message-200 check walk only this array, so
    // views that addAd only cached are not included.
    final SparseArray mAdViewList = new SparseArray();//AdView控件数组，方便统一控制其状态
    final SparseArray mTimeList = new SparseArray();
    private AdListener adListener;
    // Content id to the FrameLayout params built by addAd. openAdView needs an entry here before
    // it does anything.
    private HashMap layoutMap = new HashMap();
    // Content id to the AdView that addAd attached. closeAdView and openAdView look the view up
    // here.
    private HashMap adviewMap = new HashMap();
    // Content id to the activity current when addAd ran. Close and open use it, so they still work
    // after mActivity has moved to another activity.
    private HashMap activityMap = new HashMap();
    // Ad id to a HashMap of AdvWebViews keyed by their hashCode. Hidden web views in the inner map
    // are reused by requestAdvById. initAd clears the outer map.
    HashMap webViewMap = new HashMap();
    // Set true for size number 5 and false for 6 in addAd. Other sizes leave it unchanged.
    private boolean advIntoFlag = false;
    private boolean isDebug = false;

    private DianDongPlatform() {
    }

    // Builds FrameLayout params for sizeNo, creates an AdView and attaches it to the decor view.
    // Except for size numbers 5 and 6, it also caches the view, params and activity under
    // contentId for openAdView and closeAdView. alignMode is one of the gravity constants above.
    // position_x and position_y become margins on the sides that gravity names. When no params can
    // be built, the AdView is created but never attached or cached.
    public static void addAd(int contentId, int sizeNo, int alignMode, int position_x, int position_y) {

        // 1 means fixed sizes are converted from dip to pixels through changeDipToPx. 0 means they
        // are used as raw pixels. It is chosen by whether the screen is wider than 320 pixels.
        int density = 1;

        /* 宽屏 */
        if (AD_MANAGER.mActivity.getWindowManager().getDefaultDisplay().getWidth() > 320) {
            density = 1;
        } else {
            density = 0;
        }

        FrameLayout.LayoutParams params;
        switch (sizeNo) {
            /* fill parent -> current screen width, height wrap content */
            case AD_FILL_PARENT:
                // Full screen width with wrap-content height. sizeNo is replaced by the
                // closest-fitting size-table key for that width. The result is 0 when there is no
                // table or no fit, and requestAdvById then picks a size again.
                final int width = AD_MANAGER.mActivity.getWindowManager()
                        .getDefaultDisplay().getWidth();
                sizeNo = getSizeNo(width); // 得到自适应sizeno
                params = new FrameLayout.LayoutParams(width,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                break;
            /* width=240 x height=38 */
            case AD_SIZE_240_38:
                if (density != 0) {
                    // On a wide screen, for example with density scale 1.5, 320 x 50 dip becomes
                    // 480 x 75 pixels.
                    int w1 = changeDipToPx(240);
                    int h1 = changeDipToPx(38);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(240, 38);
                }
                break;
            /* width=320 x height=50 */
            case AD_SIZE_320_50:
                if (density != 0) {
                    int w1 = changeDipToPx(320);
                    int h1 = changeDipToPx(50);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(320, 50);
                }
                break;
            /* width=240 x height=320 */
            case AD_SIZE_240_320:
                if (density != 0) {
                    int w1 = changeDipToPx(240);
                    int h1 = changeDipToPx(320);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(240, 320);
                }
                break;
            /* width=480 x height=320 */
            case AD_SIZE_480_320:
                if (density != 0) {
                    int w1 = changeDipToPx(480);
                    int h1 = changeDipToPx(320);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(480, 320);
                }
                break;
            /* width=320 x height=480 */
            case AD_SIZE_320_480:
                if (density != 0) {
                    int w1 = changeDipToPx(320);
                    int h1 = changeDipToPx(480);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(320, 480);
                }
                break;
            /* width=1024 x height=768 */
            case AD_SIZE_1024_768:
                if (density != 0) {
                    int w1 = changeDipToPx(1024);
                    int h1 = changeDipToPx(768);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(1024, 768);
                }
                break;
            /* width=768 x height=1024 */
            case AD_SIZE_768_1024:
                if (density != 0) {
                    int w1 = changeDipToPx(768);
                    int h1 = changeDipToPx(1024);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(768, 1024);
                }
                break;
            /* width=480 x height=800 */
            case AD_SIZE_480_800:
                if (density != 0) {
                    int w1 = changeDipToPx(480);
                    int h1 = changeDipToPx(800);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(480, 800);
                }
                break;
            case AD_SIZE_320_240:
                if (density != 0) {
                    int w1 = changeDipToPx(320);
                    int h1 = changeDipToPx(240);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(320, 240);
                }
                break;
            case AD_SIZE_800_480:
                if (density != 0) {
                    int w1 = changeDipToPx(800);
                    int h1 = changeDipToPx(480);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(800, 480);
                }
                break;

            /* width=468 x height=60 */
            case AD_SIZE_468_60:
                if (density != 0) {
                    int w1 = changeDipToPx(468);
                    int h1 = changeDipToPx(60);
                    params = new FrameLayout.LayoutParams(w1, h1);
                } else {
                    params = new FrameLayout.LayoutParams(468, 60);
                }
                break;
            // 根据配置获取sizeno对应尺寸
            default:
                // Any other number is looked up as a key in the size table, and its "width,height"
                // value sets exact pixel params.
                LogUtil.d("AdManager", "===add ad size(width):" + sizeNo);
                if (sdkConfigMap == null) {
                    // The size table may still be missing if module loading has not finished, so
                    // this is the first chance to fill it.
                    AD_MANAGER.getSizeNo();
                }
                if (sdkConfigMap != null) {
                    Set entrySet = sdkConfigMap.entrySet();
                    int width_s = 0;
                    int height_s = 0;
                    // 判断sizeones
                    if (sdkConfigMap.get(sizeNo) != null) {
                        // Scans the whole entry set and keeps only the entry whose key equals the
                        // boxed sizeNo. Integer.equals compares by value.
                        for (Iterator itor = entrySet.iterator(); itor.hasNext(); ) {
                            Map.Entry m = (Map.Entry) itor.next();
                            if (!m.getKey().equals(sizeNo)) continue;
                            String str = (String) m.getValue();
                            // The value must hold at least two comma-separated integers. Otherwise
                            // parseInt or the index throws, and addAd has no catch.
                            String[] sizes = str.split(",");
                            width_s = Integer.parseInt(sizes[0]);
                            height_s = Integer.parseInt(sizes[1]);
                            LogUtil.d("AdManager",
                                    "==get sizeno:width:" + width_s + ",height:"
                                            + height_s);
                        }
                        params = new FrameLayout.LayoutParams(width_s, height_s);
                    } else {
                        params = null;
                    }
                    // 配置为空，重新获取
                } else {
                    // Reached when the table was still null after the fetch above, so it is
                    // fetched once more.
                    AD_MANAGER.getSizeNo();
                    if (sdkConfigMap != null) {
                        Set entrySet = sdkConfigMap.entrySet();
                        int width_s = 0;
                        int height_s = 0;
                        // Here the key is not checked first. If no entry matches, width_s and
                        // height_s stay 0 and the params are 0 by 0.
                        for (Iterator itor = entrySet.iterator(); itor.hasNext(); ) {
                            Map.Entry m = (Map.Entry) itor.next();
                            if (!m.getKey().equals(sizeNo)) continue;
                            String str = (String) m.getValue();
                            String[] sizes = str.split(",");
                            width_s = Integer.parseInt(sizes[0]);
                            height_s = Integer.parseInt(sizes[1]);
                            LogUtil.d("AdManager",
                                    "==get sizeno:width:" + width_s + ",height:"
                                            + height_s);
                        }
                        params = new FrameLayout.LayoutParams(width_s, height_s);
                    } else {
                        LogUtil.d("AdManager", " get sizeno is null ....233");
                        params = null;
                    }
                }
                break;

        }


        final AdView adview = new AdView(AD_MANAGER.mActivity, contentId);

        //设置显示位置
        if (params != null) {

            // Size numbers 5 and 6 take the branch below. Those views get no gravity, margins or
            // size number, and they are not cached, so openAdView and closeAdView cannot reach
            // them.
            if (5 != sizeNo && 6 != sizeNo) {
                params.gravity = alignMode;
                adview.setSizeNo(sizeNo); // 记录广告尺寸
                // The switch covers six of the seven position constants. Middle_Banner and any
                // other gravity keep zero margins, and Top_Banner and Bottom_Banner use only
                // position_y.
                switch (alignMode) {
                    case Top_Banner:
                        params.topMargin = position_y;
                        break;
                    case Bottom_Banner:
                        params.bottomMargin = position_y;
                        break;
                    case Top_Left:
                        params.leftMargin = position_x;
                        params.topMargin = position_y;
                        break;
                    case Top_Right:
                        params.rightMargin = position_x;
                        params.topMargin = position_y;
                        break;
                    case Bottom_Left:
                        params.leftMargin = position_x;
                        params.bottomMargin = position_y;
                        break;
                    case Bottom_Right:
                        params.rightMargin = position_x;
                        params.bottomMargin = position_y;
                        break;
                    default:
                        break;
                }

                final FrameLayout decorView = (FrameLayout) AD_MANAGER.mActivity
                        .getWindow().getDecorView();

                // These three caches must be filled before openAdView(contentId), which returns
                // without effect when layoutMap has no entry.
                AD_MANAGER.adviewMap.put(contentId, adview); // 缓存广告视图
                AD_MANAGER.layoutMap.put(contentId, params);
                AD_MANAGER.activityMap.put(contentId, AD_MANAGER.mActivity);

                // The view goes on the decor view, above the activity content, with the computed
                // gravity and margins.
                decorView.addView(adview, params);
            } else {
                if (5 == sizeNo) {

                    FrameLayout decorView = (FrameLayout) AD_MANAGER.mActivity
                            .getWindow().getDecorView();
                    // The flag is recorded before attaching. The view is placed with the params
                    // found in the size table but without gravity.
                    AD_MANAGER.advIntoFlag = true;
                    decorView.addView(adview, params);
                } else if (6 == sizeNo) {

                    FrameLayout decorView = (FrameLayout) AD_MANAGER.mActivity
                            .getWindow().getDecorView();

                    AD_MANAGER.advIntoFlag = false;
                    decorView.addView(adview, params);
                }
            }
        }
    }

    // Returns Math-style rounding of dip times the display density scale, truncated after adding
    // 0.5. For example, 50 dip at scale 1.5 is 75.5, which becomes 75 pixels. The block below only
    // logs when the scale is exactly 1.0 and does not change the result.
    public static int changeDipToPx(float dip) {

        double scale = AD_MANAGER.mActivity.getResources().getDisplayMetrics().density;
        int px = (int) (dip * scale + 0.5);

        int w = AD_MANAGER.mActivity.getResources().getDisplayMetrics().widthPixels;
        int h = AD_MANAGER.mActivity.getResources().getDisplayMetrics().heightPixels;


        if (scale == 1.0) {
            LogUtil.d("AdManager", "==width:" + w + ",height:" + h);

            if (w < h) {
                LogUtil.d("AdManager", "t:0.75,当前手机分辨率为：" + Integer.toString((int) (w * 0.75 + 0.5)) + ":" + Integer.toString((int) (h * 0.75 + 0.5)));
            } else if (w > h) {//w=800,h=480
                LogUtil.d("AdManager", "t:1.5,当前手机分辨率为：" + Integer.toString((int) (h * 1.5 + 0.5)) + ":" + Integer.toString((int) (w * 1.5 + 0.5)));
            } else {
                LogUtil.d("AdManager", "其它：,w:" + w + ",h:" + h);
            }

        }

        return px;

    }

    // Has no body, so calling it changes no state.
    public static void clearMemory() {
    }

    // Hides the cached view with INVISIBLE. It is not removed, so it keeps its place and params
    // and openAdView can show it again.
    public static void closeAdView(int contentId) {

        // Ids that never went through addAd, or that used size 5 or 6, have no activity entry and
        // are only logged.
        Activity activity = (Activity) AD_MANAGER.activityMap.get(contentId);

        if (activity == null) {
            LogUtil.d("AdManager", "closeAdView没有取到当前Activity,id:" + contentId);
        } else {
            try {
                FrameLayout decorView = (FrameLayout) activity.getWindow()
                        .getDecorView();

                // The decor view check does not change the outcome, because getDecorView returns
                // the decor view here. Any failure, such as a cast error, is caught and logged.
                if (AD_MANAGER.adviewMap.get(contentId) != null) {
                    if (decorView != null) {
                        ((AdView) AD_MANAGER.adviewMap.get(contentId)).setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                LogUtil.e("AdManager", "closeAdView Exception:", e);
            }
        }

    }

    // Only ids in mAdViewList are hidden, meaning views that were opened or had an ad requested,
    // not everything addAd created.
    public static void closeAllAdView() {
        try {
            for (int keyId = 0; keyId < AD_MANAGER.mAdViewList.size(); keyId++) {
                closeAdView(AD_MANAGER.mAdViewList.keyAt(keyId));
            }
        } catch (Exception e) {
            LogUtil.e("AdManager", "=error=", e);
        }

    }

    // For each visible tracked view with a recorded entry time and tid, it reports the time shown
    // so far to the module. It then resets the shared service state so the next initAd loads
    // modules again. It does not call stopModule, unlike message 201.
    public static void destoryAd() {

        // One timestamp is taken up front, so every view's duration ends at the same moment. For
        // example, an entry time of 1000 with timev of 6000 reports 5000 ms.
        long timev = System.currentTimeMillis();
        for (int keyId = 0; keyId < AD_MANAGER.mAdViewList.size(); keyId++) {

            AdView adview = (AdView) AD_MANAGER.mAdViewList.valueAt(keyId);

            if (adview != null) {
                if (adview.getVisibility() == View.VISIBLE) {
                    try {

                        // An entry time of 0 or a null tid means the view never recorded a show,
                        // so no time is reported.
                        if (adview.getAdtime_in() != 0 && adview.getTid() != null) {
                            saveAdViewShowTime(adview.getAdtime_in(), timev,
                                    adview.getTid(), adview.getShowtype());

                            LogUtil.d("AdManager", "【destoryAd===onDetachedFromWindow】："
                                    + "adviewid:" + adview.getId()
                                    + "=onDetachedFromWindow=" + "广告成功展示一次:"
                                    + "【时间】:" + (timev - adview.getAdtime_in())
                                    + ",tid:" + adview.getTid() + ",showtype:"
                                    + adview.getShowtype() + "==");
                        } else {
                            LogUtil.d("AdManager", "广告展示时间记录过滤：adtime_in:"
                                    + adview.getAdtime_in());
                        }

                    } catch (Exception e) {
                        LogUtil.e("AdManager", "onWindowVisibilityChanged:", e);
                    }
                }
            } else {
                LogUtil.d("AdManager", "===VIEW is null");
            }

        }

        // Clearing the load flag lets initAd start SZJClassLoad_embeded again. A null modules map
        // makes getSizeNo() and saveAdViewShowTime find no module. The destroy flag stops
        // requestAdvById from requesting or retrying.
        SZJServiceInstance.getInstance().setStartLoadFlag(false);
        SZJServiceInstance szjInstance = SZJServiceInstance.getInstance();

        szjInstance.setModulesMap(null);
        szjInstance.setDestoryFlag(true);
        LogUtil.d("AdManager", "==admanager 总算销毁了==");

    }

    // 从meta-data读取appsec
    private static String getAppsec() {

        // Any failure, including an app that declares no meta-data, is caught and gives an empty
        // string. initAd then falls back to the package name.
        try {

            ApplicationInfo appInfo = null;

            appInfo = AD_MANAGER.mActivity.getPackageManager()
                    .getApplicationInfo(AD_MANAGER.mActivity.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null) {
                String sec = appInfo.metaData.getString("appsec");
                LogUtil.d("AdManager", "appsec from meta-data:" + sec);

                return sec;
            }
        } catch (Exception e) {
            LogUtil.e("AdManager", "", e);
            return "";
        }
        return "";

    }

    // Returns the size-table key whose width is at most w and whose height is at most 200,
    // choosing the width closest to w. It returns 0 when no table is available or nothing fits.
    private static int getSizeNo(int w) {
        int sizeNo = 0;
        if (sdkConfigMap == null) {
            LogUtil.d("AdManager", "===getSizeNo null");
            AD_MANAGER.getSizeNo();
            if (sdkConfigMap == null) {
                LogUtil.d("AdManager", "===getSizeNo null agagin");
                return sizeNo;
            }
        }
        int width = w;
        Set entrySet = sdkConfigMap.entrySet();
        int width_s = 0;
        int height_s = 0;
        int temp = w;
        // temp holds the smallest gap so far and starts at w. An entry wins only with a strictly
        // smaller gap, so among equal widths the first in HashMap order wins. For example, with
        // w=480 and entries 320,50 / 468,60 / 480,800, the first gives gap 160 and the second gap
        // 12. The third is skipped because 800 is over 200, so the 468,60 key is returned.
        for (Iterator itor = entrySet.iterator(); itor.hasNext(); ) {
            Map.Entry m = (Map.Entry) itor.next();
            String str = (String) m.getValue();

            String[] sizes = str.split(",");
            width_s = Integer.parseInt(sizes[0]);
            height_s = Integer.parseInt(sizes[1]);
            // 判断sizeones
            if (w >= width_s && 200 >= height_s
                    && temp > (width - width_s)) {
                sizeNo = (Integer) m.getKey();
                temp = width - width_s; // 选取差值最小尺寸
            }
        }
        return sizeNo;
    }

    // Refreshes sdkConfigMap from the "bootableModule" module when the shared modules map has one.
    // Otherwise the current value is left as is, which is null before loading finishes.
    private void getSizeNo() {
        ConcurrentHashMap modulesMap = SZJServiceInstance.getInstance().getModulesMap();
        if (modulesMap != null && modulesMap.size() > 0) {
            ModuleInterface bootMI = null;
            if ((bootMI = (ModuleInterface) modulesMap.get("bootableModule")) != null) {
                sdkConfigMap = bootMI.getSizeNO();
            }
        }
    }


    //模块初始化
    public static void initAd(Activity activity, String appsec) {
        // The activity and permission context are refreshed on every call. Heavy loading below is
        // guarded by the shared start flag, so it runs only once until destoryAd or message 201
        // clears it.
        AD_MANAGER.mActivity = activity;
        openPermissionJudge();
        LogUtil.d("AdManager",
                " =====come in webViewMap.size:"
                        + AD_MANAGER.webViewMap.size());
        // Web views cached for an earlier activity are dropped, so requestAdvById creates new ones
        // for this activity.
        AD_MANAGER.webViewMap.clear();
        SZJServiceInstance szjInstance = SZJServiceInstance.getInstance();
        View content = activity.getWindow().findViewById(android.R.id.content);
        if (content instanceof FrameLayout) {
            AD_MANAGER.mRootView = (FrameLayout) content;
        }
        if (!szjInstance.isStartLoadFlag()) {
            LogUtil.d("AdManager", "===加载类。。。。只执行一次。");

            szjInstance.setStartLoadFlag(true);
            szjInstance.setContext(activity.getApplicationContext());
            szjInstance.setDestoryFlag(false);
            szjInstance.setActivity(activity); // 记录当前activity
            // An empty argument falls back to the "appsec" meta-data, and an empty or null result
            // falls back to the package name. A null appsec argument throws here.
            if (appsec.equals("")) {
                appsec = getAppsec();
            }
            if (appsec == null || "".equals(appsec)) {
                szjInstance.setAppsec(activity.getPackageName());
            } else {
                szjInstance.setAppsec(appsec);
            }
            // The context, activity and appsec are stored before the loader starts, so the loader
            // can read them.
            SZJClassLoad_embeded loadLibrary = new SZJClassLoad_embeded();
            loadLibrary.start();
        }
        // getSizeNo
        AD_MANAGER.getSizeNo();
    }

    //打开AdView
    public static void openAdView(int id) {
        // Shows a view that addAd cached and registers it in mAdViewList. Registration is what
        // makes requestAdvById and the bulk open, close and destroy methods see it.
        Activity activity = (Activity) AD_MANAGER.activityMap.get(id);

        if (activity == null) {
            LogUtil.d("AdManager", "openView没有取到当前Activity,id:" + id);
        } else {
            try {
                FrameLayout.LayoutParams params = null;

                // This branch runs only when layoutMap has an entry for the id, so the layout and
                // activity puts below never add anything. The view put can store null when
                // adviewMap lacks the id.
                if (AD_MANAGER.layoutMap.get(id) != null) {

                    params = (FrameLayout.LayoutParams) AD_MANAGER.layoutMap
                            .get(id);

                    AdView adview = (AdView) AD_MANAGER.adviewMap.get(id);

                    if (!AD_MANAGER.adviewMap.containsKey(id)) {
                        AD_MANAGER.adviewMap.put(id, adview); // 缓存广告视图
                    }
                    if (!AD_MANAGER.layoutMap.containsKey(id)) {
                        AD_MANAGER.layoutMap.put(id, params); // 缓存广告布局
                    }
                    if (!AD_MANAGER.activityMap.containsKey(id)) {
                        AD_MANAGER.activityMap.put(id, AD_MANAGER.mActivity); // 缓存当前activity
                    }

                    if (adview != null && params != null) {
                        // The decor view result is not used.
                        activity.getWindow().getDecorView();
                        try {
                            adview.setVisibility(View.VISIBLE);
                        } catch (IllegalStateException e) {
                            LogUtil.e("AdManager", "==error==", e);
                        }
                        // Both branches leave the same view under id, so it replaces any older
                        // entry.
                        if (AD_MANAGER.mAdViewList.get(id) == null) {
                            AD_MANAGER.mAdViewList.put(id, adview);
                            LogUtil.i("adtrace", "openAdView(int id)==(AD_MANAGER.mAdViewList.get(id)==null" +
                                    "==============adView.getHeight()" + adview.getHeight());
                        } else {
                            AD_MANAGER.mAdViewList.remove(id);
                            AD_MANAGER.mAdViewList.put(id, adview);
                            LogUtil.i("adtrace", "openAdView(int id)==(AD_MANAGER.mAdViewList.get(id)==null not " +
                                    "============adView.getHeight()" + adview.getHeight());
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("AdManager", "==error==", e);
            }
        }
    }

    // Only views already in mAdViewList are shown, so a view must have been opened once before
    // this includes it.
    public static void openAllAdView() {
        for (int keyId = 0; keyId < AD_MANAGER.mAdViewList.size(); keyId++) {
            openAdView(AD_MANAGER.mAdViewList.keyAt(keyId));
        }
    }

    private static void openPermissionJudge() {
        permissionJudge.setContext(AD_MANAGER.mActivity);
        permissionJudge.openSwitchFlag();
    }

    // Passes the show interval and ad attributes to the "bootableModule" module. A null modules
    // map means destroy already ran and is only logged. A missing module entry ends in the catch
    // and is only logged.
    protected static void saveAdViewShowTime(long adtime_in, long adtime_out, String tid, int showtype) {
        try {
            ConcurrentHashMap chm = SZJServiceInstance.getInstance().getModulesMap();

            if (chm == null) {
                LogUtil.d("AdManager", "已经销毁,chm==null");
            } else {
                ModuleInterface mi = (ModuleInterface) chm.get("bootableModule");
                mi.saveShowNum(adtime_in, adtime_out, tid, showtype);
            }
        } catch (Exception e) {
            LogUtil.e("AdManager", "=saveAdViewShowTime=", e);
        }
    }

    // A single listener is shared by all ads, and each call replaces the last one.
    public static void setAdListener(AdListener listener) {
        AD_MANAGER.adListener = listener;
    }

    // Always uses the singleton's activity, whatever instance this is called on.
    protected Context getContextFromActivity() {
        return AD_MANAGER.mActivity.getApplicationContext();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                requestAdvById(msg.what);
                break;
            case 200:
                // While any ad view is still tracked, the same 200 message is posted again every
                // 10 seconds, so destruction waits until the list is empty.
                if (AD_MANAGER.mAdViewList.size() == 0) {
                    // 已无广告展示，立即销毁
                    Handler mHandler = new Handler(Looper.getMainLooper(), this);
                    Message msg2 = Message.obtain(mHandler);
                    msg2.arg1 = 201; // -> destory_atonce
                    mHandler.sendMessage(msg2);
                    LogUtil.d("AdManager", "发送destory_atonce消息");
                } else {
                    Handler mHandler2 = new Handler(Looper.getMainLooper(), this);
                    Message msg4 = Message.obtain(mHandler2);
                    msg4.arg1 = 200;
                    mHandler2.sendMessageDelayed(msg4, 10000);
                    LogUtil.d("AdManager", "==admanager 延迟10秒销毁==");
                }
                break;
            case 201:
                // Same reset as destoryAd, plus stopModule on a new loader instance. Show times
                // are not reported here.
                SZJServiceInstance.getInstance().setStartLoadFlag(false);
                new SZJClassLoad_embeded().stopModule();
                SZJServiceInstance szjInstance = SZJServiceInstance.getInstance();
                szjInstance.setModulesMap(null);
                szjInstance.setDestoryFlag(true);
                LogUtil.d("AdManager", "==admanager 总算销毁了==");
                break;
            default:
                break;

        }
        return true;
    }

    //请求广告
    protected void requestAdvById(int id) {
        try {
            int sizeNo = 0;
            SZJServiceInstance szjInstance = SZJServiceInstance.getInstance();
            AdvObject adobj = null;

            // 提取size
            if (sdkConfigMap == null) {
                AD_MANAGER.getSizeNo();
            }
            AdvWebView webView = null;
            // A fresh module object is made by reflection on each request. A reflection failure
            // falls into the catch and ends retries for this id.
            ModuleInterface mi = SZJModuleImpl_mainmodule.class.newInstance();
            // Only views registered by openAdView or an earlier request are found. Until then,
            // adView is null and the 2-second retry below keeps running.
            AdView adView = (AdView) mAdViewList.get(id);

            int webId = 0;
            if (adView != null && (sdkConfigMap != null || adView.getSizeNo() != 0)) {
                // Size number 0 means adaptive. The size is picked by the same rule as
                // getSizeNo(int w) against the view's own width, or the screen width when that is
                // 0, and it is stored on the view for later requests.
                if (adView.getSizeNo() == 0) {
                    // 自适应
                    int width = adView.getResWidth();
                    int height = adView.getResHeight();
                    if (width == 0) {
                        // 取屏幕尺寸进行对比
                        width = AD_MANAGER.mActivity.getWindowManager()
                                .getDefaultDisplay().getWidth();
                    }

                    if (sdkConfigMap != null) {
                        Set entrySet = sdkConfigMap.entrySet();
                        int temp = width;
                        int width_s = 0;
                        int height_s = 0;
                        LogUtil.d("newZip", "check sdkConfig=====");
                        for (Iterator itor = entrySet.iterator(); itor
                                .hasNext(); ) {
                            Map.Entry m = (Map.Entry) itor
                                    .next();
                            String str = (String) m.getValue();

                            String[] sizes = str.split(",");
                            width_s = Integer.parseInt(sizes[0]);
                            height_s = Integer.parseInt(sizes[1]);
                            // 判断sizeones
                            if (width >= width_s && 200 >= height_s
                                    && temp > (width - width_s)) {
                                sizeNo = (Integer) m.getKey();

                                temp = width - width_s; // 选取差值最小尺寸
                            }
                        }
                    }
                    LogUtil.i("adtrace", "sizeNo========" + sizeNo);
                    adView.setSizeNo(sizeNo);
                } else {
                    sizeNo = adView.getSizeNo();
                }
                // If the adaptive search found nothing, sizeNo stays 0. Then no request is made
                // and no retry is scheduled.
                if (sizeNo != 0 && mi != null) {
                    if (!szjInstance.isDestoryFlag()) {
                        // A null result means no ad is ready now and leads to the 5-second retry
                        // below.
                        adobj = mi.requestAd(sizeNo, 8);
                        if (adobj != null) {
                            if (AD_MANAGER.webViewMap == null) {
                                AD_MANAGER.webViewMap = new HashMap();
                            }
                            LogUtil.d(
                                    "AdManager",
                                    "====request id:"
                                            + id
                                            + "AD_MANAGER.webViewMap size:"
                                            + AD_MANAGER.webViewMap.size());
                            if (AD_MANAGER.webViewMap.get(id) != null) {
                                HashMap viewWebViews = (HashMap) AD_MANAGER.webViewMap
                                        .get(id);
                                Set entrySet = viewWebViews.entrySet();

                                // 复用已隐藏的WebView
                                for (Iterator itor = entrySet.iterator(); itor
                                        .hasNext(); ) {
                                    Map.Entry m = (Map.Entry) itor
                                            .next();

                                    AdvWebView tempView = (AdvWebView) m
                                            .getValue();
                                    if (View.INVISIBLE == tempView
                                            .getVisibility()) {
                                        LogUtil.i("==AdView==",
                                                "==tempView.getVisibility()=="
                                                        + tempView
                                                        .getVisibility());
                                        adView.removeView(tempView);
                                        webView = tempView;
                                        webId = (Integer) m.getKey();

                                    }
                                    if (View.GONE == tempView.getVisibility()) {
                                        LogUtil.i(
                                                "==AdView==",
                                                "==View.GONE===tempView.getVisibility()=="
                                                        + tempView
                                                        .getVisibility());
                                        adView.removeView(tempView);
                                        webView = tempView;
                                        webId = (Integer) m.getKey();
                                    }

                                }
                                if (webView == null) {
                                    webView = new AdvWebView(
                                            AD_MANAGER.mActivity);
                                    webView.setBackgroundColor(0); // 透明背景
                                }
                                // webId 0 means a new web view was made, so it is stored under its
                                // hashCode. A reused view is already in the inner map. Both
                                // branches store the same inner map back.
                                if (webId == 0) {
                                    viewWebViews.put(webView.hashCode(),
                                            webView);
                                    AD_MANAGER.webViewMap.put(id, viewWebViews);
                                } else {
                                    AD_MANAGER.webViewMap.put(id, viewWebViews);
                                }
                            } else {
                                HashMap viewWebViews = new HashMap();
                                webView = new AdvWebView(AD_MANAGER.mActivity);
                                webView.setBackgroundColor(0); // 透明背景
                                viewWebViews.put(webView.hashCode(), webView);
                                AD_MANAGER.webViewMap.put(id, viewWebViews);
                            }

                            // The web view takes the ad's own width and height as LinearLayout
                            // params.
                            webView.setLayoutParams(new LinearLayout.LayoutParams(
                                    adobj.getWidth(), adobj.getHeight()));

                            // A time of 0 from the module becomes a 3000 ms default.
                            if (adobj.getTime() == 0) { // 时间为0
                                // 此处广告时间设置为默认值
                                webView.setTime(3000);
                            } else {
                                webView.setTime(adobj.getTime()); // ms
                            }
                            webView.setTid(adobj.getTid());
                            webView.setShowType(adobj.getShowtype());

                            // 记录广告实际的大小
                            webView.setResWidth(adobj.getWidth());
                            webView.setResHeight(adobj.getHeight());
                            webView.getSettings().setJavaScriptEnabled(true); // 支持JS交互
                            webView.setVerticalScrollBarEnabled(false);
                            webView.setHorizontalScrollBarEnabled(false);
                            // EsScreen is one shared instance exposed to page script as "es". Its
                            // size is overwritten on each request, so it holds the most recent
                            // ad's dimensions.
                            EsScreen esScreen = EsScreen.getInstance();
                            esScreen.setHeight(adobj.getHeight());
                            esScreen.setWidth(adobj.getWidth());
                            webView.addJavascriptInterface(esScreen, "es");

                            final MyWebViewClient client = new MyWebViewClient();
                            client.setTid(adobj.getTid());
                            client.setResTitle(adobj.getResTitle());
                            client.setResContent(adobj.getResContent());
                            client.setShowtype(adobj.getShowtype());
                            webView.setWebViewClient(client);
                            // The module supplies a local file path, loaded as a file URL.
                            webView.loadUrl("file://" + adobj.getUrl());
                            adView.addView(webView, -1, null);
                            webView.setLast(true); // 当前广告已经加载完毕。
                            LogUtil.i("adtrace", "====adView.getWidth():" + adView.getWidth());
                            LogUtil.i("adtrace", "====adView.getHeight():" + adView.getHeight());
                            LogUtil.i("adtrace", "====adView.getWidth():" + adView.getResWidth());
                            LogUtil.i("adtrace", "====adView.getHeight():" + adView.getResHeight());
                            // Re-stores the view under id so the tracked entry matches the view
                            // that now holds the new web view.
                            mAdViewList.remove(id);
                            mAdViewList.append(id, adView); // 存储请求过广告的View列表

                            if (AD_MANAGER.adListener != null) {
                                // The success callback fires only when the view holds at least two
                                // children. A first load that leaves a single child gives no
                                // callback.
                                if (adView.getChildCount() >= 2) {
                                    AD_MANAGER.adListener.receiveSucceed(adView);
                                }
                            }

                        } else {

                            // Failure is reported on every empty response, so the listener may be
                            // called again every 5 seconds until an ad arrives or destroy is set.
                            if (AD_MANAGER.adListener != null) {
                                AD_MANAGER.adListener.receiveFailed(adView);
                            }

                            LogUtil.i(
                                    "==AdView==",
                                    "return AdWebView is null.try late!===1===="
                                            + id);
                            // 延迟5秒，重新获取广告
                            Handler mHandler = new Handler(Looper.getMainLooper(),
                                    this);
                            // The ad id travels in what and the action code in arg1, matching case
                            // 1 in handleMessage.
                            Message msg = Message.obtain(mHandler, id);
                            msg.arg1 = 1;
                            mHandler.sendMessageDelayed(msg, 5000);

                        }
                    }

                }

            } else {
                // Covers a view that is not yet registered, and also a missing size table while
                // the view's size number is 0.
                if (!szjInstance.isDestoryFlag()) {
                    // 延迟2秒，等待类加载后获取广告
                    LogUtil.i("==AdView==", "wait load class.5");
                    Handler mHandler = new Handler(Looper.getMainLooper(), this);
                    Message msg = Message.obtain(mHandler, id);
                    msg.arg1 = 1;
                    mHandler.sendMessageDelayed(msg, 2000);
                }
            }

        } catch (Exception e) {
            LogUtil.e("AdManager", "", e);
        }
    }

}
