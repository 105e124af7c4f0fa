/*
 * Cancels the register dialog by resuming the preview, redrawing the view and removing dialog 1.
 */
package szu.fr.android;

import android.view.View;

final class ResetDialogListener implements View.OnClickListener {
	final FrActivity activity;

	ResetDialogListener(FrActivity frActivity) {
		this.activity = frActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.resumePreview();
		activity.initView();
		activity.removeDialog(1);
	}
}
