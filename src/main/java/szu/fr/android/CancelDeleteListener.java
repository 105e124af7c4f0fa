/*
 * Handles the cancel button of dialog 2 by clearing the selected slot back to -1, redrawing the
 * view, resuming the preview and discarding the dialog.
 */
package szu.fr.android;

import android.view.View;

final class CancelDeleteListener implements View.OnClickListener {
	final FrActivity activity;

	CancelDeleteListener(FrActivity frActivity) {
		this.activity = frActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.selectedSubMenuIndex = -1;
		activity.initView();
		activity.resumePreview();
		activity.removeDialog(2);
	}
}
