/*
 * A LoginActivity variant that hides the linearlayout_other_login block and retitles the bar. It
 * relies on super.onCreate having set a layout that holds both views.
 */
package com.teltavia.bishan.activity.firstpage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltavia.bishan.R;

/**
 * 华龙网登录：只用账号密码登录
 */
public class LoginHualongWangActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.linearlayout_other_login).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_top_title)).setText("华龙网登录");
	}
}
