/*
 * Handles the change-password button. The old password must match the saved one, and the new
 * password must be typed the same way twice. When both checks pass, the new password is saved and
 * the user is sent back to the main screen. A failed check shows an error toast and clears the
 * fields involved.
 */
package szu.fr.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

final class PwdChangeListener implements View.OnClickListener {
	final PwdActivity activity;

	PwdChangeListener(PwdActivity pwdActivity) {
		this.activity = pwdActivity;
	}

	@Override
	public final void onClick(View v) {
        final EditText editTxtOldPwd = (EditText) activity.findViewById(R.id.widget_old_pwd);
        final EditText editTxtNewPwd = (EditText) activity.findViewById(R.id.widget_new_pwd);
        final EditText editTxtRptPwd = (EditText) activity.findViewById(R.id.widget_rpt_pwd);
        Log.d("PwdActivity","setPasswordView()");
		boolean rightOldPwd = true;
		final String pwd = activity.getSavedPassword();
		final String oldPassword = editTxtOldPwd.getText().toString();
       
        // With no saved password, the old-password field must be left empty to pass.
        if (pwd == null) {
            Log.d("PwdActivity","password is null");

            if (editTxtOldPwd.getText().length() != 0) {
				ToastUtils.showImageToast(activity,null,"当前密码错误，请重新输入...");
                editTxtOldPwd.setText(null);
                rightOldPwd = false;
                Log.d("PwdActivity","editTxtOldPwd.getText().length()!=0");
			}
       
		} else if (pwd.compareTo(oldPassword) != 0) {
			ToastUtils.showImageToast(activity,null,"当前密码错误，请重新输入...");
			editTxtOldPwd.setText("");
			rightOldPwd = false;
       
        } else {
            Log.d("PwdActivity","password is right!:");
        }
       
        if (rightOldPwd) {
           final String newPwd = editTxtNewPwd.getText().toString();
           final String confirmNewPwd = editTxtRptPwd.getText().toString();

            // Two empty fields count as matching, so an empty string is passed to savePassword.
            if (newPwd.compareTo(confirmNewPwd) != 0) {
				ToastUtils.showImageToast(activity,null,"新密码设置有误，请重新输入...");
				editTxtNewPwd.setText("");
				editTxtRptPwd.setText("");

            } else {
                activity.savePassword(newPwd);
	            final Bitmap bm = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.png_lock_icon);

                ToastUtils.showImageToast(activity,bm,"新密码设置成功！");
                activity.openMainActivity();
            }
        }
	}
}
