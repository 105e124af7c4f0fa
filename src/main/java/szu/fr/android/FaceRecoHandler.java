/*
 * Runs one recognition pass on the recognition thread's looper for each message 1. A pass captures
 * the current face and compares it against the stored .jpg images in the private imagelib folder
 * until one matches. It then reports to the UI handler and requests the next pass, so passes
 * repeat in a loop. Work happens only while FaceRecoThread.state is 0 and stopped is false.
 */
package szu.fr.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

final class FaceRecoHandler extends Handler {
	final FaceRecoThread thread;

	FaceRecoHandler(FaceRecoThread thread) {
		this.thread = thread;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once pause sets state to 1, queued requests are dropped here and no follow-up request is
		// issued from this handler.
		if (FaceRecoThread.state == 0 && !FaceRecoThread.stopped) {
			Log.d("FrModel", "FaceRecoThread running!");
			switch (msg.what) {
			case 1:
				long time = System.currentTimeMillis();
				Log.d("FrModel", "FaceRecoThread:eFACE_RECOGNITION_MSG_RESULT");
				boolean recogResult = false;
				String imgFileName = null;
				Message message = null;
				Bitmap normalizedFace = FaceRecoThread.captureFace();
				// When no face is captured, this retries after 100 ms instead of reporting a
				// failure; the sleep blocks this looper thread.
				if (normalizedFace == null) {
					try {
						FaceRecoThread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.d("FrModel", "stopPreview() is failed" + e);
					}
					FrActivity.requestRecognition();
					break;
				}
				Context context = thread.context;
				Log.d("ImgProc", "getFdFaceImgPath()");
				String folderPath = context.getDir("imagelib",
						Context.MODE_PRIVATE).getPath();
				File folder = new File(folderPath);
				String[] list = folder.list(new JpgFilenameFilter(this));
				// With no enrolled images, the UI handler gets message 2 and the next pass waits
				// launchDelay.
				if (list.length == 0) {
					message = thread.uiHandler.obtainMessage(2);
					thread.uiHandler.sendMessage(message);
					try {
						FaceRecoThread.sleep(FrActivity.launchDelay);
					} catch (InterruptedException e) {
						e.printStackTrace();
						Log.d("FrModel", "stopPreview() is failed" + e);
					}
					FrActivity.requestRecognition();
					break;
				}
				// File.list gives no fixed order, so if several images match, the first one listed
				// wins.
				for (String storedFileName : list) {
					Log.d("ImgProc", "loadFdFaceImg()");
					File dir = context.getDir("imagelib", Context.MODE_PRIVATE);
					File imgFile = new File(dir,
							storedFileName);
					Bitmap rawBitmap;
					if (!imgFile.exists()) {
						Log.d("ImgProc", "Failed to load face img!");
						rawBitmap = null;
					} else {
						rawBitmap = BitmapFactory.decodeFile(imgFile.getPath());
					}
					Log.d("FrModel", "ImageName：" + storedFileName);
					// A missing file passes a null bitmap, which matchFaces treats as no match.
					recogResult = thread.matchFaces(rawBitmap,
							normalizedFace);
					Log.d("FrModel",
							"getFaceRecogResult() =" + Boolean.toString(recogResult));
					if (recogResult) {
						imgFileName = storedFileName;
						break;
					}
				}
				// Message 0 carries arg1 1 and the file name under "name" for a match, or arg1 0
				// for none; arg2 is the pass time in ms, e.g. a start at 1000 and an end at 1350
				// give 350.
				message = thread.uiHandler.obtainMessage(0);
				if (recogResult) {
					Bundle imgFileNameBundle = new Bundle();
					imgFileNameBundle.putString("name", imgFileName);
					message.setData(imgFileNameBundle);
					message.arg1 = 1;
					message.arg2 =  (int) (System.currentTimeMillis() - time);
				} else {
					message.arg1 = 0;
					message.arg2 =  (int) (System.currentTimeMillis() - time);
				}
				thread.uiHandler.sendMessage(message);
				try {
					FaceRecoThread.sleep(FrActivity.launchDelay);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.d("FrModel", "stopPreview() is failed" + e);
				}
				FrActivity.requestRecognition();
				break;
			}
		}

		super.handleMessage(msg);
	}
}
