/*
 * The switches are loaded from settings row 1 and saved back to it. The user part is rebuilt from
 * user row 1 in every onResume. It shows either the nickname and head image, or a prompt that
 * starts LoginActivity with request code 1.
 */
package com.teltavia.bishan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.TitleBarActivity;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.dataclass.UserClass;

/**
 * 个人中心：当前用户，夜间模式和无图模式开关
 */
public class PersonalCenterActivity extends TitleBarActivity {
	@ID("iv_head")
	private ImageView iv_head;
	@ID("tv_nickname")
	private TextView tv_nickname;
	@ID("cb_night")
	private CheckBox cb_night;
	@ID("cb_nopic")
	private CheckBox cb_nopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The four @ID fields are filled during this call, so they can be used only after it.
		setContentView(R.layout.personal_center, "个人中心");

		final SettingDao settingDao = new SettingDao(this);
		final SettingClass setting = settingDao.queryForId(1);
		// States are set before the listeners are attached, so loading them saves nothing.
		cb_night.setChecked(setting.isNightStyle == 1);
		cb_nopic.setChecked(setting.isNoPic == 1);
		CompoundButton.OnCheckedChangeListener save = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// Either switch saves both flags, as 1 for checked and 0 for unchecked.
				setting.setIsNightStyle(cb_night.isChecked() ? 1 : 0);
				setting.setIsNoPic(cb_nopic.isChecked() ? 1 : 0);
				settingDao.update(setting);
			}
		};
		cb_night.setOnCheckedChangeListener(save);
		cb_nopic.setOnCheckedChangeListener(save);
	}

	// 每次回到本界面都重读用户，登录界面（或从它打开的华龙网登录）返回后即显示
	@Override
	protected void onResume() {
		super.onResume();
		UserClass user = new UserDao(this).queryForId(1);
		if (user != null && user.getIs_login() == 1) {
			tv_nickname.setText(user.getNickname());
			// Clears any login listener left from an earlier signed-out resume.
			tv_nickname.setOnClickListener(null);
			// An empty or failing image URL shows default_icon.
			ImageLoader.getInstance().displayImage(user.getImg_url(), iv_head, new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).build());
		} else {
			tv_nickname.setText("点击登录");
			tv_nickname.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(PersonalCenterActivity.this, LoginActivity.class), 1);
				}
			});
		}
	}
}
