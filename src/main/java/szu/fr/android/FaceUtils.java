/*
 * Finds at most one face in a bitmap, crops a region out of a bitmap and normalizes a face image
 * for recognition. detectFace shrinks the input to at most 120 pixels wide and copies it into
 * RGB_565 for the platform FaceDetector. It then scales the found midpoint and eye distance back
 * to the input's coordinates. Callers turn that FaceInfo's getFaceRect into the rectangle for
 * cropFace and pass the crop to normalizeFace, which returns a 64x64 image run through
 * ImageEqualizer.
 */
package szu.fr.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.util.Log;

public final class FaceUtils {
	public static Bitmap cropFace(Bitmap source,Rect rect){
		Bitmap face;
		// Returns null on null input, or when createBitmap rejects the rectangle, e.g. a face box
		// near the border whose left edge is negative or whose right edge passes the image width.
		if((source==null)||(rect==null)){
    		Log.d("FdAndroidUtils", "FdAndroidUtils::getFaceImage()  : The input arguments have error! ");
    		return null;
    	}
		try {
			face = Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
       
       	Log.d("FdAndroidUtils","FdAndroidUtils::getFaceImage() ");
       	return face;
	}
	
	/**
	 * Never returns null: a null image or a frame without a face gives an empty FaceInfo whose
	 * hasFace is false.
	 */
	public static FaceInfo detectFace(Bitmap image) {
        FaceInfo result;
        if (image == null) {    
        	Log.d("FdAndroidUtils", "getFaceFeatureInfo:image is null! ");
    		result=new FaceInfo();
    		return result;
    	}  
    	
        float fBitmapScale = 1.0f; 
        final float SCALED_BITMAP_WIDTH = 120; 
        Matrix matrix = new Matrix();                
        // The image is only ever shrunk: a 480-wide image gets scale 120/480 = 0.25, while one 120
        // pixels wide or narrower keeps 1.0.
        if (image.getWidth() > SCALED_BITMAP_WIDTH ) {
        	Log.d("FdAndroidUtils","getFaceFeatureInfo:image.getWidth() > 120");
        	fBitmapScale = SCALED_BITMAP_WIDTH/image.getWidth(); 
        }
        matrix.setScale(fBitmapScale, fBitmapScale);
        Bitmap source=Bitmap.createBitmap(image,0,0,
        			image.getWidth(),image.getHeight(),matrix,true);
            
        float eyesDis = 0.0f;
        PointF tFaceMidPoint = new PointF();
        FaceDetector faceDetector;
        // This is the inverse of the shrink factor and maps detector output back to the input;
        // with scale 0.25 it is 4, so a midpoint x of 30 becomes 120.
        float fNewScale = (float)(1.0)/fBitmapScale;
        int mPicWidth=source.getWidth();
        int mPicHeight=source.getHeight();
        // create the face detector and find the faces  
        Bitmap bTmpPic = Bitmap.createBitmap(mPicWidth, mPicHeight, Bitmap.Config.RGB_565);
        int[] iTmpPix = new int[mPicWidth * mPicHeight];
        source.getPixels(iTmpPix, 0, mPicWidth, 0, 0, mPicWidth, mPicHeight);      
        bTmpPic.setPixels(iTmpPix, 0, mPicWidth, 0, 0, mPicWidth,mPicHeight);
        iTmpPix = null;  
        mPicWidth = bTmpPic.getWidth();
        mPicHeight = bTmpPic.getHeight();
        // The array has room for one face, matching the detector's maximum of 1, so only the first
        // face found is reported.
        FaceDetector.Face[] myFace = new FaceDetector.Face[1];
        // find the face
        int NUMBER_OF_FACE = 1;
        faceDetector = new FaceDetector(mPicWidth, mPicHeight, NUMBER_OF_FACE);
        int realFNum = faceDetector.findFaces(bTmpPic, myFace); 
        if(realFNum > 0){
        	Log.d("FdAndroidUtils","FdAndroidUtils:The human face is detected!");
        	myFace[0].getMidPoint(tFaceMidPoint);        
        	tFaceMidPoint.x = tFaceMidPoint.x*fNewScale;
        	tFaceMidPoint.y = tFaceMidPoint.y*fNewScale;
        	Log.d("FdAndroidUtils", "tFaceMidPoint.x = "+Integer.toString((int)tFaceMidPoint.x));
        	Log.d("FdAndroidUtils", "tFaceMidPoint.y = "+Integer.toString((int)tFaceMidPoint.y));
        	eyesDis = myFace[0].eyesDistance(); 
        	eyesDis = eyesDis*fNewScale;
        	result=new FaceInfo(tFaceMidPoint,eyesDis);
        	return result;
        }
        else{		
        	Log.d("FdAndroidUtils","FdAndroidUtils:The human face is not detected!");
        	result=new FaceInfo();
    		return result;
        }          	
	}
	
	public static Bitmap normalizeFace(Bitmap bitmap) {
		 Bitmap result;
		 // Null in gives null out.
		 if(null==bitmap){
			 result=null;
		 }
		 else{
			// Any aspect ratio is squashed to 64x64, and the scaled image is then passed to
			// ImageEqualizer.equalizeHist, whose result is returned.
			result = Bitmap.createScaledBitmap(bitmap, 64, 64, true);
			Log.d("FdAndroidUtils","getNormalizationFaceImage#tBitmap.toString():"+Integer.toString(result.getHeight()));
			result=ImageEqualizer.equalizeHist(result);		
		 }
		 return result;
	}
}
