/*
 * Dialog button listener that ends the whole app process on any button click.
 */
package com.nd.diandong;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
