/*
 * Login button handler that opens the password screen in login mode (0), passing on FrActivity's
 * launch mode.
 */
package szu.fr.android;

import android.util.Log;
import android.view.View;

final class LoginClickListener implements View.OnClickListener{
		
	final FrActivity activity;
	
    LoginClickListener(FrActivity activity) {
		this.activity = activity;
	}
    
    public final void onClick(View view) {
    	Log.d("FrActivity", "Login!");
		activity.launchPwdActivity(0,FrActivity.launchMode);
	}
}
