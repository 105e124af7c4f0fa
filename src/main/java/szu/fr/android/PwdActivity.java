/*
 * Password screen shown as a keyguard window, used to log in (PwdLaunchMode 0) or to set a new
 * password (1); any other mode closes it. The password is kept in private SharedPreferences, read
 * by getSavedPassword and written by savePassword, and the button listeners get this activity to
 * use them. openMainActivity returns to FrActivity with the launch mode and finishes this screen,
 * and the back key always takes that path. A banner ad is set up in onCreate and removed in
 * onDestroy.
 */
package szu.fr.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.nd.diandong.DianDongPlatform;

public class PwdActivity extends Activity {

	/**
	 * Key passed to the ad platform's initAd in onCreate.
	 */
	private final String appKey = "YOUR_DIANDONG_APP_KEY";

	//PwdActivity's launch mode
	public int launchMode=0; //0: User's Operation mode, 1: Automatic launch mode

	/**
	 * Returns null when no password has been saved yet.
	 */
	public final String getSavedPassword() {
		SharedPreferences savedItems = this.getSharedPreferences(
				"pwd_user_file", Context.MODE_PRIVATE);
		if (savedItems != null)
			return savedItems.getString("pwd_user_string", null);
		else
			return null;
	}

	public final void savePassword(String savePwd) {
		SharedPreferences.Editor editor = this.getSharedPreferences(
				"pwd_user_file", Context.MODE_PRIVATE).edit();
		editor.putString("pwd_user_string", savePwd);
		// commit writes synchronously, so a later getSavedPassword sees the new value.
		editor.commit();
	}

	/**
	 * Converts the numeric launch mode into the string extra given to FrActivity, e.g. 1 becomes
	 * AutoLaunchMode and any other value AppLaunchMode; finish then removes this screen.
	 */
	public final void openMainActivity(){
		Intent frActivityIntent = new Intent();
		frActivityIntent.setClass(PwdActivity.this, FrActivity.class);
		Bundle bundle = new Bundle();
		if(this.launchMode==1){//AUTO_ON_MODE
			bundle.putString("FrLaunchMode", "AutoLaunchMode");
		}
		else{//APP_ON_MODE
			bundle.putString("FrLaunchMode", "AppLaunchMode");
		}
		frActivityIntent.putExtras(bundle);
		startActivity(frActivityIntent);
		finish();
	}
	
	@Override
	public void onAttachedToWindow() {
		// The window type is set before the superclass attaches the window, marking it as a
		// keyguard window.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
		super.onAttachedToWindow();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent pwdActivityIntent = getIntent();
		Bundle bundle = pwdActivityIntent.getExtras();
		// Extras are required; a missing int key reads as 0, which gives manual mode and the login
		// view.
		int frLaunchMode = bundle.getInt("FrLaunchMode");
		if(frLaunchMode==1){
			Log.d("PwdActivity","FR_ACTIVITY_LAUNCH_MODE_AUTO_ON");
			this.launchMode=1 ;
		}
		else{
			this.launchMode=0 ;
			Log.d("PwdActivity","FR_ACTIVITY_LAUNCH_MODE_APP_ON");}

		int pwdLaunchMode = bundle.getInt("PwdLaunchMode");   	
		if (pwdLaunchMode == 0){
			Log.d("PwdActivity", "setPwdLoginView()");
			setContentView(R.layout.pwd_login);
			Log.d("PwdActivity", "setPwdLoginView");
			ImageButton submitButton = (ImageButton)findViewById(R.id.button_login_submit);  
			submitButton.setOnClickListener(new PwdCheckListener(this));   		
		}
		else if(pwdLaunchMode == 1){
			Log.d("PwdActivity", "setPwdRegisterView()");
			setContentView(R.layout.pwd_register);
			Button submitButton = (Button)findViewById(R.id.button_pwd_submit);
			submitButton.setOnClickListener(new PwdChangeListener(this));
			Button cancelButton = (Button)findViewById(R.id.button_pwd_cancel);
			cancelButton.setOnClickListener(new PwdBackListener(this));
		}
		else{
			// finish only schedules the close, so the ad setup below still runs.
			Log.d("PwdActivity", "Launch Mode is error!");
			finish();
		}

		DianDongPlatform.initAd(this, appKey);
		DianDongPlatform.addAd(88, 1000, Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0) ;
		DianDongPlatform.setAdListener(new AdLoadListener(PwdActivity.this));	

	}

	@Override
	protected void onDestroy() {
		DianDongPlatform.destoryAd();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * In automatic mode every key is consumed and only back leaves, to FrActivity; in manual mode
	 * back does the same and other keys get the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(this.launchMode==1){
			Log.d("PwdActivity", "KeyEvent"+Integer.toString(this.launchMode));		
			switch (keyCode) {		
			case KeyEvent.KEYCODE_BACK:
				Log.d("PwdActivity", "onKeyUp:KEYCODE_BACK");	
				openMainActivity();
				break;	
			default:
				break;
			}
			return true;
		}
		else{
			switch (keyCode) {		
			case KeyEvent.KEYCODE_BACK:
				Log.d("PwdActivity", "onKeyUp:KEYCODE_BACK");	
				openMainActivity();
				break;	
			default:
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

	}
}
