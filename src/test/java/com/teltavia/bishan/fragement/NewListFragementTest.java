/*
 * Hosts the list fragments in a bare FragmentActivity and checks them against the data they load:
 * row counts, titles, paging, pull-to-refresh, the carousel, where a click leads, the no-picture
 * setting, in-place video and the SatinFragment list. Each test starts with host(), which also
 * fills the activity field that the intent checks read. It then waits with AppTestRunner.await for
 * a row count before it looks at any row.
 */
package com.teltavia.bishan.fragement;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.j256.ormlite.dao.Dao;
import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.BigPicActivity;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.NewDetailActivity;
import com.teltavia.bishan.activity.NewDetailZhuanTiActivity_AndroidCreate;
import com.teltavia.bishan.adapter.VideoAdapter;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NewListFragementTest {
	/**
	 * Set by host() and read by the intent checks, so a test must host its fragment before it asks
	 * for started activities.
	 */
	private FragmentActivity activity;

	private XListView host(Fragment f) {
		// setup() takes the activity through create, start and resume, and commitNow adds the
		// fragment at once, so getView() already returns its view on the next line; the cast holds
		// only for fragments whose root view is an XListView.
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return (XListView) f.getView();
	}

	private static ColumnsInfo column(String id) throws Exception {
		// Reads the column row by id from the app's ORMLite database; queryForId gives null when
		// no row has that id.
		Dao<ColumnsInfo, String> dao = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(ColumnsInfo.class);
		return dao.queryForId(id);
	}

	private static int rows(XListView xlv) {
		// The adapter count includes header and footer views, so they are subtracted: a count of 8
		// with two headers and one footer means 5 data rows.
		return xlv.getAdapter().getCount() - xlv.getHeaderViewsCount() - xlv.getFooterViewsCount();
	}

	private static View row(XListView xlv, int i) {
		// ListView creates child views only during layout, so the list is measured (0 is
		// UNSPECIFIED) and laid out 480 by 4000 pixels, tall enough for every row of these short
		// lists; with nothing scrolled, child index equals adapter position, so i is offset past
		// the headers.
		xlv.measure(0, 0);
		xlv.layout(0, 0, 480, 4000);
		return xlv.getChildAt(xlv.getHeaderViewsCount() + i);
	}

	/** 轮播图的 ViewPager：列表第 1 个头部（下拉头部之后）里的第一个子视图 */
	private static ViewPager pager(XListView xlv) {
		// Called only for its layout, so that the carousel header has child views to return.
		row(xlv, 0);
		return (ViewPager) ((ViewGroup) xlv.getChildAt(1)).getChildAt(0);
	}

	private static int resId(ImageView iv) {
		return shadowOf(iv.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void pagesLoadMoreNoMoreRefreshAndCarousel() throws Exception {
		XListView xlv = host(new NewListFragement(null, column("201"), null));
		AppTestRunner.await(() -> rows(xlv) == 5);
		assertEquals("璧山区召开城市更新工作会", ((TextView) row(xlv, 0).findViewById(R.id.tv_news_title)).getText().toString());
		ViewPager pager = pager(xlv);
		assertEquals(2, pager.getAdapter().getCount());
		// Advancing the main looper by five seconds lets the carousel's timed move run, so it ends
		// on page 1.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, pager.getCurrentItem());
		xlv.mFooterView.performClick();
		// Six rows means the second page held one item, so the next footer click finds nothing
		// more and shows a toast.
		AppTestRunner.await(() -> rows(xlv) == 6);
		xlv.mFooterView.performClick();
		AppTestRunner.await(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// 下拉超过 60dp 松开：重新取第一页
		long t = SystemClock.uptimeMillis();
		// The count falling from 6 back to 5 shows that the refreshed first page replaced the list
		// rather than being appended to it.
		xlv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		xlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
		xlv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
		AppTestRunner.await(() -> rows(xlv) == 5);
	}

	@Test
	public void rowsAndCarouselOpenByKind() throws Exception {
		// Built in memory rather than read from the database, so only the id and the template code
		// are set.
		ColumnsInfo gov = new ColumnsInfo();
		gov.id = "208";
		gov.templetCode = "NEWS_NORMAL_TOP_PLF";
		XListView xlv = host(new NewListFragement(null, gov, null));
		AppTestRunner.await(() -> rows(xlv) == 4);
		Class<?>[] kinds = {BigPicActivity.class, ChainWebView.class, NewDetailZhuanTiActivity_AndroidCreate.class, NewDetailActivity.class};
		for (int i = 0; i < 4; i++) {
			// The position includes the header views, as ListView positions do, while the id is
			// the bare row index; each row opens the activity at the same index of kinds.
			xlv.performItemClick(row(xlv, i), xlv.getHeaderViewsCount() + i, i);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(kinds[i].getName(), intent.getComponent().getClassName());
			assertEquals(intent.getStringExtra("columnsId"), intent.getStringExtra("informationId"));
		}
		pager(xlv).getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(BigPicActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1041", intent.getStringExtra("columnsId"));
	}

	@Test
	public void noPicModeShowsDefaultPicture() throws Exception {
		XListView xlv = host(new NewListFragement(null, column("201"), null));
		AppTestRunner.await(() -> rows(xlv) == 5);
		ImageView pic = (ImageView) row(xlv, 0).findViewById(R.id.iv_news_pic);
		// Waits until a loaded picture has replaced the default one, so that the default picture
		// seen at the end can only come from the no-picture setting.
		AppTestRunner.await(() -> pic.getDrawable() != null && resId(pic) != R.drawable.default_pic);
		SettingDao dao = new SettingDao(activity);
		SettingClass setting = dao.queryForId(1);
		// Settings live in row 1, and XListView wraps the fragment's adapter in a
		// HeaderViewListAdapter, so the inner adapter is notified and row() then lays out and
		// rebinds row 0.
		setting.isNoPic = 1;
		dao.update(setting);
		((BaseAdapter) ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		ImageView again = (ImageView) row(xlv, 0).findViewById(R.id.iv_news_pic);
		assertEquals(R.drawable.default_pic, resId(again));
	}

	@Test
	public void videoRowPlaysInPlaceAndPauses() throws Exception {
		XListView xlv = host(new NewListFragement(null, column("202"), null));
		AppTestRunner.await(() -> rows(xlv) == 3);
		View row = row(xlv, 1);
		// Playback starts in the row's own VideoView, and its Robolectric shadow reports the URI
		// and the state.
		row.performClick();
		ShadowVideoView video = shadowOf((VideoView) row.findViewById(R.id.vv_video));
		assertEquals("http://api.news-portal.example/video/1012.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		VideoAdapter.setVideoPause();
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
	}

	@Test
	public void satinListsItsColumnAsText() throws Exception {
		ColumnsInfo col = column("204");
		// The template code is saved before SatinFragment is hosted, because that fragment is
		// given no column argument.
		col.templetCode = "INFORMATION_DUANZHI_PLF";
		DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(ColumnsInfo.class).update(col);
		XListView xlv = host(new SatinFragment());
		AppTestRunner.await(() -> rows(xlv) == 2);
		View row = row(xlv, 0);
		assertEquals("专题：乡村振兴看璧山", ((TextView) row.findViewById(R.id.tv_news_title)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.iv_news_pic).getVisibility());
	}
}
