/*
 * Tests the request and loading-dialog helpers that BaseFragement gives its subclasses, plus the
 * version prompt on the main screen. Helpers is an empty subclass attached to a plain
 * FragmentActivity, so the helpers run with a real host. echoServer starts a local HTTP server
 * that replies with whatever the request asks for, so one test can drive the success,
 * error-message and failure paths. The dialog tests watch the platform fragment manager for the
 * fragment tagged "loading". The update test raises the stored version row before starting the
 * main screen again.
 */
package com.teltavia.bishan.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;
import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.application.XinhualongApplicationTest;
import com.teltavia.bishan.dataclass.AppClass;
import com.teltavia.bishan.dataclass.DataClass;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.util.RequestBuilder;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BaseFragementTest {

	/**
	 * Empty concrete subclass, so the helpers can be called on a fragment instance attached to a
	 * real activity.
	 */
	public static class Helpers extends BaseFragement {
	}

	/** Answers each request with the JSON text it carries in its "answer" field. */
	private static String echoServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below to build the URL, so
		// no fixed port is needed.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// The GET helpers send their fields in the query and the POST helper sends them in the
			// body; the query is used when present.
			String fields = query != null ? query : form;
			// Everything after the first "answer=" is decoded as the reply, so answer must be the
			// last field; e.g. answer=%7B%22code%22%3A%221%22%7D decodes to {"code":"1"}.
			byte[] answer = URLDecoder.decode(fields.substring(fields.indexOf("answer=") + 7), "UTF-8").getBytes("UTF-8");
			// An empty answer becomes a 500 with no body (length -1), the failure case in which
			// the helpers should return the load-error text.
			exchange.sendResponseHeaders(answer.length == 0 ? 500 : 200, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@Test
	public void requestHelpersGiveEmptyOnSuccessAndTheMessageOrLoadErrorOtherwise() throws Exception {
		Helpers f = new Helpers();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(f, "helpers").commitNow();
		String url = echoServer();
		String loadError = host.getString(R.string.loaddata_exception);
		// Rows are {reply, expected}: code "1" is success for the GET helpers, any other code
		// yields its msg, and a reply with no code or an empty reply yields loadError.
		String[][] getCases = { { "{\"code\":\"1\"}", "" }, { "{\"code\":\"0\",\"msg\":\"失败了\"}", "失败了" },
				{ "{\"msg\":\"x\"}", loadError }, { "", loadError } };
		for (String[] c : getCases) {
			RequestBuilder.RequestObject get = new RequestBuilder.RequestObject();
			get.url = url;
			get.params.put("answer", c[0]);
			// Both GET variants must give the same result for every case.
			assertEquals(c[1], f.requestDataAndGetErrorMsg(get, new DataClass()));
			assertEquals(c[1], f.requestDataAndGetErrorMsgMyy(get, new DataClass()));
		}
		// The POST helper counts both "0" and "200" as success, whereas for the GET helpers "0"
		// carries an error message.
		String[][] postCases = { { "{\"code\":\"0\"}", "" }, { "{\"code\":\"200\"}", "" },
				{ "{\"code\":\"-1\",\"msg\":\"拒绝\"}", "拒绝" }, { "{\"msg\":\"x\"}", loadError }, { "", loadError } };
		for (String[] c : postCases) {
			RequestBuilder.RequestObject post = new RequestBuilder.RequestObject();
			post.url = url;
			List<NameValuePair> form = new ArrayList<>();
			form.add(new BasicNameValuePair("answer", c[0]));
			assertEquals(c[1], f.requestDataAndGetErrorMsgPost(post, new DataClass(), form));
		}
	}

	@Test
	public void loadingDialogShowsOnceUntilDismissed() {
		Helpers f = new Helpers();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(f, "helpers").commitNow();
		// Showing twice in a row must still leave one working dialog.
		f.showProgressDialog();
		f.showProgressDialog();
		// The dialog is added through the platform fragment manager, not the support one, so its
		// pending transaction is run before the tag lookup.
		host.getFragmentManager().executePendingTransactions();
		assertTrue(host.getFragmentManager().findFragmentByTag("loading").isAdded());
		f.dismissProgressDialog();
		// Dismissal completes through the looper, so the looper runs until the tag is gone.
		AppTestRunner.await(() -> host.getFragmentManager().findFragmentByTag("loading") == null);
		// After a dismissal the dialog must be showable again.
		f.showProgressDialog();
		host.getFragmentManager().executePendingTransactions();
		assertTrue(host.getFragmentManager().findFragmentByTag("loading").isAdded());
	}

	@Test
	public void anotherFragmentsEndOrADismissThatThrowsLeavesTheDialogWorking() {
		ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
		FragmentActivity host = screen.get();
		Helpers f = new Helpers(), other = new Helpers();
		host.getSupportFragmentManager().beginTransaction().add(f, "f").add(other, "other").commitNow();
		f.showProgressDialog();
		host.getFragmentManager().executePendingTransactions();
		// Removing a second Helpers instance must not disturb the dialog that f opened.
		host.getSupportFragmentManager().beginTransaction().remove(other).commitNow();
		f.dismissProgressDialog();
		AppTestRunner.await(() -> host.getFragmentManager().findFragmentByTag("loading") == null);

		// the screen closes with the dialog up, so its dismissal throws; the next screen's dialog still shows
		f.showProgressDialog();
		host.getFragmentManager().executePendingTransactions();
		// Destroying the host while the dialog is up is the throwing dismissal described above;
		// idling runs whatever that posts.
		screen.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentActivity next = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Helpers g = new Helpers();
		next.getSupportFragmentManager().beginTransaction().add(g, "g").commitNow();
		// A new fragment on a new activity must still be able to show the dialog.
		g.showProgressDialog();
		next.getFragmentManager().executePendingTransactions();
		assertTrue(next.getFragmentManager().findFragmentByTag("loading").isAdded());
	}

	@Test
	public void homeTabOffersTheUpdateOnlyForANewerVersion() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The storage permission is granted up front so that tapping the prompt can reach the
		// download.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The app fills the version row after start, so the test waits for it before reading it.
		AppTestRunner.await(() -> XinhualongApplicationTest.appRow() != null);
		Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		// With the seeded version unchanged, no prompt appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		AppClass version = XinhualongApplicationTest.appRow();
		// Raising vesionNo to 2 makes the stored version newer, so the next main screen offers it
		// with viewVersion in the title.
		version.vesionNo = 2;
		version.viewVersion = "2.0.0";
		DatabaseHelper.getHelper(app).getDao(AppClass.class).update(version);
		Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0.0"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Tapping the positive button queues exactly one download.
		assertEquals(1, shadowOf(downloads).getRequestCount());
	}
}
