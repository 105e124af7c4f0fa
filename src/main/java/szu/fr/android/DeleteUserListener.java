/*
 * Deletes the user whose slot is selected in FrActivity by erasing the saved name from shared
 * preferences, removing the stored face image and marking the slot free, then closes dialog 2.
 */
package szu.fr.android;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.io.File;

final class DeleteUserListener implements View.OnClickListener {
	final FrActivity activity;

	DeleteUserListener(FrActivity frActivity) {
		this.activity = frActivity;
	}

	@Override
	public final void onClick(View v) {
		// Index -1 means nothing is selected; the view is still refreshed and the dialog closed.
		if (activity.selectedSubMenuIndex >= 0) {
			RegisterUser user = activity.userInfos[activity.selectedSubMenuIndex];
			// A null value removes the key, so the slot loads as free on the next start.
			RegisterUser.saveToPrefs(user.getPreferences(), user.prefKey, null);
			// Delete the stored face image of the user
			Context context = user.context;
			String imageFileName = user.imageFileName;
			Log.d("ImgProc", "removeFdFaceImg()");
			File dir = context.getDir("imagelib", Context.MODE_PRIVATE);
			File file = new File(dir, imageFileName);
			if (!file.exists()) {
				Log.d("ImgProc", "Failed to load face img!");
			} else {
				file.delete();
			}
			user.imageFileName = null;
			user.userName = "";
			user.free = true;
			activity.selectedSubMenuIndex = -1;
		}
		activity.initView();
		activity.resumePreview();
		activity.removeDialog(2);
	}
}
