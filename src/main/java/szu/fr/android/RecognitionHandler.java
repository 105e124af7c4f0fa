/*
 * Runs on the UI side of the recognition loop. It turns result messages from FaceRecoHandler into
 * toasts and forwards recognition requests to FrActivity.faceHandler. It also reacts when no face
 * is enrolled. In launchMode 1, a match or an empty enrollment finishes the activity.
 */
package szu.fr.android;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RecognitionHandler extends Handler {
	final FrActivity activity;
	
	/**
	 * {@link Handler} that shows recognition results and forwards recognition requests.
	 */
    RecognitionHandler(FrActivity frActivity) {
    	super();
    	activity = frActivity;
	}

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Log.d("FrActivity","FrActivity:receiveMessage(eFACE_RECOGNITION_MSG_RESULT)");
                // arg1 is 0 for no match and 1 for a match; arg2 is the pass time in ms, shown on
                // failure only outside launchMode 1.
                if (msg.arg1 == 0) {
                	if(FrActivity.launchMode==1)
                	{
                		ToastUtils.showTextToast(activity,"识别失败，请重试...");
                	}
                	else
                	{
	                	ToastUtils.showTextToast(activity,
	                        "识别失败，请重试...\n" + "识别耗时："+Integer.toString(msg.arg2) + "Ms");
                	}
                } else if (msg.arg1 == 1) {
                    String name = msg.getData().getString("name");
                    // Maps the matched image file name back to a user name by scanning the 8
                    // slots. Free slots hold a null file name, so compareTo throws and the catch
                    // skips them. With no match, the file name itself is shown.
                    for (int i = 0; i < 8; i++) {
                        Log.d("FrActivity","IMG:" + activity.userInfos[i].imageFileName);
                        try {
                            if (name.compareTo(activity.userInfos[i].imageFileName) ==
                                    0) {
                                name = activity.userInfos[i].userName;
                                Log.d("FrActivity","userName:" + name);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("debug","Throws: NullPointerException if string is null.");
                        }
                    }
                	if(FrActivity.launchMode==1)
                	{
                		ToastUtils.showTextToast(activity,name+", 欢迎您！");
                		activity.finish();
                	}
                    // This timed toast is also shown in launchMode 1, right after finish is
                    // called.
                    ToastUtils.showTextToast(
                        activity,
                        name + ", 欢迎您..." +
                        "\n" + "识别耗时："+Integer.toString(msg.arg2) + "Ms");
                }
                break;
                
            case 1:
                Log.d("FrActivity","FrActivity:sendMessage(eFACE_RECOGNITION_MSG_CMD)");
                // The request is skipped while the recognition handler does not exist yet.
                if (FrActivity.faceHandler != null) {
                    Message msg2 = FrActivity.faceHandler.obtainMessage(1);
                    FrActivity.faceHandler.sendMessage(msg2);
                }
                break;

            case 2:
                Log.d("FrActivity","FdActivity:receiveMessage(eFACE_RECOGNITION_MSG_NO_REG_FILE)");

            	// With no stored images, launchMode 1 shows a login message and finishes, while
            	// other modes ask the user to register.
            	if(FrActivity.launchMode==1)
            	{
            		ToastUtils.showTextToast(activity,"登陆成功，欢迎你！");
            		activity.finish();
            	}
            	else
            	{
            		ToastUtils.showTextToast(activity,"未注册，请注册个人信息...");
            	}
                break;
        }

        super.handleMessage(msg);
    }
}
