/*
 * Checks that list and page screens fill from the local server's data and wire their title, back
 * and head buttons. The helpers start an activity from an intent, read the title from
 * tv_top_title, and wait for the list inside fl_news_list to reach a given count before checking
 * its first item.
 */
package com.teltavia.bishan.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.dataclass.NewListItemDataClass.NewListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ListScreensTest {
	@Test
	public void convenienceTabAndColumnScreenListTheirNews() {
		MainActicityBottomMenu main = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		main.findViewById(R.id.rl_bottom_menu3).performClick();
		// The tab's views are built after the click, so the test waits until the list container
		// exists; the container's parent serves as the tab's root.
		AppTestRunner.await(() -> main.findViewById(R.id.fl_news_list) != null);
		View tab = (View) main.findViewById(R.id.fl_news_list).getParent();
		assertEquals("惠民", title(tab));
		assertList(tab, 3, "惠民：老年人乘公交优惠政策");
		tab.findViewById(R.id.tv_main_head).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// newsid picks the column and newsTitle becomes the title-bar text.
		Activity paper = start(NewspaperActvity.class, new Intent().putExtra("newsid", "205").putExtra("newsTitle", "璧山日报"));
		assertEquals("璧山日报", title(paper.getWindow().getDecorView()));
		assertList(paper.getWindow().getDecorView(), 2, "璧山日报：一季度经济运行平稳");
	}

	@Test
	public void pageScreensShowTheirTitleAndUrl() {
		NewListInfo item = new NewListInfo();
		item.title = "政务视频：区长在线访谈";
		item.url = "http://api.news-portal.example/video/1042.mp4";
		item.images = "http://a.example/1.png,http://a.example/2.png";
		Intent intent = new Intent().putExtra("newscontent", item);
		// With fromactivity set, its value replaces the item title and the head button is hidden.
		Activity chain = start(ChainWebView.class, new Intent(intent).putExtra("fromactivity", "活动"));
		assertEquals("活动", title(chain.findViewById(android.R.id.content)));
		assertEquals(item.url, shadowOf((WebView) chain.findViewById(R.id.wv_page)).getLastLoadedUrl());
		assertEquals(View.GONE, chain.findViewById(R.id.tv_main_head).getVisibility());
		chain.findViewById(R.id.iv_back).performClick();
		assertTrue(chain.isFinishing());
		// Without fromactivity, the title falls back to the item's own title.
		assertEquals(item.title, title(start(ChainWebView.class, intent).findViewById(android.R.id.content)));
		assertEquals(item.title, ((TextView) start(NewDetailActivity.class, intent).findViewById(R.id.tv_headline)).getText().toString());

		Activity pics = start(BigPicActivity.class, intent);
		TextView index = pics.findViewById(R.id.tv_pic_index);
		// images is a comma-separated list, so two URLs give a counter of "1/2" that follows the
		// pager.
		assertEquals("1/2", index.getText().toString());
		((ViewPager) pics.findViewById(R.id.vp_pics)).setCurrentItem(1);
		assertEquals("2/2", index.getText().toString());
		assertEquals(item.title, title(pics.findViewById(android.R.id.content)));
	}

	private static Activity start(Class<? extends Activity> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String title(View root) {
		return ((TextView) root.findViewById(R.id.tv_top_title)).getText().toString();
	}

	/** The news list under root holds count items, the first titled first. */
	private static void assertList(View root, int count, String first) {
		ViewGroup box = root.findViewById(R.id.fl_news_list);
		// The list view can appear before its data, so the wait checks both the child and the
		// adapter's count.
		AppTestRunner.await(() -> box.getChildCount() > 0 && items(box).getCount() == count);
		assertEquals(first, ((NewListInfo) items(box).getItem(0)).title);
	}

	private static ListAdapter items(ViewGroup box) {
		ListAdapter a = ((ListView) box.getChildAt(0)).getAdapter();
		// A list with header or footer views wraps its adapter; unwrapping makes getCount and
		// getItem see only the news rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
