/*
 * Ad listener that only writes an info log, tagged DianDongDemo, for each failed or successful ad
 * receive, with the id of the AdView passed in.
 */
package com.nd.diandong.test;

import android.util.Log;

import com.nd.diandong.AdListener;
import com.nd.diandong.AdView;

final class DemoAdListener implements AdListener {

    /** Logging. */
    private static final String LOG = "DianDongDemo";

    /**
     * 构造函数
     * 
     * @param activity
     */
    DemoAdListener(DianDongDemo activity) {
    }

    @Override
    public final void receiveFailed(AdView adView) {
        // adView must not be null, because its id is read to build the message.
        Log.i(LOG, "receiveFailed>>Id=:" + adView.getId());
    }

    @Override
    public final void receiveSucceed(AdView adView) {
        Log.i(LOG, "receiveSucceed>>Id=:" + adView.getId());
    }

}
