/*
 * Holds one detected face as its eye midpoint and eye distance; a distance above zero means a face
 * was found.
 */
package szu.fr.android;

import android.graphics.PointF;
import android.graphics.Rect;

public final class FaceInfo {
	public PointF center;
	public float eyeDistance;
	public FaceInfo(){
		this.center = new PointF();
		this.eyeDistance = 0.0f;
	}
	public FaceInfo(PointF center, float eyeDistance){
		this.center = center;
		this.eyeDistance = eyeDistance;
	}
	/**
	 * The box reaches one eye distance left and right of the center, half a distance above it and
	 * one and a half below; e.g. center (100,80) with distance 40 gives (60,60,140,140).
	 */
	public Rect getFaceRect(){
		return eyeDistance>0?
				new Rect((int) (center.x - eyeDistance ),
					    	(int) (center.y - eyeDistance/2),
					    	(int) (center.x + eyeDistance),
					    	(int) (center.y + eyeDistance*3/2)):
				new Rect();
	}
	public final boolean hasFace(){
		return eyeDistance > 0;
	}
}
