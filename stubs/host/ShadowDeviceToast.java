/*
 * Stand-in for a device's text toast: the host's Toast.makeText gives no view, where a device
 * gives an app that targets API 29 or lower a LinearLayout holding the text (ToastUtils adds its
 * image to it).
 */
package host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowDeviceToast extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		layout.addView(message);
		// The view is set whatever the app targets; a device gives one only to an app that targets
		// API 29 or lower.
		toast.setView(layout);
		return toast;
	}
}
