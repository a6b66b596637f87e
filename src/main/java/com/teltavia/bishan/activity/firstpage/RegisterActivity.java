/*
 * submit checks the form, posts the name and processed password to the address built from
 * action(), and passes a code-0 reply's data to done. Subclasses change the endpoint through
 * action() and the outcome through done(). tv_title and tv_submit are protected so a subclass can
 * relabel the form.
 */
package com.teltavia.bishan.activity.firstpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.TitleBarActivity;
import com.teltavia.bishan.bean.response.LoginResponseBean;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.util.BaseTools;
import com.teltavia.bishan.util.SPreferencesmyy;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 注册：账号和两次密码，成功后即为登录状态（忘记密码界面沿用此界面）
 */
public class RegisterActivity extends TitleBarActivity {
	@ID("et_name")
	private EditText et_name;
	@ID("et_pwd")
	private EditText et_pwd;
	@ID("et_pwd2")
	private EditText et_pwd2;
	@ID("tv_top_title")
	protected TextView tv_title;
	@ID("tv_submit")
	protected TextView tv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register, "注册");
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Both entries are trimmed, so input of only spaces counts as empty. The trimmed password
		// is what gets compared and sent.
		String name = et_name.getText().toString().trim();
		String pwd = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
			showToast("请输入账号和密码");
			return;
		}
		if (!pwd.equals(et_pwd2.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return;
		}
		UserClass user = new UserDao(this).queryForId(1);
		// action() supplies the path after the base address: "register.html" here, "resetPwd.html"
		// in ForgetPasswordActivity.
		RequestParams params = new RequestParams("https://api.portal.example/" + action());
		params.addBodyParameter("appId", Configs.appId);
		params.addBodyParameter("sessionId", user == null ? "" : user.getSessionId());
		params.addBodyParameter("loginName", name);
		// The password goes out as the getMD5 result of the trimmed text.
		params.addBodyParameter("pwd", BaseTools.getInstance().getMD5(pwd));
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LoginResponseBean back = new Gson().fromJson(result, LoginResponseBean.class);
				// Any nonzero code shows the server's message and leaves the form open.
				if (back.code == 0) {
					done(back.data);
				} else {
					showToast(back.message);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast(isNetworkAvailable(mContext) ? "请求失败，请稍后重试" : Configs.NOTE_NONETWORK_MSG);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	protected String action() {
		return "register.html";
	}

	/** 新用户已登录：像登录一样存入用户表第 1 行 */
	protected void done(LoginResponseBean.Data data) {
		UserDao userDao = new UserDao(this);
		UserClass user = userDao.queryForId(1);
		user.setToken(data.token);
		user.setNickname(data.nickName);
		user.setImg_url(data.imgUrl);
		user.setTelephone(data.phone);
		user.setIs_login(1);
		// gender values 0, 1 and 2 pick the first, second and third label.
		user.setSex(new String[] {"保密", "男", "女"}[data.gender]);
		// loginType 1 is stored as 0, and any other value is stored as 1.
		user.setLogin_type(data.loginType == 1 ? 0 : 1);
		user.setUnionId("");
		user.setEmail(data.email);
		userDao.update(user);
		SPreferencesmyy.setData(this, "isAuthenticed", data.isAuthenticated ? "已认证" : "未认证");
		// setResult comes before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}
}
