/*
 * Drives the face-recognition screen on top of FrPreviewActivity's camera preview. onStart reads
 * the FrLaunchMode extra into the static launchMode and launchDelay fields, which then decide key
 * handling, ads, and whether pausing finishes the activity. Each onResume disables the system
 * keyguard through the lock shared with AndroidKeyguardLockService, binds the buttons, rebuilds
 * eight RegisterUser records, starts a new FaceRecoThread and waits for its handler; onPause quits
 * that thread. Message codes 0, 1 and 2 go through the static handler made by createHandler, while
 * the options menu and dialogs switch between the recognition view (viewState 0) and the
 * registration view (viewState 1).
 */
package szu.fr.android;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.diandong.DianDongPlatform;

public class FrActivity extends FrPreviewActivity
{
	private static Handler handler;
	/**
	 * Set on each onResume and quit in the onPause that follows.
	 */
	private static FaceRecoThread faceRecogThread;
	// 广告平台应用 ID
	private final String adAppId = "YOUR_DIANDONG_APP_ID";
	public Bitmap faceBitmap;
	// 操作界面的当前状态
	public int viewState;
	// 用户注册按钮
	public ImageButton captureButton = null;
	// 识别按钮
	public ImageButton loginButton = null;
	// 用户ID数组 
	public String[] userIds = new String[8];
	// 用户信息数组 
	public RegisterUser[] userInfos = new RegisterUser[8];
	// 用户索引
	public int userIndex = 0;
	// 当前用户索引
	public int selectedSubMenuIndex = -1;
	// 应用启动状态变量
	public static boolean appStarted = false;

	// 应用启动模式变量：0 为应用内启动，1 为自动启动
	public static int launchMode = 0;
	/**
	 * onStart sets this to 3000 ms for in-app launches and 2000 ms for auto launches.
	 */
	public static long launchDelay = 3 * 1000;
	/**
	 * Holds the recognition thread's handler once onResume has seen it become non-null.
	 */
	static Handler faceHandler = null;

	//注册用户按钮单击事件监听
	View.OnClickListener captureClickListener = new TakePictureListener(this);
	//注册识别按钮单击事件监听
	View.OnClickListener loginClickListener = new LoginClickListener(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue = true;
		// In auto-launch mode every key is consumed, so Back cannot leave the screen.
		if (launchMode == 1)
		{
			Log.d("debug", "KeyEvent" + Integer.toString(launchMode));
			return true;
		}
		switch (keyCode)
		{
		// HOME is consumed whenever it reaches this method.
		case KeyEvent.KEYCODE_HOME:
			Log.d("debug", "KEYCODE_HOME");
			return returnValue;
		case KeyEvent.KEYCODE_BACK:
			Log.d("FrActivity", "onKeyUp:KEYCODE_BACK");
			// 注册界面下返回识别界面
			if (viewState == 1)
			{
				initView();
				return returnValue;
			}
			// Back in the recognition view falls through to the default handling.
			break;
		default:
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		Log.d("debug", "onCreate");

		// 启动锁屏服务
		Intent startserviceintent = new Intent(this, AndroidKeyguardLockService.class);
		// Starting the service here as well means it runs even when the app is opened by hand;
		// starting a service that is already running does not create a second instance.
		startService(startserviceintent);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.d("debug", "onStart()");
		// Worked case: extras with FrLaunchMode set to "AutoLaunchMode" give launchMode 1 and
		// launchDelay 2000; no extras, no such key, or any other value gives 0 and 3000.
		Bundle bundleFrom = getIntent().getExtras();
		if (bundleFrom == null)
		{
			Log.d("debug", "FR_ACTIVITY_LAUNCH_MODE_APP_ON");
			launchMode = 0;
			launchDelay = 3000L;
		}
		else
		{
			String str = bundleFrom.getString("FrLaunchMode");
			if (str == null)
			{
				Log.d("debug", "FR_ACTIVITY_LAUNCH_MODE_APP_ON");
				launchMode = 0;
				launchDelay = 3000L;
			}
			else if (str.compareTo("AutoLaunchMode") == 0)
			{
				Log.d("debug", "FR_ACTIVITY_LAUNCH_MODE_AUTO_ON");
				launchMode = 1;
				launchDelay = 2000L;
			}
			else
			{
				Log.d("debug", "FR_ACTIVITY_LAUNCH_MODE_APP_ON");
				launchMode = 0;
				launchDelay = 3000L;
			}
		}
		appStarted = true;
	}

	@Override
	protected final Handler createHandler()
	{
		// The static handler is replaced on each call, and removeFaceMessages and
		// requestRecognition dereference it, so this must run before either of them is used.
		handler = new RecognitionHandler(this);
		return handler;
	}

	@Override
	protected void onPause()
	{
		removeFaceMessages();
		// onResume starts a new recognition thread, so the one of this resume ends here.
		faceRecogThread.quit();
		// Ads exist only in in-app mode, because onResume adds them only when launchMode is 0.
		if (launchMode == 0)
		{
			DianDongPlatform.destoryAd();
		}

		super.onPause();
		Log.d("debug", "onPause");
		// In in-app mode, leaving the screen ends the activity, so the next in-app start goes
		// through onCreate and onStart again.
		if (launchMode == 0)
		{
			ToastUtils.showTextToast(this, "人脸验证设置暂时退出...");
			this.finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		removeFaceMessages();
		Log.d("debug", "onDestroy");
		super.onDestroy();
	}

	private static void removeFaceMessages()
	{
		// Only codes 1, 0 and 2 are cleared from the shared handler; any other code stays queued.
		handler.removeMessages(1);
		handler.removeMessages(0);
		handler.removeMessages(2);
	}

	// Asks the recognition thread, through the recognition handler, for its next pass.
	static void requestRecognition()
	{
		handler.sendMessage(handler.obtainMessage(1));
	}

	private void pausePreview()
	{
		removeFaceMessages();
		stopPreview();
		Log.d("FrActivity", "onPreviewPause");
	}

	public final void resumePreview()
	{
		startPreview();
		Log.d("FrActivity", "onPreviewStart");
	}

	public final void initView()
	{
		// 清空当前的额消息
		Log.d("FrActivity", "setBackToFdView()");
		removeFaceMessages();
		// Resets FrPreviewActivity's capture flag and FaceRecoThread's shared state before the
		// buttons switch back to the recognition view.
		initCaptureFaceFlag();
		FaceRecoThread.resetState();
		captureButton.setVisibility(View.INVISIBLE);
		loginButton.setVisibility(View.VISIBLE);
		viewState = 0;
	}

	public final void launchPwdActivity(final int pwdLaunchMode, final int frLaunchMode)
	{
		Intent intent = new Intent();
		intent.setClass(this, PwdActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("PwdLaunchMode", pwdLaunchMode);
		bundle.putInt("FrLaunchMode", frLaunchMode);
		intent.putExtras(bundle);
		startActivity(intent);
		// finish() closes this screen, so Back from PwdActivity does not return here; PwdActivity
		// receives both modes, for example (1, launchMode) from the password menu item.
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.i("FrActivity", "Menu Item selected " + item);
		switch (item.getItemId())
		{
		case 1:
		case 19:
			Log.d("FrActivity", "setFaceRegisterView()");
			removeFaceMessages();
			// Setting setToSendMessage and removing preview message 1 stops frames from reaching the
			// paused recognition thread while registering.
			setToSendMessage = true;
			FrPreviewActivity.mHandler.removeMessages(1);
			Log.d("FrPreviewActivity", "setToPauseSendMsg");
			// The recognition thread is paused rather than quit, so it stays alive while the
			// registration view is shown.
			faceRecogThread.pause();
			captureButton.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.INVISIBLE);
			viewState = 1;
			// Dialog 1 is the registration dialog built in onCreateDialog, which also pauses the
			// preview.
			showDialog(1);
			Log.d("FrActivity", "eFACE_REGISTER_ITEM");
			break;
		case 2:
			Log.d("FrActivity", "eFACE_USER_MANAGEMENT_ITEM");
			break;
		case 3:
			Log.d("FrActivity", "ePASSWORD_MANAGEMENT_ITEM");
			launchPwdActivity(1, launchMode);
			break;
		case 4:
			Log.d("FrActivity", "eCOPYRIGHT_ITEM");
			pausePreview();
			showDialog(3);
			break;
		}
		// 用户列表菜单项的 ID 为 11 到 18
		if (item.getItemId() >= 11
				&& item.getItemId() < 11 + 8)
		{
			// For example, item id 13 selects slot 2, whose name dialog 2 then shows.
			selectedSubMenuIndex = item.getItemId() - 11;
			Log.d("FrActivity", "mCurSubMenuIndex = " + Integer.toString(selectedSubMenuIndex));
			showDialog(2);
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		Log.d("debug", "onResume");

		Log.d("debug", "onResume:EnableSystemKeyguard");
		try
		{
			// Turns off the system keyguard while this screen is shown. The service turns it back
			// on through the same lock.
			KeyguardManager.KeyguardLock keylock = AndroidKeyguardLockService.keyguardLock(this);
			keylock.disableKeyguard();
		}
		catch (Exception ex)
		{
			Log.e("debug", "EnableSystemKeyguard( ) is failed");
		}

		super.onResume();
		Log.d("FrActivity", "fdLayoutParamsInit()");

		captureButton = (ImageButton) findViewById(R.id.mCaptureButton);
		captureButton.setOnClickListener(captureClickListener);
		captureButton.setVisibility(View.INVISIBLE);

		loginButton = (ImageButton) findViewById(R.id.mLoginButton);
		loginButton.setOnClickListener(loginClickListener);
		loginButton.setVisibility(View.VISIBLE);

		viewState = 0;

		// 初始化用户数据
		for (int i = 0; i < 8; i++)
		{
			// Slot ids run from "host_user_id0" to "host_user_id7", and the records are created
			// anew on every resume.
			userIds[i] = "host_user_id" + Integer.toString(i);
			userInfos[i] = new RegisterUser(this, userIds[i]);
		}
		// 启动人脸识别模块
		faceRecogThread = new FaceRecoThread("FaceRecognition", this, handler);
		Log.d("FrActivity", "FrModel()");
		faceRecogThread.start();
		// 等待识别线程创建好 Handler
		while (true)
		{
			// Spins without sleeping until the new thread has created its handler, so onResume
			// does not return before faceHandler is set.
			if ((faceHandler = faceRecogThread.getHandler()) != null)
			{
				break;
			}
		}
		// initView needs the buttons found above and the handler from createHandler.
		initView();
		if (launchMode == 0)
		{
			// 初始化广告
			DianDongPlatform.initAd(this, adAppId);
			// 添加广告栏
			DianDongPlatform.addAd(99, 1000, 49, 0, 0);
			DianDongPlatform.setAdListener(new AdViewListener(this));
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// 动态刷新菜单
		menu.clear();
		Log.i("FrActivity", "onCreateOptionsMenu");
		menu.add(Menu.NONE/*groupId*/, 1/*itemId*/
				, Menu.NONE/*order*/, "用户注册").setIcon(R.drawable.png_face_reg_icon);
		SubMenu userManagement = menu.addSubMenu(Menu.NONE, 2/*itemId*/
				, Menu.NONE/*order*/, "用户管理").setIcon(R.drawable.png_manage_users_icon);
		userManagement.clear();
		// Only occupied slots (free is false) get an entry, with id i + 11, so slot 0 is item 11
		// and slot 7 is item 18.
		for (int i = 0; i < 8; i++)
		{
			Log.d("FrActivity", "mUserMember:" + userInfos[i].loadUserName());
			if (!userInfos[i].free)
			{
				Log.d("FrActivity", "mUserMember.mIsNotEmptyUser:" + userInfos[i].loadUserName());
				userManagement.add(Menu.NONE, i + 11, Menu.NONE, userInfos[i].loadUserName());
			}
		}
		// Item 19 is handled like item 1 and opens registration.
		userManagement.add(Menu.NONE, 19, Menu.NONE, "添加新用户");
		userManagement.setHeaderIcon(R.drawable.png_user_item_icon);
		// PASSWORD_MANAGEMENT_ITEM
		menu.add(Menu.NONE, 3, Menu.NONE, "更改密码").setIcon(R.drawable.png_pwd_icon);
		menu.add(Menu.NONE, 4, Menu.NONE, "版权信息").setIcon(R.drawable.png_brand_info_icon);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		Log.d("FrActivity", "dialog:" + Integer.toString(id));
		// The preview is paused for every dialog id, including an unknown id that returns no
		// dialog.
		pausePreview();
		// Android calls onCreateDialog once per id and reuses the result until the dialog is
		// removed, so the content set here persists until then.
		switch (id)
		{
		case 3:
			dialog = new Dialog(this);
			dialog.setContentView(R.xml.copyright_dialog);
			dialog.setTitle("版权信息");
			// Not cancelable, so Back does not dismiss it.
			dialog.setCancelable(false);
			Button copyrightOkButton = (Button) dialog.findViewById(R.id.copyright_submit);
			copyrightOkButton.setOnClickListener(new CloseDialogListener(this));
			break;
		case 1:
			dialog = new Dialog(this);
			dialog.setContentView(R.xml.register_dialog);
			dialog.setTitle("Customer Dialog");
			dialog.setCancelable(false);
			Button registerSubmitButton = (Button) dialog.findViewById(R.id.user_register_submit);
			registerSubmitButton.setOnClickListener(new RegisterConfirmListener(this, dialog));
			Button registerResetButton = (Button) dialog.findViewById(R.id.user_register_cancel);
			registerResetButton.setOnClickListener(new ResetDialogListener(this));
			break;
		case 2:
			dialog = new Dialog(this);
			dialog.setContentView(R.xml.manageusers_dialog);
			dialog.setTitle("确认删除该用户？");
			dialog.setCancelable(false);
			TextView userNameDisplayview = (TextView) dialog.findViewById(R.id.user_management_username);
			// The name is filled in only when a user entry was picked. Both buttons remove the
			// dialog, so each pick creates it anew with that user's name.
			if (selectedSubMenuIndex >= 0)
			{
				userNameDisplayview.setText(userInfos[selectedSubMenuIndex].loadUserName());
			}
			Button submitButton = (Button) dialog.findViewById(R.id.user_management_submit);
			submitButton.setOnClickListener(new DeleteUserListener(this));
			Button cancelButton = (Button) dialog.findViewById(R.id.user_management_cancel);
			cancelButton.setOnClickListener(new CancelDeleteListener(this));
			break;
		default:
			break;
		}
		return dialog;
	}
}
