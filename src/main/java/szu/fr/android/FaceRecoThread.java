/*
 * Background looper thread for face recognition, whose handler is created only once the looper is
 * ready and then runs the recognition passes. captureFace and matchFaces supply the image steps
 * for those passes. The static state and stopped flags are shared with FaceRecoHandler, which
 * works only while state is 0 and stopped is false. pause sets state to 1 and resetState sets it
 * back to 0.
 */
package szu.fr.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

public final class FaceRecoThread extends HandlerThread {
	public FaceRecog recognizer;
	Handler uiHandler;
	public Context context;
	static int state;
	public static boolean stopped;
	private volatile Handler handler;

	public FaceRecoThread(String threadName, Context context,
			Handler uiHandler) {
		super(threadName);
		this.uiHandler = uiHandler;
		this.context = context;
		recognizer = new FaceRecog();
		Log.d("FrModel","FaceRecoThread");
	}

	public static void resetState() {
		state = 0;
	}

	/**
	 * Returns null until onLooperPrepared has run on the new thread; the field is volatile so that
	 * FrActivity.onResume, waiting for it, sees the write.
	 */
	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected final void onLooperPrepared() {
		handler = new FaceRecoHandler(this);
		super.onLooperPrepared();
	}

	public static Bitmap captureFace() {
		Bitmap face;
		Log.d("FrModel","getImageFrameFace()");
		Bitmap frameBitmap;
		try {
			// Any exception while getting or copying the frame gives a null result, which
			// FaceRecoHandler treats as no face and retries.
			frameBitmap = Bitmap.createBitmap(FrActivity.getFaceBitmap());
		} catch (Exception e) {
			e.printStackTrace();
			frameBitmap = null;
		}
		if (frameBitmap == null) {
			Log.d("FrModel","tImageFrame is invaild!");
			face = null;
		} else {
		    // The frame is face-detected, cut to the detected rectangle and normalized before
		    // matching.
		    FaceInfo fdInfo = FaceUtils.detectFace(frameBitmap);
		    Log.d("FrModel","FdAndroidUtils.getFdFeatureInfo()");
		    face = FaceUtils.normalizeFace(FaceUtils.cropFace(frameBitmap,
		        fdInfo.getFaceRect()));
		    Log.d("FrModel","getNormalizationFaceImage()");
		}
		return face;
	} 
	
	public final boolean matchFaces(Bitmap referenceFace,
			Bitmap captureFace) {
	    boolean matched;
	    Log.d("FrModel","getFaceRecogResult()");
        if (referenceFace == null || captureFace == null) {
            Log.d("FrModel", "The input face images are invaild!");
            matched = false;
        } else {
	        // Locking on the thread object keeps calls into the shared recognizer one at a time.
	        synchronized(this) {
				matched = recognizer.matchBitmaps(referenceFace, captureFace);
		        Log.d("FrModel","getNormalizationFaceImage()");
	        }
        }
        return matched;
    }

	/**
	 * Requires getHandler() to be non-null, that is, after onLooperPrepared has run; pending
	 * messages 2 and 0 are cleared from this thread's queue.
	 */
	public final void pause() {
		state = 1;
		handler.removeMessages(2);
		handler.removeMessages(0);
		Log.d("FrModel","mThreadState will be paused!");
	}
}
