/*
 * The host's part of installing and running the app, for the start and the tests: what a device
 * and an install give an app and the host does not (granted install-time permissions, a camera,
 * the app's /data/data folder, empty as on a new install), the ad service stand-in with the SDK pointed at it, and time for
 * the main looper and the background threads to run.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import adservice.AdService;

import com.nd.diandong.android.config.ModuleConfig;

import java.io.File;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

public final class Device {
	private Device() {
	}

	/** Installs the app as a device would and starts the ad service stand-in, which the SDK is pointed at. */
	public static AdService install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Every requested permission is granted, runtime ones too; a device grants those at
		// install only to an app that targets API 22 or lower.
		shadowOf(app).grantPermissions(app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
		Camera.CameraInfo camera = new Camera.CameraInfo();
		camera.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, camera);
		File data = new File("/data/data/" + app.getPackageName());
		delete(data);
		data.mkdirs();
		AdService service = new AdService(new File("stubs/ads"));
		String base = service.baseUrl() + "/v2/svc/android/";
		ModuleConfig.REGISTER_URL = base + "a2.do";
		ModuleConfig.CHECKAPPURL = base + "a2.do";
		ModuleConfig.GETCONFIG = base + "a2.do";
		ModuleConfig.REQUESTADV_URL = base + "a2.do";
		ModuleConfig.STATDATA_URL = base + "a2.do";
		ModuleConfig.APPINFO_URL = base + "c.do";
		return service;
	}

	/** Launches the screen as a tap on its launcher icon does: the launcher intent, created, started and resumed. */
	public static <T extends Activity> T tapLauncherIcon(Class<T> screen) {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, launcher).setup().get();
	}

	/**
	 * Advances the host's clock by the given milliseconds in steps, running the main looper and the
	 * background loopers' due messages; each step also gives the background threads a tenth of its
	 * time in real time for their own work (network, files, sleeps).
	 */
	public static void run(long millis) throws InterruptedException {
		for (long passed = 0; passed < millis; passed += 200) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/** The header of a test class whose tests run the app installed, with the ad service stand-in up for each test. */
	public abstract static class Installed {
		protected AdService service;

		@org.junit.Before
		public void install() throws Exception {
			service = Device.install();
		}

		@org.junit.After
		public void stopService() {
			service.stop();
		}
	}
}
