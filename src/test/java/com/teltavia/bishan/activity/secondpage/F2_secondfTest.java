/*
 * Robolectric tests for the activities list that appears after tapping the fourth bottom-menu tab
 * of the main screen. Each test starts from a reset stub server and a newly built main activity.
 * Setup waits for the drop-down menu, finds the XListView inside it, and waits for the first five
 * items. Helpers read the adapter beneath the header/footer wrapper, render rows through getView,
 * and drive each filter popup by tab index and row position, then block until the list holds an
 * expected count. The tests cover filtering, paging, pull-to-refresh, row and header taps, and the
 * toast shown when loading fails.
 */
package com.teltavia.bishan.activity.secondpage;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.ChainWebView;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.bean.response.ActListItem;
import com.teltavia.bishan.config.Configs;
import com.teltavia.bishan.dataclass.UserClass;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class F2_secondfTest {
	private MainActicityBottomMenu activity;
	private ViewGroup menu;
	private XListView list;

	@Before
	public void openTab() {
		StubServer.reset();
		activity = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		activity.findViewById(R.id.rl_bottom_menu4).performClick();
		// The drop-down menu may not exist right after the tab click, so the test polls for it
		// before reading it.
		AppTestRunner.await(() -> activity.findViewById(R.id.dropDownMenu) != null);
		menu = activity.findViewById(R.id.dropDownMenu);
		// A depth-first search that returns the first XListView under the menu.
		list = find(menu);
		// The stub data fills the first page with five items, and the counts used later start from
		// this one.
		await(5);
	}

	@Test
	public void showsAndFiltersTheActivities() {
		// Builds a new row view from the unwrapped adapter instead of reading an on-screen child.
		View row = row(0);
		assertEquals("社区广场舞大赛", ((TextView) row.findViewById(R.id.tv_item_title)).getText().toString());
		assertEquals("活动时间: 2030-03-01-2030.03.31", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("文体活动", ((TextView) row.findViewById(R.id.tv_label)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.iv_act_end).getVisibility());
		// Row 4 has no type label, so its label view is GONE.
		assertEquals(View.GONE, row(4).findViewById(R.id.tv_label).getVisibility());

		// Only two items match, and both must be marked overdue with the ended badge showing.
		// Choices on one tab keep the filter already set on the other.
		choose(0, 1, 2); // 已过期
		assertEquals("已过期", tab(0).getText().toString());
		for (int i = 0; i < 2; i++) {
			assertTrue(item(i).overdue);
			assertEquals(View.VISIBLE, row(i).findViewById(R.id.iv_act_end).getVisibility());
		}
		choose(1, 2, 1); // 志愿服务, still only the ended ones
		assertEquals(2, item(0).id);
		choose(0, 0, 2); // 全部活动, still 志愿服务
		assertEquals("志愿服务", item(0).showTypeStr);
		assertEquals("志愿服务", item(1).showTypeStr);
		// Row 5 of the type popup clears the type filter, which brings all five ended and running
		// items back.
		choose(1, 0, 5); // 全部类型
		assertEquals("全部类型", tab(1).getText().toString());
	}

	@Test
	public void emptyFilteredFirstPageSaysNoData() {
		// Ended plus lecture gives zero rows. No count can be awaited here, so the test waits for
		// the no-data toast.
		choose(0, 1, 2);
		choose(1, 3, 0); // 讲座培训 has no ended activity
		AppTestRunner.await(() -> Configs.noDataInterface.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void pagesRefreshesAndOpensARow() {
		// The footer loads page two, for 5 + 2 = 7 items; the item at index 6 has id 1.
		list.mFooterView.performClick();
		await(7);
		assertEquals(1, item(6).id);
		// The next footer tap finds nothing more. The count stays at 7 and the no-more-data toast
		// appears.
		list.mFooterView.performClick();
		AppTestRunner.await(() -> Configs.noMoreDataInterface.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, adapter().getCount());
		// Pull-to-refresh reloads only the first page, so the count drops back to five.
		pull(list);
		await(5);

		row(0).performClick();
		// getNextStartedActivity removes the intent it returns, so the later check reads the next
		// start.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChainWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals("活动", intent.getStringExtra("fromactivity"));
		((View) menu.getParent()).findViewById(R.id.tv_main_head).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Pulls down by 200 px and lets go */
	private static void pull(XListView list) {
		// The down event is at y 0, and the move and up events are at y 400, so the list sees one
		// downward drag and then a release.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 0 : 400, 0));
		}
	}

	@Test
	public void aFailedVisitSaysSoAndEndsThePull() throws Exception {
		// Request mode true is set and user row 1 is deleted, so loading in the second activity
		// built below ends in the loaddata_exception toast.
		AppTestRunner.requests(true);
		DatabaseHelper.getHelper(activity).getDao(UserClass.class).deleteById(1);
		MainActicityBottomMenu a = Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
		// Clears older toasts so that an earlier one cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(R.id.rl_bottom_menu4).performClick();
		String error = a.getString(R.string.loaddata_exception);
		AppTestRunner.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// Reaches the list through the fragment's static instance, because the fields set in setup
		// belong to the first activity.
		XListView failed = find(F2_secondf.instance.getView());
		// Reset again so the next awaited toast must come from the failed refresh.
		ShadowToast.reset();
		pull(failed);
		AppTestRunner.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		// The header's first child is back to its idle pull text, which shows the failed refresh
		// ended the pull.
		TextView header = (TextView) ((ViewGroup) ((HeaderViewListAdapter) failed.getAdapter()).getView(0, null, failed)).getChildAt(0);
		assertEquals("下拉刷新", header.getText().toString());
	}

	/** Opens header tab, taps a row of its popup and waits for the list to hold count items. */
	private void choose(int tab, int position, int count) {
		tab(tab).performClick();
		// The popup layer is the second child of the list's parent, and its child at the tab index
		// is that tab's popup list.
		ViewGroup layer = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(1);
		ListView p = (ListView) layer.getChildAt(tab);
		assertEquals(View.VISIBLE, p.getVisibility());
		// Popup rows may load later, so the test waits until the requested position exists before
		// tapping it.
		AppTestRunner.await(() -> p.getAdapter().getCount() > position);
		p.performItemClick(null, position, position);
		await(count);
	}

	private TextView tab(int i) {
		return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(i);
	}

	private void await(int count) {
		// Toasts are cleared first, so toast checks that follow see only what came after this
		// load.
		ShadowToast.reset();
		AppTestRunner.await(() -> adapter().getCount() == count);
	}

	/**
	 * HeaderViewListAdapter adds the pull header and footer as positions. Unwrapping it makes
	 * index 0 the first data item.
	 */
	private ListAdapter adapter() {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private ActListItem item(int i) {
		return (ActListItem) adapter().getItem(i);
	}

	private View row(int i) {
		return adapter().getView(i, null, list);
	}

	/**
	 * Returns null when no XListView exists in the subtree. Among siblings, the first match in
	 * child order wins.
	 */
	private static XListView find(View v) {
		if (v instanceof XListView) return (XListView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				XListView x = find(((ViewGroup) v).getChildAt(i));
				if (x != null) return x;
			}
		}
		return null;
	}
}
