/*
 * Capture button handler that registers a face for the selected user. It takes the frame stored by
 * the preview, detects, crops and normalizes the face, and on success saves the user's entry to
 * preferences and the image as a JPEG in the private imagelib directory, then rebuilds the
 * activity's view. On failure it shows an error toast, shows the capture button again and sets
 * viewState to 1.
 */
package szu.fr.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class TakePictureListener implements View.OnClickListener {
	
	final FrActivity activity;
	
	TakePictureListener(FrActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Log.d("FrActivity", "takePicture");
		ToastUtils.showTextToast(this.activity, "正在获取脸部图像...");
		Bitmap bitmap = null;
		try {
			// With no stored face, getFaceBitmap returns null, createBitmap throws and bitmap
			// stays null; detectFace(null) then reports no face, so the failure branch runs.
			bitmap = Bitmap.createBitmap(FrActivity.getFaceBitmap());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Frames are skipped while working so that capturedFace is not recycled underneath this
		// code. Both branches stop skipping afterwards.
		FrActivity.startFrameSkip();
		FaceInfo faceInfo = FaceUtils.detectFace(bitmap);
		
		if (!faceInfo.hasFace()) {
			this.activity.faceBitmap=null;
		} else {
			Rect rect=faceInfo.getFaceRect();
			Bitmap face=FaceUtils.cropFace(bitmap,rect);
			// cropFace returns null for a box outside the frame and normalizeFace passes null
			// through, so this case also ends in the failure branch.
			this.activity.faceBitmap=FaceUtils.normalizeFace(face);
		}

		if (this.activity.faceBitmap == null) {
			ToastUtils.showImageToast(this.activity, null, "抓取脸部图片失败，请重试...");
			activity.captureButton.setVisibility(View.VISIBLE);
			FrActivity.stopFrameSkip();
			this.activity.viewState = 1;
		} else {
			String usrName = this.activity.userInfos[this.activity.userIndex].userName;
			String msg = usrName+":抓取脸部图片成功，保存中...";
			ToastUtils.showImageToast(this.activity, this.activity.faceBitmap, msg);
			RegisterUser ui = this.activity.userInfos[this.activity.userIndex];
			// The preference entry is saved before the image; a failed image write below is only
			// logged, and the user is still marked as not free.
			RegisterUser.saveToPrefs(ui.getPreferences(), ui.prefKey, ui.userName);
			Log.d("ImgProc", "saveFdFaceImg() ");
			try {
				File dir = ui.context.getDir("imagelib", Context.MODE_PRIVATE);
				File file = new File(dir, ui.imageFileName);
				try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
					// A quality-80 JPEG replaces any earlier file of that name, and
					// try-with-resources closes the stream even if compress or flush throws.
					this.activity.faceBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					stream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.d("ImgProc", "Failed to save face img. Exception thrown: " + e);
			}
			ui.free = false;
			FrActivity.stopFrameSkip();
			this.activity.initView();
		}
	}
	
}
