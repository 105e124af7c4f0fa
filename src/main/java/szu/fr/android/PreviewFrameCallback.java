/*
 * Turns each NV21 camera preview frame into an upright bitmap and passes it to the activity's
 * handleFrame. The result is drawn centered on the activity's surface together with its face
 * features. Null data, other formats or a failed JPEG compression skip the frame. Any exception
 * releases the camera.
 */
package szu.fr.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import java.io.ByteArrayOutputStream;

final class PreviewFrameCallback implements Camera.PreviewCallback {
	final FrPreviewActivity activity;

	PreviewFrameCallback(FrPreviewActivity frActivity) {
		activity = frActivity;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		try {
			if (data != null) {
				Camera.Parameters parameters = camera.getParameters();
				int imgFormat = parameters.getPreviewFormat();
				Log.d("FrPreviewActivity","Image Format: "+imgFormat);
				Log.d("FrPreviewActivity","data length:"+data.length);
				if (imgFormat == ImageFormat.NV21) {
				    int w = parameters.getPreviewSize().width;
				    int h = parameters.getPreviewSize().height;
				    
				    Rect rect = new Rect(0, 0, w,h);
				    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, w, h, null);
				    ByteArrayOutputStream bas = new ByteArrayOutputStream();
				    // NV21 bytes become a Bitmap by compressing them to JPEG at quality 100 and
				    // decoding the result.
				    if (yuvImage.compressToJpeg(rect, 100, bas)) {
				        Bitmap bitmap = BitmapFactory.decodeByteArray(bas.toByteArray(), 0, bas.size());
				        // These sizes are taken before any flip; the flips keep width and height,
				        // so the sizes still fit the final crop.
				        int dstWidth = bitmap.getWidth();  
				        int dstHeight = bitmap.getHeight();  
				        Matrix matrix = new Matrix();
				        
			            // Camera 0 only needs a 90 degree turn, e.g. a 640x480 frame becomes
			            // 480x640; camera 1 is mirrored first and then turned.
			            if (activity.cameraId == 0) {
			                matrix.postRotate(90);
			            } else if (activity.cameraId == 1) {
			                // Vertical flip followed by a 180 degree turn mirrors the frame horizontally
			                Matrix flip = new Matrix();
			                flip.setScale(1, -1);
			                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			                        bitmap.getWidth(), bitmap.getHeight(),
			                        flip, true);
			                flip.setRotate(180);
			                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
			                        bitmap.getWidth(), bitmap.getHeight(),
			                        flip, true);
			                matrix.postRotate(90);
			            }
			            
				        Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, 0,0,dstWidth,dstHeight,matrix, true);
				        Bitmap procBitmap = activity.handleFrame(tmpBitmap);
				        if (procBitmap == null) {
				            Log.d("FrPreviewActivity","processFrame == null");
				        } else {
				            Canvas c = activity.mSurfaceHolder.lockCanvas();
				            // The white fill clears any area the bitmap does not cover.
				            c.drawColor(Color.WHITE);
				            // The bitmap and the face features use the same offset, e.g. a 720
				            // wide canvas and a 480 wide bitmap give an x offset of 120.
				            c.drawBitmap(procBitmap, (c.getWidth() - procBitmap.getWidth()) / 2, (c.getHeight() - procBitmap.getHeight()) / 2, null);
				            FrPreviewActivity.drawFaceFeature((c.getWidth() - procBitmap.getWidth()) / 2, (c.getHeight() - procBitmap.getHeight()) / 2, c, activity.faceInfo);
				            activity.mSurfaceHolder.unlockCanvasAndPost(c);
				        }
				    }
				}
			}
		} catch (Exception e) {
		    e.printStackTrace();
			Log.d("debug", "onPreviewFrame:failed");
			activity.releaseCamera();
		}
	}
}
