/*
 * Covers sign-in, registration, password reset, third-party login and the personal center's
 * switches, all against the local server and the app's user table. Requests need the session the
 * app registers for its visit at start, so tests that send requests call awaitSession first.
 * user() reads row 1, where the signed-in state is kept. submit fills the form fields by position
 * and taps a button, and awaitLoggedIn waits for the screen to finish with RESULT_OK and is_login
 * set to 1.
 */
package com.teltavia.bishan.activity.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.db.DatabaseHelper;

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class AccountTest {

	private static UserClass user() {
		return new UserDao(RuntimeEnvironment.getApplication()).queryForId(1);
	}

	/** Waits for the visit the app registers at start. */
	private static void awaitSession() {
		// The row may not exist yet, so the null check must come before getSessionId.
		AppTestRunner.await(() -> user() != null && user().getSessionId() != null);
	}

	/** Fills the form's fields in order (et_name, et_pwd, et_pwd2) and taps the button. */
	private static void submit(Activity a, int button, String... texts) {
		int[] ids = {R.id.et_name, R.id.et_pwd, R.id.et_pwd2};
		// Only as many fields as texts are filled; the remaining fields keep their text.
		for (int i = 0; i < texts.length; i++) {
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		}
		a.findViewById(button).performClick();
	}

	private static void awaitToast(String text) {
		AppTestRunner.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static void awaitLoggedIn(Activity a) {
		// The login screens finish themselves on success, so finishing is the signal to wait for.
		AppTestRunner.await(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, user().getIs_login());
	}

	@Test
	public void personalCenterLogsInTheSeededUser() {
		// From here on every request's address is recorded, so the scheme of the login call can be
		// checked.
		List<URI> requests = AppTestRunner.requests(false);
		ActivityController<PersonalCenterActivity> pcc = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		TextView nickname = pcc.get().findViewById(R.id.tv_nickname);
		assertEquals("点击登录", nickname.getText().toString());
		nickname.performClick();
		Intent intent = shadowOf(pcc.get()).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The empty-field checks raise their toasts directly, so they are asserted without
		// waiting.
		submit(login, R.id.tv_login, "", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		submit(login, R.id.tv_login, "13800000000", "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		submit(login, R.id.tv_login, "", "123456");
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		// The test waits for the session only now, since the requests below need it.
		awaitSession();
		submit(login, R.id.tv_login, "13800000000", "654321");
		awaitToast("用户名或密码错误");
		submit(login, R.id.tv_login, "13800000000", "123456");
		awaitLoggedIn(login);
		assertEquals("男", user().sex);
		// the password goes over https only
		assertTrue(requests.stream().anyMatch(u -> u.getPath().endsWith("login.html")));
		assertTrue(requests.stream().noneMatch(u -> u.getPath().endsWith("login.html") && !"https".equals(u.getScheme())));
		// Pausing and resuming makes the personal center read the user again.
		pcc.pause().resume();
		assertEquals("璧山居民", nickname.getText().toString());

		// 记住密码 (ticked at first) fills the form next time; unticked, the form stays empty
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("13800000000", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.et_pwd)).getText().toString());
		((CheckBox) again.findViewById(R.id.cbrember)).setChecked(false);
		again.findViewById(R.id.tv_login).performClick();
		awaitLoggedIn(again);
		LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) third.findViewById(R.id.et_name)).getText().toString());
		assertEquals("", ((EditText) third.findViewById(R.id.et_pwd)).getText().toString());
	}

	@Test
	public void hualongWangLoginRegistersTheVisitFirst() {
		Intent only = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isOnlyPhoneLogin", true);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, only).setup().get();
		assertEquals(View.GONE, login.findViewById(R.id.linearlayout_other_login).getVisibility());
		LoginActivity hualong = Robolectric.buildActivity(LoginHualongWangActivity.class).setup().get();
		assertEquals(View.GONE, hualong.findViewById(R.id.linearlayout_other_login).getVisibility());
		assertEquals("华龙网登录", ((TextView) hualong.findViewById(R.id.tv_top_title)).getText().toString());
		awaitSession();
		UserClass noSession = user();
		// The session is cleared, so this login must register the visit again before signing in.
		noSession.setSessionId(null);
		new UserDao(RuntimeEnvironment.getApplication()).update(noSession);
		submit(hualong, R.id.tv_login, "13800000000", "123456");
		awaitLoggedIn(hualong);
		assertTrue(user().getSessionId() != null);
	}

	@Test
	public void registerResetPasswordAndLogInAgain() {
		// A name made from nanoTime differs on each run, so registration does not collide with an
		// earlier account.
		String name = "reg" + System.nanoTime();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		submit(register, R.id.tv_submit, name, "", "");
		assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
		submit(register, R.id.tv_submit, name, "abc123", "abc124");
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		awaitSession();
		// The seeded user's name is taken, so the server refuses it.
		submit(register, R.id.tv_submit, "13800000000", "abc123", "abc123");
		awaitToast("用户名已存在");
		submit(register, R.id.tv_submit, name, "abc123", "abc123");
		awaitLoggedIn(register);
		assertEquals(name, user().getNickname());
		// The register result is handed back by hand; with RESULT_OK the login screen closes with
		// RESULT_OK too.
		shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

		ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		// An unknown name is refused before the real reset.
		submit(reset, R.id.tv_submit, name + "x", "new456", "new456");
		awaitToast("用户不存在");
		submit(reset, R.id.tv_submit, name, "new456", "new456");
		awaitToast("密码修改成功");
		assertTrue(reset.isFinishing());
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(again, R.id.tv_login, name, "new456");
		awaitLoggedIn(again);
	}

	@Test
	public void thirdPartyLoginWithTheStandInProfiles() throws Exception {
		awaitSession();
		// no user row yet, as on a first start whose visit did not come through
		DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(UserClass.class).deleteById(1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_loginWeChat).performClick();
		// The tv_loginWeChat button fails at once with a toast, while the next two buttons succeed
		// and store their profile's nickname.
		assertEquals("WEIXIN登录失败", ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.tv_loginQQ).performClick();
		awaitLoggedIn(login);
		assertEquals("璧山QQ用户", user().getNickname());
		LoginActivity sina = Robolectric.buildActivity(LoginActivity.class).setup().get();
		sina.findViewById(R.id.tv_loginSina).performClick();
		awaitLoggedIn(sina);
		assertEquals("璧山微博用户", user().getNickname());
	}

	@Test
	public void switchesDarkenTheMainScreenAndHidePictures() {
		ActivityController<MainActicityBottomMenu> main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		PersonalCenterActivity pc = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		// Each click flips its setting; the main screen picks up night mode when it resumes.
		pc.findViewById(R.id.cb_night).performClick();
		pc.findViewById(R.id.cb_nopic).performClick();
		main.pause().resume();
		ColorDrawable night = (ColorDrawable) main.get().findViewById(R.id.lldaynighmode).getBackground();
		assertEquals(0x99000000, night.getColor());
		// The no-picture switch is stored as isNoPic 1 in settings row 1.
		assertEquals(1, new SettingDao(pc).queryForId(1).isNoPic);
	}
}
