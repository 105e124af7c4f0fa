/*
 * Base activity for a full-screen portrait camera preview that looks for a face in each frame.
 * onResume opens the first front camera, or else the default one, and initCamera starts the
 * preview into an off-screen texture only once surfaceCreated has set surfaceReady. handleFrame
 * keeps a bitmap of the latest frame with a face in the static capturedFace. It sends message 1 to
 * the subclass's handler once, until initCaptureFaceFlag re-arms it. Static flags let other
 * classes pause frame analysis with startFrameSkip and stopFrameSkip and read the face through
 * getFaceBitmap.
 */
package szu.fr.android;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;

public abstract class FrPreviewActivity extends Activity implements SurfaceHolder.Callback{

	private Camera mCamera=null;
	private SurfaceView mSurfaceView=null;
	/** The camera's off-screen preview target, made once and reused by every initCamera. */
	private SurfaceTexture previewTexture;
	SurfaceHolder mSurfaceHolder;
    /**
     * Set true when a camera is opened or a preview is started, false after a stop or release; it
     * gates stopPreview and startPreview.
     */
    public boolean bPreviewFlag;	 
    /**
     * Lets onResume start the camera only when coming back from a pause; on a fresh start,
     * surfaceChanged calls initCamera instead.
     */
    private boolean bOnPause = false;
    /**
     * Static so that handleFrame can post to the subclass's handler; every onCreate replaces it.
     */
    static Handler mHandler = null;
    /**
     * Result of the last analyzed frame; left unchanged while frames are skipped.
     */
    FaceInfo faceInfo;
    /**
     * While true, handleFrame recycles each frame without running detection, and capturedFace
     * keeps its value.
     */
    public static boolean skipFrameFlag=false;
    /**
     * One-shot latch for message 1: handleFrame sets it and initCaptureFaceFlag clears it.
     */
    public static boolean setToSendMessage=false;
    
    /**
     * 1 when a front camera was opened, 0 for the default camera.
     */
    int cameraId;
    /**
     * Bitmap made from the most recent frame with a face, or null after a frame without one; a new
     * capture recycles the previous one first.
     */
    private static Bitmap capturedFace;
    
    // Called when activity created
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);      
        // Window features must be requested before setContentView, which initView calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE );
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The handler exists before the camera starts, so the first face frame can post to it.
        mHandler = createHandler();
        initView();
    }
    
    protected abstract Handler createHandler();
    
    private void initView(){
    	// The guard lets both onCreate and onResume call this; the layout is set and the callback
    	// added only when no surface view is held.
    	if(mSurfaceView==null){
	        setContentView(R.layout.main);
	        Log.d("debug", "surfaceView");
	        mSurfaceView = (SurfaceView)findViewById(R.id.cameraSurfaceView); 
	        mSurfaceHolder=mSurfaceView.getHolder();
	    	mSurfaceHolder.addCallback(this);  
	        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);}
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				Log.d("debug", "ORIENTATION_LANDSCAPE");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				Log.d("debug", "ORIENTATION_PORTRAIT");
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /** Called when the activity is paused by OS.	 */
    @Override
    protected void onPause() {    	
    	// The camera is released on every pause, and onResume opens it again.
    	stopPreview();
    	releaseCamera();
    	bOnPause=true;
        Log.d("FrPreviewActivity", "FrPreviewActivity:onPause");
        super.onPause();      
    }
    
    /** Called when the activity is resumed by OS. */
    @Override
    protected void onResume() { 
    	initView();  
        if(null == mCamera){  
            try {  
            	Log.d("debug", "mCamera create");
            	// getNumberOfCameras and CameraInfo exist only from Gingerbread on; on older
            	// systems, or with no front camera, Camera.open() takes the default camera.
            	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            		// The first front-facing camera is opened.
            		for (int camNo = 0; camNo < Camera.getNumberOfCameras(); camNo++) {
            			Camera.CameraInfo camInfo = new Camera.CameraInfo();
            			Camera.getCameraInfo(camNo, camInfo);
            			if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            				mCamera = Camera.open(camNo);
            				cameraId=1;
            				break;
            			}
            		}
            	}
                if(null == mCamera){
                    mCamera = Camera.open(); 
                    cameraId=0;
                }    
                // Marks the camera as usable; on failure, any partly opened camera is released and
                // the flag is cleared.
                bPreviewFlag=true;
            } catch (Exception e) {  
                e.printStackTrace();
                Log.d("debug", "mCamera failed");
                if(null!=mCamera){
                	mCamera.setPreviewCallback(null); 
                	mCamera.release();  
                	mCamera = null;  
                }
                bPreviewFlag=false;
            }  
        }  
        // The camera is started here only after a pause; on a fresh start, surfaceChanged does it
        // once the surface exists.
        if(null!=mCamera&&bOnPause&&mSurfaceView!=null){
        	initCamera();
            Log.d("debug", "startPreview:onResume");
        }        
        bOnPause=false;
        Log.d("FrPreviewActivity", "FrPreviewActivity:onResume");
        super.onResume();      
    }
        
    /** Called when the activity is destroyed by OS */
    @Override
    protected void onDestroy() {
    	releaseCamera();
        Log.d("FrPreviewActivity", "FrPreviewActivity:onDestroy");
        super.onDestroy();      
    } 
    
    @Override  
    public void surfaceChanged(SurfaceHolder holder, int format, int width,  
            int height) {  
        Log.d("debug", "surfaceChanged");
        // Every size or format change repeats the setup; initCamera does nothing until
        // surfaceCreated has set surfaceReady.
        initCamera();
    }  
  
    @Override  
    public void surfaceCreated(SurfaceHolder holder) {  
        Log.d("debug", "surfaceCreated");
    	surfaceReady=true;
    }  
    /**
     * Static, set by surfaceCreated and cleared by surfaceDestroyed; initCamera requires it.
     */
    public static boolean surfaceReady=false;
    @Override  
    public void surfaceDestroyed(SurfaceHolder holder) {  
        Log.d("debug", "surfaceDestroyed");
        // Clearing the view makes the next initView set the layout again and register a new
        // callback.
        mSurfaceView=null;
        surfaceReady=false;
    }    
    
	private void initCamera() {  
		Log.d("debug","initCamera");
        try {  
            
            // Skipped without a camera or a ready surface; a later surfaceChanged or onResume
            // tries again.
            if (mCamera != null&&FrPreviewActivity.surfaceReady) {
            	
            	Camera.Parameters parameters = mCamera.getParameters();
            	// A fixed 320x240 preview; setParameters throws if the camera does not support
            	// that size, and the catch below then releases the camera.
            	parameters.setPreviewSize(320, 240);
                
                mCamera.setParameters(parameters);
                mCamera.setPreviewCallback(new PreviewFrameCallback(this)); 
                // PreviewFrameCallback draws each frame on the surface itself, so the camera
                // previews into an off-screen texture; without a target no frame arrives.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                	if (previewTexture == null) {
                		previewTexture = new SurfaceTexture(0);
                	}
                	mCamera.setPreviewTexture(previewTexture);
                }
                // Rotates only the on-screen preview by 180 degrees; the frame data given to
                // preview callbacks is not rotated.
                this.mCamera.setDisplayOrientation(180);             
                mCamera.startPreview();  
            }  
        } catch (Exception ex) {  
        	ex.printStackTrace();
        	Log.d("FrPreviewActivity", "surfaceChanged:printStackTrace");
            
            // Any setup failure releases the camera, leaving mCamera null so the next onResume
            // opens it again.
            mCamera.setPreviewCallback(null);
            mCamera.release();  
            mCamera = null;  
        }
    }  
	
    /**
     * Stops the preview and detaches the callback before releasing, so no frame is delivered for a
     * released camera; exceptions are only logged, and bPreviewFlag is cleared in every case.
     */
    final void releaseCamera() {
		if (this.mCamera != null) { 
			try {
				this.mCamera.stopPreview();
				this.mCamera.setPreviewCallback(null); 
				synchronized(this){ 
					this.mCamera.release();
					this.mCamera = null; 
				}				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bPreviewFlag=false;
	}
    
    public static Bitmap getFaceBitmap(){return capturedFace;}
    
    /**
     * Re-arms the one-shot message in handleFrame, so the next frame with a face asks for
     * recognition again.
     */
    public static void initCaptureFaceFlag(){
    	setToSendMessage=false;
    	Log.d("FrPreviewActivity", "setToResumeSendMsg");
    }
    
    public static void startFrameSkip(){skipFrameFlag=true;}
    public static void stopFrameSkip(){skipFrameFlag=false;}

	/**
	 * Returns null when frames are skipped, because the input is recycled; otherwise it returns
	 * the input. For example, three face frames in a row send a single message 1 until
	 * initCaptureFaceFlag is called.
	 */
	public final Bitmap handleFrame(Bitmap bitmap) {
		 if (skipFrameFlag) {
	      	bitmap.recycle();
	      	bitmap=null;
	      } else{       	    
			faceInfo=FaceUtils.detectFace(bitmap);
			if(!faceInfo.hasFace()){
				// A frame without a face clears the capture, so getFaceBitmap returns null until a
				// face is seen again.
				capturedFace=null;
			}
			else{		
				if(null!=capturedFace){
					capturedFace.recycle();
					capturedFace=null;
				}			
				capturedFace=Bitmap.createBitmap(bitmap);
				if(!setToSendMessage){
					setToSendMessage=true;
					// message 1 requests face recognition
					Message message = mHandler.obtainMessage(1);
					Log.d("FrPreviewActivity", "sendMessage:"+"FdActivity.eFACE_RECOGNITION_MSG_CMD");
					mHandler.sendMessage(message);	
				}
			}
		}
		return bitmap;	
	}
	
	/**
	 * Draws a green face box and a white cross on each eye, shifting every coordinate by (outW,
	 * outH); faceInfo must not be null, and nothing is drawn without a face.
	 */
	public static void drawFaceFeature(int outW, int outH, Canvas canvas, FaceInfo faceInfo) {
		if(faceInfo.hasFace()){
			Log.d("FrPreviewActivity","drawFaceFeature()");
		    //the face rectangle			
			Rect rect = faceInfo.getFaceRect();
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			canvas.drawRect(rect.left+outW,rect.top+outH,rect.right+outW,rect.bottom+outH, paint);      
			// draw cross on the left eye
			Rect eye=faceInfo.eyeDistance > 0?
        			new Rect((int) (faceInfo.center.x - faceInfo.eyeDistance * 3 / 4),
        					(int) (faceInfo.center.y - faceInfo.eyeDistance * 1 / 4),
        					(int) (faceInfo.center.x - faceInfo.eyeDistance * 1 / 4),
        					(int) (faceInfo.center.y + faceInfo.eyeDistance * 1 / 4)):
        				new Rect();
        	drawCross(canvas, outW,outH, eye);
        	// draw cross on the right eye
        	eye=faceInfo.eyeDistance > 0?
        			new Rect((int) (faceInfo.center.x + faceInfo.eyeDistance *1 / 4),
        					(int) (faceInfo.center.y - faceInfo.eyeDistance *  1/ 4),
        					(int) (faceInfo.center.x + faceInfo.eyeDistance *3/ 4),
        					(int) (faceInfo.center.y + faceInfo.eyeDistance * 1 / 4)):
        				new Rect();
        	drawCross(canvas, outW,outH, eye);
		}
	}	 
	
	/**
	 * Draws a cross inside the eye rectangle, shifted by (outW, outH).
	 * @param r : the rectangle of eye
	 */
	private static void drawCross(Canvas canvas,int outW, int outH, Rect r) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		// The first line is vertical through the box's horizontal middle and the second is
		// horizontal through its vertical middle; e.g. box (70,70,90,90) with no offset gives
		// lines at x=80 and y=80.
		canvas.drawLine(r.left + r.width() / 2+outW, r.top+outH,
				r.right - r.width() / 2+outW, r.bottom+outH, paint);
		canvas.drawLine(r.left+outW, r.top + r.height() / 2+outH, r.right+outW,
				r.bottom - r.height() / 2+outH, paint);
	}
	
	/**
	 * Acts only while bPreviewFlag is true; the camera stays open, so startPreview can restart it
	 * without going through onResume.
	 */
	public final void stopPreview() {
		if(null!=mCamera && bPreviewFlag){
			 mCamera.stopPreview();
			 mCamera.setPreviewCallback(null); 
			 Log.d("debug", "stopPreview");
			 bPreviewFlag=false;
		 }
    }
	 
	/**
	 * Acts only when a camera is open and the flag is clear, and rebuilds the parameters, callback
	 * and texture through initCamera.
	 */
	public final void startPreview() {
		
		if(null!=mCamera && !bPreviewFlag){
			initCamera();
			Log.d("debug", "startPreview");
			bPreviewFlag=true;
		} 
	}
	 
}
