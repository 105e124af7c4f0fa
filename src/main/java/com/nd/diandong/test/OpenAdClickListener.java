/*
 * View click handler that calls DianDongPlatform.openAllAdView on each click; the constructor
 * argument is not kept.
 */
package com.nd.diandong.test;

import android.view.View;

import com.nd.diandong.DianDongPlatform;

final class OpenAdClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     */
    OpenAdClickListener(DianDongDemo activity) {
    }

    @Override
    public final void onClick(View v) {

        DianDongPlatform.openAllAdView();
    }
}
