/*
 * View click handler that calls DianDongPlatform.closeAllAdView on each click, whichever view was
 * clicked; the constructor argument is not kept.
 */
package com.nd.diandong.test;

import android.view.View;

import com.nd.diandong.DianDongPlatform;

final class CloseAdClickListener implements View.OnClickListener {

    /**
     * 构造函数
     * 
     * @param Demo
     *            DianDongDemo
     */
    CloseAdClickListener(DianDongDemo Demo) {
    }

    @Override
    public final void onClick(View v) {

        DianDongPlatform.closeAllAdView();
    }
}
