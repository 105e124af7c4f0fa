/*
 * Dialog button handler that cancels the dialog it was clicked on; the activity passed to the
 * constructor is not kept.
 */
package com.nd.diandong.test;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

    /**
     * 构造函数
     * 
     * @param activity
     */
    CancelDialogListener(DianDongDemo activity) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // Works for whichever button raised the click, since it only uses the dialog argument.
        dialog.cancel();
    }

}
