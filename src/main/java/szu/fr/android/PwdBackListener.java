/*
 * Returns from the password screen to the main activity when its button is clicked.
 */
package szu.fr.android;

import android.view.View;

final class PwdBackListener implements View.OnClickListener {
	final PwdActivity activity;

	PwdBackListener(PwdActivity pwdActivity) {
		this.activity = pwdActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.openMainActivity();
	}
}
