/*
 * Holds one registered user slot backed by the register_user_info shared preferences. A name
 * stored under prefKey marks the slot as taken and gives its image file name, which is the name
 * plus .jpg. A missing name marks the slot free.
 */
package szu.fr.android;

import android.content.Context;
import android.content.SharedPreferences;

public final class RegisterUser {
	public String prefKey;
	public String userName;
	public String imageFileName;
	public boolean free;
	Context context;

	public RegisterUser(Context context, String prefKey) {
		this.context = context;
		this.prefKey = prefKey;
		userName = loadUserName();
		if (userName == null) {
			free = true;
			imageFileName = null;
		} else {
			free = false;
			imageFileName = userName + ".jpg";
		}
	}

	public static void saveToPrefs(SharedPreferences preferences, String key,
			String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously, and a null value removes the key.
		editor.commit();
	}

	public final String loadUserName() {
		SharedPreferences prefs = getPreferences();
		if (prefs != null) {
			return prefs.getString(prefKey, null);
		}
		return null;
	}

	public final void setUserName(String name) {
		userName = name;
		// For example, the name user1 gives user1.jpg.
		imageFileName = userName + ".jpg";
	}

	public final SharedPreferences getPreferences() {
		return context.getSharedPreferences("register_user_info",
				Context.MODE_PRIVATE);
	}
}
