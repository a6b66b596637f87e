/*
 * Robolectric tests for the topic screens: posting through SubjectIssueActivity, the readily-shoot
 * list fragment, the CustomeViewPage carousel and XCFlowLayout. The posting tests write PNG files
 * into the emulated pictures folder and return them as picker or camera results. They check the
 * validation toasts in order, then log in against the stub server over plain HTTP and store the
 * returned token in user row 1. Finally they compare the stub's record of sent topics and image
 * bytes. The carousel test wraps its URL list to record which slide is read on a looper thread and
 * which threads poll it without a looper.
 */
package com.teltavia.bishan.conversation;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.conversation.activity.SubjectIssueActivity;
import com.teltavia.bishan.conversation.customview.CustomeViewPage;
import com.teltavia.bishan.conversation.customview.XCFlowLayout;
import com.teltavia.bishan.conversation.vo.SubjectContentVo;
import com.teltavia.bishan.dao.UserDao;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.fragement.HomePagerReadilyShootFragement;
import com.teltavia.bishan.view.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.StubServer;

@RunWith(AppTestRunner.class)
public class TopicTest {

	/**
	 * Unwraps the header wrapper so index 0 is the first topic.
	 */
	private static ListAdapter rows(XListView lv) {
		ListAdapter a = lv.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the latest toast right after the tap. Callers that expect a reply from the server wait
	 * for it instead of using this return value.
	 */
	private static String issue(Activity a) {
		a.findViewById(R.id.subject_title_tv_issue).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Setting doOutput makes HttpURLConnection send a POST with the form body; with a null form it
	 * sends a GET. The whole response body is returned.
	 */
	private static byte[] http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(UTF_8));
		}
		return c.getInputStream().readAllBytes();
	}

	/**
	 * Logs in on the stub server and takes data.token from the JSON reply.
	 */
	private static String serverToken() throws Exception {
		String login = new String(http("http://api.portal.example/login.html",
				"appId=bishan&loginName=13800000000&pwd=e10adc3949ba59abbe56e057f20f883e"), UTF_8);
		return JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
	}

	/**
	 * User row 1 may be written after startup, so the helper waits for it before overwriting its
	 * token.
	 */
	private static void keepToken(String token) {
		UserDao userDao = new UserDao(RuntimeEnvironment.getApplication());
		AppTestRunner.await(() -> userDao.queryForId(1) != null);
		UserClass user = userDao.queryForId(1);
		user.setToken(token);
		userDao.update(user);
	}

	/** Taps the add tile and the dialog's button; returns what that started */
	private static IntentForResult add(Activity a, int button) {
		ViewGroup tiles = a.findViewById(R.id.scrollview_linnear);
		// The last child of the tile row is taken as the add tile.
		tiles.getChildAt(tiles.getChildCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void postingSendsTheTilesShownUnderTheChosenType() throws Exception {
		StubServer.reset();
		// With this token, posting stops at the login toast until a token from the server replaces
		// it.
		keepToken("expired");
		// Type ids and their labels are passed as two parallel lists.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SubjectIssueActivity.class)
				.putStringArrayListExtra("typeIds", new ArrayList<>(Arrays.asList("0", "1", "2")))
				.putStringArrayListExtra("typeIdContent", new ArrayList<>(Arrays.asList("全部", "随手拍", "百姓舞台")));
		SubjectIssueActivity a = Robolectric.buildActivity(SubjectIssueActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.subject_issue_et_tg)).setText("新桥");
		((EditText) a.findViewById(R.id.subject_issue_et_describe)).setText("通车了");
		ViewGroup tiles = a.findViewById(R.id.scrollview_linnear);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		List<String> paths = new ArrayList<>();
		// Widths 4, 8, 12 and 16 make each file's bytes different, so sent images can be matched
		// to files.
		for (int i = 1; i <= 4; i++) {
			File f = new File(dir, i + ".png");
			ImageIO.write(new BufferedImage(4 * i, 4, BufferedImage.TYPE_INT_RGB), "png", f);
			paths.add(f.getPath());
		}
		// album 1, 2; then 2 and 3, with 1 and 2 handed in as chosen before; 1's tile closed
		IntentForResult pick = add(a, R.id.btn_pick_photo);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(paths.subList(0, 2))));
		pick = add(a, R.id.btn_pick_photo);
		assertEquals(paths.subList(0, 2), pick.intent.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST));
		// Pictures 1 and 2 and then 2 and 3 leave three distinct pictures plus the add tile, which
		// is 4 children. This shows picture 2 is not added twice.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", new ArrayList<>(paths.subList(1, 3))));
		assertEquals(4, tiles.getChildCount());
		// Closing tile 0 removes picture 1, leaving pictures 2 and 3 and the add tile.
		tiles.getChildAt(0).findViewById(R.id.image_close).performClick();
		// a photo taken, then its tile closed
		IntentForResult camera = add(a, R.id.btn_take_photo);
		// The camera writes to the EXTRA_OUTPUT uri. The test creates its folder and copies the
		// fourth PNG there, so the screen finds a file at that path.
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		new File(photo.getPath()).getParentFile().mkdirs();
		Files.copy(new File(paths.get(3)).toPath(), new File(photo.getPath()).toPath());
		// No data intent is passed; the photo is read from the output path. The row becomes 2, 3,
		// photo and add, which is 4 tiles.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(4, tiles.getChildCount());
		// Tile 2 holds the photo, so closing it leaves 3 children.
		tiles.getChildAt(2).findViewById(R.id.image_close).performClick();
		assertEquals(3, tiles.getChildCount());

		((ViewGroup) a.findViewById(R.id.xcflowlayout)).getChildAt(0).performClick(); // 随手拍
		// The bytes are kept so the file can be restored after the read-failure case.
		byte[] third = Files.readAllBytes(new File(paths.get(2)).toPath());
		new File(paths.get(2)).delete();
		issue(a);
		AppTestRunner.await(() -> "图片读取失败，请重新选择".equals(ShadowToast.getTextOfLatestToast()));
		Files.write(new File(paths.get(2)).toPath(), third);
		issue(a);
		AppTestRunner.await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// A login failure leaves the screen open.
		assertFalse(a.isFinishing());
		keepToken(serverToken());
		issue(a);
		AppTestRunner.await(a::isFinishing);
		// The new topic is at index 2 of the stub's topic list.
		assertEquals("1", StubServer.data.getAsJsonArray("topics").get(2).getAsJsonObject().get("typeIds").getAsString());
		List<byte[]> sent = StubServer.topicImages.get(3);
		// Only the two tiles still open are uploaded, in tile order: the picture at index 1 and
		// then the one at index 2.
		assertEquals(2, sent.size());
		assertArrayEquals(Files.readAllBytes(new File(paths.get(1)).toPath()), sent.get(0));
		assertArrayEquals(third, sent.get(1));

		// a camera answer the screen can't read still leaves the add tile
		SubjectIssueActivity fresh = Robolectric.buildActivity(SubjectIssueActivity.class, start).setup().get();
		// Calls onActivityResult directly on a newly built screen with request code 292, RESULT_OK
		// and no data; only the add tile must remain.
		ReflectionHelpers.callInstanceMethod(fresh, "onActivityResult", ClassParameter.from(int.class, 292),
				ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
		assertEquals(1, ((ViewGroup) fresh.findViewById(R.id.scrollview_linnear)).getChildCount());
	}

	@Test
	public void postsATopicWhichThenHeadsTheList() throws Exception {
		StubServer.reset();
		UserDao userDao = new UserDao(RuntimeEnvironment.getApplication());
		// The fragment needs user row 1, which may be written after startup.
		AppTestRunner.await(() -> userDao.queryForId(1) != null);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomePagerReadilyShootFragement f = new HomePagerReadilyShootFragement();
		// commitNow attaches the fragment at once, so getView is not null on the next line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		XListView lv = f.getView().findViewById(R.id.xlv_readily_shoot);
		// The stub seeds two topics.
		AppTestRunner.await(() -> rows(lv).getCount() == 2);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("小区新装了健身器材", text(row, R.id.hp_xlistview_item_tv_name));
		assertEquals("暂无评论", text(row, R.id.hp_xlistview_item_tv_replay));
		assertEquals("2评论", text(rows(lv).getView(1, null, lv), R.id.hp_xlistview_item_tv_replay));

		// 发布 opens the posting screen with the seeded types; missing fields are named in order
		AppTestRunner.await(() -> {
			f.getView().findViewById(R.id.tv_subject_issue).performClick();
			return shadowOf(host).peekNextStartedActivityForResult() != null;
		});
		IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Arrays.asList("1", "2", "3"), opened.intent.getStringArrayListExtra("typeIds"));
		assertEquals(Arrays.asList("随手拍", "百姓舞台", "身边事"), opened.intent.getStringArrayListExtra("typeIdContent"));
		SubjectIssueActivity a = Robolectric.buildActivity(SubjectIssueActivity.class, opened.intent).setup().get();
		// Validation runs in this order: title, description, photo, type tag, then login. Each
		// missing item gets its own toast.
		assertEquals("请您输入标题...", issue(a));
		((EditText) a.findViewById(R.id.subject_issue_et_tg)).setText("秀湖边的新长椅");
		assertEquals("请您输入话题描述...", issue(a));
		((EditText) a.findViewById(R.id.subject_issue_et_describe)).setText("坐着看湖很舒服");
		assertEquals("请您添加照片...", issue(a));

		// two pictures through the picker: add tile → 从相册选择 → tick both → 完成
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "a.png"));
		ImageIO.write(new BufferedImage(12, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "b.png"));
		ViewGroup tiles = a.findViewById(R.id.scrollview_linnear);
		// With no pictures yet, child 0 is the add tile.
		tiles.getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is built from the intent the posting screen sent, so it receives the same
		// extras.
		Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		// The first child of the content root holds a container whose children are one box per
		// picture. The root's second child is the done button.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup boxes = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertEquals(2, boxes.getChildCount());
		boxes.getChildAt(0).performClick();
		boxes.getChildAt(1).performClick();
		root.getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// Two pictures plus the add tile gives 3 children.
		assertEquals(3, tiles.getChildCount());
		// The text of box 0 is used as the first picture's file name, so its bytes can be read at
		// the end.
		String first = ((TextView) boxes.getChildAt(0)).getText().toString();

		assertEquals("请您选择添加分类的标签...", issue(a));
		((ViewGroup) a.findViewById(R.id.xcflowlayout)).getChildAt(0).performClick();
		assertEquals("请您先登录", issue(a));

		// log in on the server, keep the token in user row 1, post
		keepToken(serverToken());
		issue(a);
		AppTestRunner.await(a::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// 发布 again sends each picture once
		int toasts = ShadowToast.shownToastCount();
		issue(a);
		AppTestRunner.await(() -> ShadowToast.shownToastCount() > toasts);
		// The stub keeps two images under key 4, one for each picture.
		assertEquals(2, StubServer.topicImages.get(4).size());

		// the list reloads when the posting screen returns; the new topic heads it with its first picture
		shadowOf(host).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
		// The list grows from two rows to four.
		AppTestRunner.await(() -> rows(lv).getCount() == 4);
		SubjectContentVo top = (SubjectContentVo) rows(lv).getItem(0);
		assertEquals("秀湖边的新长椅", top.getName());
		assertEquals("璧山居民", top.getCreator());
		// Fetches the list image URL over HTTP and compares it with the bytes of the first picked
		// picture.
		assertArrayEquals(Files.readAllBytes(new File(pictures, first).toPath()), http(top.getListImageUrl(), null));
		// The fragment finds no further page, so the count stays at 4.
		f.onLoadMore();
		AppTestRunner.await(() -> Configs.noMoreDataInterface.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(lv).getCount());
	}

	@Test
	public void carouselShowsMovesOnAndReportsTaps() throws Exception {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		Activity a = screen.get();
		RelativeLayout layout = new RelativeLayout(a);
		a.setContentView(layout);
		// A concurrent set, because timer threads add to it while the test thread reads and clears
		// it.
		Set<Thread> timers = new CopyOnWriteArraySet<>();
		List<Integer> shown = new ArrayList<>();
		List<String> urls = new ArrayList<String>(Arrays.asList("http://api.news-portal.example/img/c1.png",
				"http://api.news-portal.example/img/c2.png", "http://api.news-portal.example/img/c3.png")) {
			@Override
			public String get(int i) {
				// Looper.myLooper() is non-null only on looper threads, so only slide reads made
				// there count as shown.
				if (Looper.myLooper() != null) shown.add(i);
				return super.get(i);
			}

			@Override
			public int size() {
				// Calls from threads without a looper are recorded as timer threads.
				if (Looper.myLooper() == null) timers.add(Thread.currentThread());
				return super.size();
			}
		};
		CustomeViewPage carousel = new CustomeViewPage(a, urls, layout);
		int[] tapped = {-1};
		carousel.setViewPageClickInterface(position -> tapped[0] = position);
		// A short period lets several slides pass within a wait.
		carousel.setCarouselTime(50);
		carousel.setCarousel(true);
		AppTestRunner.await(() -> layout.getChildCount() == 1);
		// The carousel adds one child to the layout, and its relativeLayout holds three children
		// for the three URLs.
		assertEquals(3, ((ViewGroup) layout.findViewById(R.id.relativeLayout)).getChildCount());
		// each slide shows for one period, in turn
		AppTestRunner.await(() -> shown.size() >= 7);
		// Slides advance in index order and wrap from 2 back to 0.
		assertEquals(Arrays.asList(0, 1, 2, 0, 1, 2, 0), shown.subList(0, 7));
		// The tap is repeated until it lands while slide 2 is current; the callback receives that
		// position.
		AppTestRunner.await(() -> {
			carousel.onSingleTapUp(null);
			return tapped[0] == 2;
		});
		// set again, one timer runs on; the screen closed, it ends
		carousel.setCarousel(true);
		int again = shown.size();
		AppTestRunner.await(() -> shown.size() > again + 2);
		// The set is cleared after the second setCarousel call. Each thread that still polls size
		// is then re-added, and one thread means one timer is running.
		timers.clear();
		AppTestRunner.await(() -> shown.size() > again + 6);
		assertEquals(1, timers.size());
		screen.destroy();
		Thread timer = timers.iterator().next();
		// After destroy, the timer thread must end within 5 seconds.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void flowLayoutWrapsRowsWithMargins() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		XCFlowLayout flow = new XCFlowLayout(a, null);
		for (int i = 0; i < 3; i++) {
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(100, 50);
			lp.setMargins(5, 5, 5, 5);
			flow.addView(new View(a), lp);
		}
		// Each child needs 100 + 5 + 5 = 110 px. Two fit in 250 (220), but a third would need 330,
		// so it wraps. Each row is 50 + 10 = 60 high, giving 120 in total. The tops are 5 and 65,
		// and the second child's left is 110 + 5 = 115.
		flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
		assertEquals(120, flow.getHeight());
		int[][] expected = {{5, 5}, {115, 5}, {5, 65}};
		for (int i = 0; i < 3; i++) {
			View c = flow.getChildAt(i);
			assertArrayEquals(expected[i], new int[]{c.getLeft(), c.getTop()});
		}
	}
}
