/*
 * Checks the login password on click: success shows a welcome toast and finishes PwdActivity,
 * while failure shows an error toast and clears the field.
 */
package szu.fr.android;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

final class PwdCheckListener implements View.OnClickListener {
	final PwdActivity activity;

	PwdCheckListener(PwdActivity pwdActivity) {
		this.activity = pwdActivity;
	}

	@Override
	public final void onClick(View v) {
		boolean rightPwd = false;
        final EditText editTxtPwd = (EditText) activity.findViewById(R.id.widget_login_pwd);
        final String pwd = activity.getSavedPassword();
        final String inputPwd = editTxtPwd.getText().toString();
        
        // With no saved password, only an empty input logs in and any typed text is rejected.
        if (pwd == null) {
            if (editTxtPwd.getText().length() != 0) {
                Log.d("PwdActivity","editTxtOldPwd.getText().length()!=0");
            } else {
                Log.d("PwdActivity","password is null");
				rightPwd = true;
			}
       
		} else if (inputPwd.compareTo(pwd) == 0) {
			rightPwd = true;
		}
       
		if (rightPwd) {
        	ToastUtils.showTextToast(activity,"登陆成功！欢迎您！");
            activity.finish();

        } else {
        	ToastUtils.showImageToast(activity,null,"当前密码错误，请重新输入...");
            editTxtPwd.setText(null);
        }
	}
}
