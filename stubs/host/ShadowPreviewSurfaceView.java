/*
 * Stand-in for the device's SurfaceView surface, which the host lacks: there the holder never
 * calls surfaceCreated or surfaceChanged and lockCanvas gives null. Here the holder calls both once
 * the view is attached and laid out, as a device does, and lockCanvas gives a Canvas over a bitmap
 * of the view's size, kept on unlockCanvasAndPost as the frame on screen.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {
	private final PreviewHolder holder = new PreviewHolder();

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		// The callbacks run once only: a resize brings no surfaceChanged and a detach no
		// surfaceDestroyed, which a device sends.
		realView.post(() -> holder.create(realView.getWidth(), realView.getHeight()));
	}

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The last frame posted to the surface, or null. */
	public Bitmap getPostedFrame() {
		return holder.posted;
	}

	static final class PreviewHolder extends FakeSurfaceHolder {
		private Bitmap drawing;
		private volatile Bitmap posted;

		void create(int width, int height) {
			drawing = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		@Override
		public Canvas lockCanvas() {
			return drawing == null ? null : new Canvas(drawing);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			posted = drawing.copy(Bitmap.Config.ARGB_8888, false);
		}
	}
}
