/*
 * The start: the host's stand-in for installing the app and tapping its launcher icon. It runs the
 * app in Robolectric with the ad service stand-in, launches FrActivity (or, with the argument
 * "demo", DianDongDemo) with the launcher intent, lets the loopers run, prints the toasts and ad
 * callbacks and writes a PNG of the screen to target/.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import adservice.AdService;

import com.nd.diandong.MyWebViewClient;
import com.nd.diandong.test.DianDongDemo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import szu.fr.android.FrActivity;

public final class Start {
	public static void main(String[] args) {
		System.setProperty("start.screen", args.length > 0 ? args[0] : "");
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Launch {
		@Test
		public void launch() throws Exception {
			AdService service = Device.install();
			Class<? extends Activity> screen = "demo".equals(System.getProperty("start.screen")) ? DianDongDemo.class
					: FrActivity.class;
			Activity activity = Device.tapLauncherIcon(screen);
			System.out.println("Launched " + screen.getSimpleName());
			Device.run(300000);
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				System.out.println("Toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
			}
			Map<String, Integer> callbacks = new TreeMap<>();
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				if (item.msg.startsWith("receiveSucceed") || item.msg.startsWith("receiveFailed")) {
					callbacks.merge(item.msg, 1, Integer::sum);
				}
			}
			callbacks.forEach((callback, count) -> System.out.println("Ad callback: " + callback + " x" + count));
			for (String[] request : service.received) {
				System.out.println("Ad service got: " + request[0]);
			}
			View decor = activity.getWindow().getDecorView();
			printAds(decor);
			Bitmap screenshot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(screenshot);
			decor.draw(canvas);
			drawPreview(decor, canvas);
			File file = new File("target/screen-" + screen.getSimpleName() + ".png");
			try (OutputStream out = new FileOutputStream(file)) {
				screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen written to " + file.getPath());
			service.stop();
		}

		private static void printAds(View view) {
			if (view instanceof WebView) {
				WebViewClient client = shadowOf((WebView) view).getWebViewClient();
				System.out.println("Ad page: " + shadowOf((WebView) view).getLastLoadedUrl()
						+ (client instanceof MyWebViewClient ? ", title " + ((MyWebViewClient) client).getResTitle() : "")
						+ (view.getVisibility() == View.VISIBLE ? ", showing" : ""));
			} else if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					printAds(((ViewGroup) view).getChildAt(i));
				}
			}
		}

		/** Draws the camera frame where the SurfaceView is, under the views that lie over it, as a device composes them. */
		private static void drawPreview(View view, Canvas canvas) {
			if (!(view instanceof ViewGroup)) {
				return;
			}
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child instanceof SurfaceView) {
					Bitmap frame = ((ShadowPreviewSurfaceView) Shadow.extract(child)).getPostedFrame();
					if (frame == null) {
						return;
					}
					drawAt(child, canvas, frame);
					// Only the later siblings in the same parent are drawn again over the frame;
					// views that lie over it from higher up the tree stay under it, unlike a
					// device, which composes the whole window above the surface.
					for (int j = i + 1; j < group.getChildCount(); j++) {
						drawAt(group.getChildAt(j), canvas, null);
					}
					// Only the first SurfaceView found gets its frame, where a device shows every
					// one.
					return;
				}
				drawPreview(child, canvas);
			}
		}

		private static void drawAt(View view, Canvas canvas, Bitmap frame) {
			int[] at = new int[2];
			view.getLocationInWindow(at);
			canvas.save();
			canvas.translate(at[0], at[1]);
			if (frame != null) {
				canvas.drawBitmap(frame, 0, 0, null);
			} else if (view.getVisibility() == View.VISIBLE) {
				view.draw(canvas);
			}
			canvas.restore();
		}
	}
}
