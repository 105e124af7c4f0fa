/*
 * Builds centered long toasts with an image placed before the message, and plain short text
 * toasts.
 */
package szu.fr.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

public final class ToastUtils {
	public static void showImageToast(Context context,Bitmap faceImg,String msgTxt){
		Log.d("fdMsgInfo", "makeImgTxtToast()");
		Toast toast = Toast.makeText(context, msgTxt, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Relies on the default toast view being a LinearLayout; inserting at index 0 puts the
        // image before the text, and a null bitmap shows the failure drawable instead.
        LinearLayout toastLayout = (LinearLayout) toast.getView();
        ImageView imageView = new ImageView(context);
        if(faceImg == null){
                   imageView.setImageResource(R.drawable.img_info_fail);
        } 
        else{      
                   imageView.setImageBitmap(faceImg);
        }
        toastLayout.addView(imageView, 0);
        toast.show();
	}
	
	public static void showTextToast(Context context,String msgTxt){
		Log.d("fdMsgInfo", "makeFdTxtToast()");
		Toast toast = Toast.makeText(context, msgTxt, Toast.LENGTH_SHORT);
		toast.show();
	}
}
