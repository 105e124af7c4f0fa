package szu.fr.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One register slot, keyed by prefKey in the "register_user_info" preferences; a null stored name
 * marks the slot as free.
 */
public final class RegisterUser {
	public String prefKey;
	public String userName;
	public String imageFileName;
	public boolean free;
	Context context;

	public RegisterUser(Context context, String prefKey) {
		this.prefKey = null;
		this.userName = null;
		this.imageFileName = null;
		this.free = true;
		this.context = context;
		this.prefKey = prefKey;
		userName = loadUserName();
		if (userName == null) {
			free = true;
			imageFileName = null;
		} else {
			free = false;
			// The image name comes from the user name, e.g. "amy" gives "amy.jpg", so names must
			// be valid file names.
			imageFileName = new StringBuilder(String.valueOf(userName)).append(
					".jpg").toString();
		}
	}

	public static void saveToPrefs(SharedPreferences preferences, String key,
			String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread; a null value removes the key.
		editor.commit();
	}

	public final String loadUserName() {
		SharedPreferences prefs = getPreferences();
		String pkgName = prefKey;
		if (prefs != null) {
			pkgName = prefs.getString(pkgName, null);
			return pkgName;
		}
		return null;
	}

	/**
	 * Sets the name and image name but does not change free and does not persist anything.
	 */
	public final void setUserName(String name) {
		userName = name;
		imageFileName = (new StringBuilder(String.valueOf(userName)))
				.append(".jpg").toString();
	}

	public final SharedPreferences getPreferences() {
		return context.getSharedPreferences("register_user_info",
				Context.MODE_PRIVATE);
	}
}
