/*
 * Confirms the register dialog. The typed name must be non-empty and not used by an occupied slot.
 * It is then put into the first free slot of the 8, and the capture button is shown so a face can
 * be taken. found serves as a stop flag for each check.
 */
package szu.fr.android;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

final class RegisterConfirmListener implements View.OnClickListener {
	final FrActivity activity;
	private final Dialog dialog;

	RegisterConfirmListener(FrActivity frActivity, Dialog registerDialog) {
		this.activity = frActivity;
		this.dialog = registerDialog;
	}

	@Override
	public final void onClick(View v) {
		boolean found = false;
		final TextView userName = (TextView) dialog.findViewById(R.id.user_register_username);
		Log.d("FrActivity","userName Len:"+Integer.toString(userName.getText().length()));
		String name = userName.getText().toString();
		if (userName.getText().length() == 0) {
			ToastUtils.showTextToast(activity,"输入信息为空，请重新输入！");
			found = true;
		}
		if (!found) {
		    for (int i = 0; i < 8; i++) {
		        // Free slots are skipped before compareTo, so their null or empty names are never
		        // compared.
		        if (activity.userInfos[i].free == false && activity.userInfos[i].userName.compareTo(name) == 0) {
		            ToastUtils.showTextToast(activity,"该用户名已经存在，请重新输入！");
		            found = true;
		            break;
		        }
		    }
			if (!found) {
				for (int i = 0; i < 8; i++) {
					if (activity.userInfos[i].free) {
						// userIndex records the chosen slot; the name is only set in memory here.
						activity.userIndex = i;
						if (userName.getText().length() == 0) {
							activity.userInfos[i].setUserName(activity.userIds[i]);
						} else {
						    activity.userInfos[i].setUserName(name);
						    Log.d("FrActivity","userName:" + name);
						}
						activity.captureButton.setVisibility(View.VISIBLE);
						activity.resumePreview();
						activity.removeDialog(1);
						break;
					} else if (i == 7) {
						// Last slot checked and none is free
						ToastUtils.showImageToast(activity,null,"对不起！注册用户数量超出上限！");
						activity.initView();
						activity.resumePreview();
					}
				}
			}
		}
	}
}
