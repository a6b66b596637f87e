/*
 * Robolectric tests for the all-media page that opens from the second bottom-menu tab of the main
 * screen. Setup resets the stub server, starts collecting request URIs through
 * AppTestRunner.requests(false), opens the tab and waits for four list entries. The helpers render
 * rows from the unwrapped adapter, click a view and check the class of the next started activity,
 * then return its intent for extra checks. The tests cover list entries, shortcut tiles, the
 * banner, and whether news requests used https.
 */
package com.teltavia.bishan.fragement;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BigPicActivity;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.NewDetailActivity;
import com.teltavia.bishan.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.bishan.activity.NewspaperActvity;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.activity.webview.BottomLifeWebView;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class AllMediaFragmentTest {
	private MainActicityBottomMenu activity;
	private List<URI> requests;

	@Before
	public void openTab() {
		StubServer.reset();
		// The returned list is read later to check the scheme of the news.html requests.
		requests = AppTestRunner.requests(false);
		activity = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		activity.findViewById(R.id.rl_bottom_menu2).performClick();
		// adapter() gives null until the list view exists, so the test checks for null before
		// reading the count.
		AppTestRunner.await(() -> adapter() != null && adapter().getCount() == 4);
	}

	@Test
	public void entriesShowAndOpenTheirScreens() {
		ImageView icon = row(1).findViewById(R.id.ivAllMedioIcon);
		assertEquals("璧山日报", ((TextView) row(1).findViewById(R.id.tvAllMedioText)).getText().toString());
		// The icon loads after the row is built, so the test polls for its drawable.
		AppTestRunner.await(() -> icon.getDrawable() != null);

		Intent web = open(row(0), BottomLifeWebView.class);
		assertEquals("http://api.news-portal.example/page/service.html", web.getStringExtra("qmt"));
		Intent paper = open(row(1), NewspaperActvity.class);
		assertEquals("205", paper.getStringExtra("newsid"));
		assertEquals("璧山日报", paper.getStringExtra("newsTitle"));

		row(3).performClick(); // 惠民信息: tab 3
		AppTestRunner.await(() -> activity.getSupportFragmentManager().getFragments().stream()
				.anyMatch(f -> f instanceof ConvenienceFragment && f.isVisible()));
		row(2).performClick(); // 视频新闻: tab 1 on column 202 (视频, page 1)
		AppTestRunner.await(() -> ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem() == 1);
	}

	@Test
	public void shortcutsAndBannerOpenTheirScreens() {
		assertEquals("http://zwfw.cq.gov.cn/bsq/public/index",
				open(activity.findViewById(R.id.f1_1), BottomLifeWebView.class).getStringExtra("qmt"));
		activity.findViewById(R.id.f1_4).performClick();
		// This shortcut shows a toast instead of opening a screen.
		assertEquals("功能尚在研发", ShadowToast.getTextOfLatestToast());

		ViewPager banner = (ViewPager) ((ViewGroup) activity.findViewById(R.id.ad_viewallmedia)).getChildAt(0);
		// The banner pager is the first child of the ad container and shows four news items.
		AppTestRunner.await(() -> banner.getAdapter().getCount() == 4);
		// the session and token it asked with went over https only
		assertTrue(requests.stream().anyMatch(u -> u.getPath().endsWith("news.html")));
		// Every recorded news.html request must use the https scheme.
		assertTrue(requests.stream().noneMatch(u -> u.getPath().endsWith("news.html") && !"https".equals(u.getScheme())));
		Map<String, Intent> opened = new HashMap<>();
		for (int p = 0; p < 4; p++) {
			banner.setCurrentItem(p, false);
			// A wait whose condition is already true.
			AppTestRunner.await(() -> true);
			// Each child page present at each position is clicked, and results are keyed by news
			// id, so a page clicked twice overwrites its own entry.
			for (int i = 0; i < banner.getChildCount(); i++) {
				banner.getChildAt(i).performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				opened.put(((NewListInfo) intent.getSerializableExtra("newscontent")).id, intent);
			}
		}
		// Each news item opens a different screen depending on its data: a big picture, a web
		// view, a topic detail or a news detail.
		assertOpened(opened.get("1041"), BigPicActivity.class);
		assertOpened(opened.get("1042"), ChainWebView.class);
		assertEquals("205", assertOpened(opened.get("205"), NewDetailZhuanTiActivity_AndroidCreate.class).getStringExtra("columnsId"));
		assertOpened(opened.get("1043"), NewDetailActivity.class);
	}

	private ListAdapter adapter() {
		ListView list = activity.findViewById(R.id.xlvAllMedio);
		// The cast assumes the list is wrapped for its pull header and footer.
		return list == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private View row(int i) {
		return adapter().getView(i, null, activity.findViewById(R.id.xlvAllMedio));
	}

	private Intent open(View v, Class<?> screen) {
		v.performClick();
		return assertOpened(shadowOf(activity).getNextStartedActivity(), screen);
	}

	/**
	 * Returns the intent so callers can check its extras.
	 */
	private static Intent assertOpened(Intent intent, Class<?> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
