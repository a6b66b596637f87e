/*
 * Reuses the register form to reset a password. It relabels the screen and posts to resetPwd.html.
 * On success it only shows a toast and closes, leaving the stored user and the result unchanged.
 */
package com.teltavia.bishan.activity.firstpage;

import android.os.Bundle;

import com.teltavia.bishan.bean.response.LoginResponseBean;

/**
 * 忘记密码：账号和两次新密码，改好后回到登录
 */
public class ForgetPasswordActivity extends RegisterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("忘记密码");
		tv_submit.setText("修改密码");
	}

	@Override
	protected String action() {
		return "resetPwd.html";
	}

	@Override
	protected void done(LoginResponseBean.Data data) {
		showToast("密码修改成功");
		finish();
	}
}
