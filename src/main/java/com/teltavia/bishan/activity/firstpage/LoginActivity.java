/*
 * Handles account login: password login from the two text fields, and third-party login through
 * UMShareAPI OAuth for SHARE_MEDIA.QQ, WEIXIN and SINA. The login button first makes sure the
 * local user row with id 1 holds a sessionId. If it does not, getSessionId posts to the userVisit
 * endpoint, stores the returned sessionId and phoneCode in that row, then calls sendLogin. OAuth
 * runs doOauthVerify and then getPlatformInfo, whose callback fills openId, type, nickName and
 * imgUrl before calling sendLogin. A reply with code 0 writes token and profile data into row 1,
 * saves the remember-me preferences and finishes with RESULT_OK.
 */
package com.teltavia.bishan.activity.firstpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BaseActivity;
import com.teltavia.bishan.application.XinhualongApplication;
import com.teltavia.bishan.bean.response.LoginResponseBean;
import com.teltavia.bishan.bean.response.UserVisitResponseBean;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.SinaGetInfoDataClass;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.util.AppUtil;
import com.teltavia.bishan.util.BaseTools;
import com.teltavia.bishan.util.SPreferencesmyy;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	private EditText edit_useName = null;
	private EditText edit_passWord = null;
	private CheckBox cb_remember;
	/**
	 * Read from the "remember" preference, default true; it only decides whether initViews
	 * prefills the saved name and password.
	 */
	private boolean remember_flag = true;
	private TextView tv_emailadd;
	private TextView bt_login;

	private TextView register;
	private TextView tv_loginQQ;
	private TextView tv_loginWeChat;
	private TextView tv_loginSina;
	private TextView tv_loginHuaLongWang;

	/**
	 * Values read from the "SAVE_USENAME" preferences in onCreate and used only to prefill the
	 * fields.
	 */
	private String useName = null;
	private String passWord = null;
	/**
	 * Mirrors the checkbox; the success handler writes it to "remember" and uses it to decide
	 * whether name and password are kept or blanked.
	 */
	private boolean ischeck = false;
	private UMShareAPI mShareAPI = null;

	private TextView forgetPassword;
	/**
	 * Cached local user row with id 1; it is looked up on the first login click and refreshed
	 * after a sessionId is stored.
	 */
	private UserClass userinfo;
	private TextView tv_title;
	/**
	 * Third-party identity fields stay null for password login and are still posted by sendLogin;
	 * type is "2" for QQ, "0" for WEIXIN and "1" for SINA.
	 */
	private String openId;
	private String type;
	private String nickName;
	private String imgUrl;
	private Activity activity;
	/**
	 * Starts empty and is set only by the WEIXIN profile branch.
	 */
	private String unionId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		// The same preference file and keys (remember, name, pwd) are written back in
		// callBack.onSuccess after a successful login.
		SharedPreferences sp = getSharedPreferences("SAVE_USENAME", MODE_PRIVATE);
		remember_flag = sp.getBoolean("remember", true);
		useName = sp.getString("name", "");
		passWord = sp.getString("pwd", "");
		// Obtained before initViews so the OAuth click handlers can use it; onActivityResult also
		// forwards results to it.
		mShareAPI = UMShareAPI.get(this);// 友盟
		initViews();
		// A true isOnlyPhoneLogin extra hides the third-party login row, leaving only the password
		// form.
		if (getIntent().hasExtra("isOnlyPhoneLogin")&&getIntent().getBooleanExtra("isOnlyPhoneLogin", false)){//仅手机号登录时隐藏其他登录方式
			findViewById(R.id.linearlayout_other_login).setVisibility(View.GONE);
		}

	}

	private void initViews() {
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("登录");
		forgetPassword = (TextView) findViewById(R.id.forgetPassword);
		forgetPassword.setOnClickListener(this);
		register = (TextView) findViewById(R.id.register);
		register.setOnClickListener(this);
		cb_remember = (CheckBox) findViewById(R.id.cbrember);
		// Registered before setChecked(true) at the remember branch, so the programmatic check
		// also sets ischeck to true. Otherwise ischeck would stay false, and the next successful
		// login would save remember=false with blank credentials.
		cb_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                ischeck = isChecked;
            }

        });

		edit_useName = (EditText) findViewById(R.id.et_name);
		edit_passWord = (EditText) findViewById(R.id.et_pwd);
		tv_emailadd = (TextView) findViewById(R.id.tv_emailadd);
		bt_login = (TextView) findViewById(R.id.tv_login);

		if (remember_flag) {
            cb_remember.setChecked(true);
            edit_useName.setText(useName);
            // Places the cursor after the prefilled name.
            edit_useName.setSelection(useName.length());
            edit_passWord.setText(passWord);
        } else {
            edit_useName.setText("");
            edit_passWord.setText("");
        }

		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_useName.getText().toString().trim();
				String pwd = edit_passWord.getText().toString().trim();
				// Checks both-empty first, then name, then password; each case shows its own toast
				// and stops the click.
				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pwd)) {
					BaseTools.getInstance().showToast(activity, "请输入账号和密码");
					return;
				}
				if (TextUtils.isEmpty(name)) {
					BaseTools.getInstance().showToast(LoginActivity.this, "请输入用户名！");
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					BaseTools.getInstance().showToast(LoginActivity.this,
							"请输入密码！");
					return;
				}
				// With no network only a toast is shown; the flow below still runs.
				if (!isNetworkAvailable(mContext)) {
					showToast(Configs.NOTE_NONETWORK_MSG);
				}

				// Row id 1 is the single local user record; it is fetched once and cached in
				// userinfo.
				if (userinfo == null) {
					userinfo = new UserDao(activity).queryForId(1);
				}
				// A stored sessionId lets login go out directly. Otherwise getSessionId fetches
				// one first and its callback chains into sendLogin.
				if (userinfo != null && userinfo.getSessionId() != null) {
					sendLogin();
				} else {
					getSessionId();
				}

			}

		});

		tv_loginQQ = (TextView) findViewById(R.id.tv_loginQQ);
		tv_loginQQ.setOnClickListener(this);

		tv_loginWeChat = (TextView) findViewById(R.id.tv_loginWeChat);
		tv_loginWeChat.setOnClickListener(this);

		tv_loginSina = (TextView) findViewById(R.id.tv_loginSina);
		tv_loginSina.setOnClickListener(this);

		tv_loginHuaLongWang = (TextView) findViewById(R.id.tv_loginHuaLongWang);
		tv_loginHuaLongWang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back closes the keyboard before finishing. Register uses request code 4097, which
		// onActivityResult treats as a completed sign-up.
		switch (v.getId()) {
		case R.id.iv_back:
			closeKey();
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.forgetPassword:
			Intent intent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.register:
			intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 4097);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_left_out);
			break;
		case R.id.tv_loginQQ:
			System.out.println("QQ登陆");
			SHARE_MEDIA platform = SHARE_MEDIA.QQ;
			mShareAPI.doOauthVerify(LoginActivity.this, platform,
					umAuthListener);
			break;
		case R.id.tv_loginWeChat:
			System.out.println("微信登录");
			platform = SHARE_MEDIA.WEIXIN;
			mShareAPI.doOauthVerify(LoginActivity.this, platform,
					umAuthListener);
			break;
		case R.id.tv_loginSina:
			System.out.println("新浪微博");
			// Sets the SDK-wide Config.REDIRECT_URL before Sina OAuth starts.
			Config.REDIRECT_URL = "http://www.portal.example";
			platform = SHARE_MEDIA.SINA;
			mShareAPI.doOauthVerify(LoginActivity.this, platform,
					umAuthListener);
			break;
		case R.id.tv_loginHuaLongWang:
			intent = new Intent(this, LoginHualongWangActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_left_out);
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the login form and posts it, with callBack(1) handling the reply. The sessionId is
	 * reread from row 1 rather than userinfo, and an empty string is sent when the row is missing.
	 * The password is sent as BaseTools.getMD5 of the trimmed text, or "" when the field is empty.
	 * The third-party fields come from the last OAuth profile callback.
	 */
	private void sendLogin() {
		// "clost" is passed to AppUtil.KeyBoard as it stands.
		AppUtil.KeyBoard(edit_useName, "clost");
		RequestParams params = new RequestParams("https://api.portal.example//login.html");
		params.addBodyParameter("appId", Configs.appId);
		UserDao userDao = new UserDao(activity);
		UserClass userClass = userDao.queryForId(1);
		params.addBodyParameter("sessionId", userClass == null ? "" : userClass.getSessionId());
		params.addBodyParameter("loginName", edit_useName.getText().toString()
				.trim());
		if(!TextUtils.isEmpty(edit_passWord.getText().toString())) {
			String pwdMD5 = BaseTools.getInstance().getMD5(edit_passWord.getText().toString().trim());
			params.addBodyParameter("pwd", pwdMD5);
		}else {
			params.addBodyParameter("pwd", "");
		}
		params.addBodyParameter("place", Configs.place);
		params.addBodyParameter("lng", Configs.lng);
		params.addBodyParameter("lat", Configs.lat);
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("type", type);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("imgUrl", imgUrl);
		x.http().post(params, new callBack(1));
	}

	/**
	 * Any exception from closing the keyboard is swallowed, so callers still go on to finish().
	 */
	private void closeKey() {
		try {
			BaseTools.getInstance().closeKeyBoard(edit_useName);
			BaseTools.getInstance().closeKeyBoard(edit_passWord);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppUtil.KeyBoard(edit_useName, "clost");
	}

	/**
	 * First OAuth step: on success it requests the platform profile. Failure and cancel show a
	 * toast prefixed with the platform name.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			mShareAPI.getPlatformInfo(LoginActivity.this, platform,
					umAuthListenerGetInfo);
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), platform + "登录失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), platform + "登录取消",
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Second OAuth step: copies the profile into the identity fields using each platform's own key
	 * names, then logs in.
	 */
	private UMAuthListener umAuthListenerGetInfo = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// Platforms are matched by comparing platform.toString() with "QQ", "WEIXIN" and
			// "SINA"; any other value leaves the fields unchanged.
			if (!TextUtils.isEmpty(platform.toString())&&platform.toString().equals("QQ")) {// 如果platform==QQ
				openId = data.get("openid");
				type = "2";
				nickName = data.get("screen_name");
				imgUrl = data.get("profile_image_url");
			} else if (!TextUtils.isEmpty(platform.toString())&&platform.toString().equals("WEIXIN")) {// 如果platform==WEIXIN
				openId = data.get("openid");
				type = "0";
				nickName = data.get("nickname");
				imgUrl = data.get("headimgurl");
				unionId = data.get("unionid");
			} else if (!TextUtils.isEmpty(platform.toString())&&platform.toString().equals("SINA")) {// 如果是platform==sina
				// Sina's profile arrives as one string under "result", which SinaGetInfoDataClass
				// parses; the openId is taken from dc.status.idstr.
				String sinaMsg = data.get("result");
				SinaGetInfoDataClass dc = new SinaGetInfoDataClass();
				dc.getDataClassFromStr(sinaMsg);
				type = "1";
				openId = dc.status.idstr;
				nickName = dc.screen_name;
				imgUrl = dc.profile_image_url;
			}
			// Called after every branch, including an unmatched platform.
			sendLogin();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the SDK so OAuth flows returning through activity results can
		// complete.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A successful registration passes RESULT_OK on to this activity's caller and closes
			// the login screen.
			case 4097:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Login reply handler; flag selects the branch, and only flag 1 does any work.
	 */
	public class callBack implements Callback.ProgressCallback<String> {
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onSuccess(String result) {
			try {
				if (flag == 1) {
					Gson gson = new Gson();
					LoginResponseBean backdata = gson.fromJson(result,
							LoginResponseBean.class);
					// The WANT_LOGIN_CODE reply is handed to Configs.gotoLogin instead of being
					// treated as success or failure.
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {// 后台返回验证成功指令
						BaseTools.getInstance().showToast(activity, "登录成功");
						// When unchecked, "remember" is saved as false and name and pwd as "", so
						// the next open shows empty fields.
						getSharedPreferences("SAVE_USENAME", MODE_PRIVATE).edit().putBoolean("remember", ischeck)
								.putString("name", ischeck ? edit_useName.getText().toString().trim() : "")
								.putString("pwd", ischeck ? edit_passWord.getText().toString().trim() : "").commit();
						UserClass user = new UserDao(activity).queryForId(1);
						// A third-party login may be the first time row 1 exists, so a blank row
						// is inserted before the update below.
						if (user == null) {// 第三方登录时本机可能还没有用户记录
							user = new UserClass();
							user.setId(1);
							new UserDao(activity).create(user);
						}
						user.setId(1);
						user.setToken(backdata.data.token);
						user.setNickname(backdata.data.nickName);
						user.setImg_url(backdata.data.imgUrl);
						user.setTelephone(backdata.data.phone);
						user.setIs_login(1);
						// Gender 0, 1 and 2 map to the three labels; any other value leaves sex as
						// it was.
						if (backdata.data.gender == 0) {
							user.setSex("保密");
						} else if (backdata.data.gender == 1) {
							user.setSex("男");
						} else if (backdata.data.gender == 2) {
							user.setSex("女");
						}
						// Authentication state is stored apart from the user row, under the
						// "isAuthenticed" key in SPreferencesmyy.
						if (backdata.data.isAuthenticated){
							SPreferencesmyy.setData(mContext,"isAuthenticed","已认证");
						}else {
							SPreferencesmyy.setData(mContext,"isAuthenticed","未认证");
						}
						// Server loginType 1 is stored as login_type 0, and any other value as 1;
						// for example, 2 becomes 1.
						if (backdata.data.loginType == 1) {
							user.setLogin_type(0);
						} else {
							user.setLogin_type(1);
						}
						user.setUnionId(""+unionId);
						user.setEmail(backdata.data.email);

						closeKey();
						// update writes all the fields set above, including on the blank row just
						// created.
						new UserDao(activity).update(user);
						Intent intent = new Intent();
						// RESULT_OK tells the caller that login succeeded.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						BaseTools.getInstance().showToast(activity,
								backdata.message);
					}
				} else if(flag == 2){

				};
			} catch (Exception e) {
				// Any exception in the reply handling, including JSON parsing, ends up here and
				// shows a data-parsing toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			}

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// Shows a toast only when the network is down; other request errors produce no
			// message.
			if (!isNetworkAvailable(mContext)) {
				showToast(Configs.NOTE_NONETWORK_MSG);
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			// Closes the progress dialog opened in onWaiting, on success and on failure alike.
			BaseTools.getInstance().closeProgressDialog();
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(LoginActivity.this,
					null, "正在获取数据，请稍后...");
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

	}

	/**
	 * 登录
	 */
	private void otherLogin() {
		// Runs the same name and password checks as the login button but skips the sessionId step
		// and calls sendLogin directly.
		String name = edit_useName.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			BaseTools.getInstance().showToast(this, "请输入用户名！");
			return;
		}
		String pwd = edit_passWord.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			BaseTools.getInstance().showToast(this, "请输入密码！");
			return;
		}
		sendLogin();
	}

	/**
	 * Handles the userVisit reply: it saves the sessionId and phoneCode into row 1, then continues
	 * the login.
	 */
	private class callBackSessionId implements Callback.ProgressCallback<String> {

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {
			dismissProgressDialog();
		}

		@Override
		public void onSuccess(String result) {
			try {
				Gson gson = new Gson();
				UserVisitResponseBean backdata = gson.fromJson(result,
						UserVisitResponseBean.class);
				if (backdata != null && backdata.code == 0) {// 后台返回验证成功指令
					// Status 1 shows a long toast that the account is disabled, but the login
					// still continues.
					if (backdata.data.status==1){
						Toast.makeText(activity,"您的账户已被禁用,部分功能将无法正常使用！", Toast.LENGTH_LONG).show();
					}
					try {
						UserClass dbFirst = new UserDao(activity)
								.queryForId(1);
						// Inserts row 1 if it does not exist yet, otherwise updates it, so there
						// is never more than one local user record.
						if (dbFirst == null) {
							UserClass dbFirst1 = new UserClass();
							dbFirst1.setId(1);
							dbFirst1.setSessionId(backdata.data.sessionId);
							dbFirst1.setPhoneCode(backdata.data.phoneCode);
							new UserDao(activity).create(dbFirst1);
						} else {
							dbFirst.setId(1);
							dbFirst.setSessionId(backdata.data.sessionId);
							dbFirst.setPhoneCode(backdata.data.phoneCode);
							new UserDao(activity).update(dbFirst);
						}
						// Refreshes the cache so later clicks go straight to sendLogin, then
						// continues the login that started this request.
						userinfo = new UserDao(activity).queryForId(1);
						sendLogin();
					} catch (Exception e) {
						// A database failure is swallowed here, so sendLogin is not reached and no
						// toast is shown.
						e.printStackTrace();
					}
				} else {
					BaseTools.getInstance().showToast(activity,
							backdata.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			}
		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

	}

	/**
	 * Requests a sessionId, sending the current sessionId and token (empty when absent), the
	 * device code and the location values from Configs.
	 */
	private void getSessionId() {
		UserDao userDao = new UserDao(activity);
		UserClass uClass = userDao.queryForId(1);
		RequestParams params = new RequestParams("https://api.portal.example/userVisit.html");
		params.addBodyParameter("appId", Configs.appId);
		// Prefixing "" with the null checks guarantees a non-null string body value.
		params.addBodyParameter("sessionId", "" + (uClass == null
				|| uClass.getSessionId() == null ? "" : uClass.getSessionId()));
		params.addBodyParameter("token", "" + (uClass == null
				|| uClass.getToken() == null ? "" : uClass.getToken()));
		params.addBodyParameter("phoneCode", XinhualongApplication.device_code);
		params.addBodyParameter("place", Configs.place);
		params.addBodyParameter("lng", Configs.lng);
		params.addBodyParameter("lat", Configs.lat);
		System.out.println("x.http().post(requestParams, new callBack(1)); +");
		x.http().post(params, new callBackSessionId());
	}

}
