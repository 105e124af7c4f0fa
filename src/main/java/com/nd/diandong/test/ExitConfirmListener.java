/*
 * Dialog button handler that finishes the activity given at construction on any click, whichever
 * button or dialog raised it.
 */
package com.nd.diandong.test;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

    /** The dialog activity. */
    private DianDongDemo activity;

    /**
     * 构造函数
     * 
     * @param activity
     */
    ExitConfirmListener(DianDongDemo activity) {

        // Kept so onClick can finish this activity; a null here makes the click throw.
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        activity.finish();
    }

}
