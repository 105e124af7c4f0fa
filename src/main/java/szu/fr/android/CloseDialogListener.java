/*
 * Closes dialog 3 on click, resuming the camera preview first and then removing the dialog.
 */
package szu.fr.android;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
	final FrActivity activity;

	CloseDialogListener(FrActivity frActivity) {
		this.activity = frActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.resumePreview();
		activity.removeDialog(3);
	}
}
