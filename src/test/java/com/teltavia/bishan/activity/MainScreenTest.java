/*
 * Exercises the main screen: the bottom tabs and their pages, the fifth button's panel,
 * back-to-exit, night mode, and the home page's column tabs, weather and channel editing. Page
 * visibility is judged from the support fragment manager through shown and page. The home page is
 * reached through F1_firstf.instance, so f1, tab and tabs only work after start has built a
 * screen. editChannels plays a full round trip through ChannelActivity and hands its result back
 * to the main screen.
 */
package com.teltavia.bishan.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.teltavia.bishan.AppTestRunner;
import com.teltavia.bishan.R;
import com.teltavia.bishan.activity.firstpage.F1_firstf;
import com.teltavia.bishan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.bishan.activity.main.MainActicityBottomMenu;
import com.teltavia.bishan.activity.secondpage.F2_secondf;
import com.teltavia.bishan.dao.SettingDao;
import com.teltavia.bishan.db.DatabaseHelper;
import com.teltavia.bishan.dataclass.GetColumnRequestDataClass.ColumnsInfo;
import com.teltavia.bishan.dataclass.MenuClass;
import com.teltavia.bishan.dataclass.SettingClass;
import com.teltavia.bishan.fragement.AllMediaFragment;
import com.teltavia.bishan.fragement.ConvenienceFragment;
import com.teltavia.bishan.fragement.HomePagerReadilyShootFragement;
import com.teltavia.bishan.view.ViewPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class MainScreenTest {
	/**
	 * ARGB text colours of the chosen tab and of the unchosen ones.
	 */
	private static final int BLUE = 0xff277cd9, GREY = 0xff666666;

	private static MainActicityBottomMenu start() {
		return Robolectric.buildActivity(MainActicityBottomMenu.class).setup().get();
	}

	private static boolean shown(MainActicityBottomMenu a, Class<?> page) {
		// A page counts as shown if any fragment of that class is present and not hidden.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) if (page.isInstance(f) && !f.isHidden()) return true;
		return false;
	}

	/** The column page the pager shows now */
	private static Fragment page(MainActicityBottomMenu a) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f.getId() == R.id.mViewPager && f.getUserVisibleHint() && !f.isDetached()) return f;
		return null;
	}

	private static View f1(int id) {
		return F1_firstf.instance.getView().findViewById(id);
	}

	private static TextView tab(int i) {
		// The indicator's children are the tab labels in order; getChildAt gives null past the
		// last one, which ends the loop in tabs.
		return (TextView) ((ViewPagerIndicator) f1(R.id.id_indicator)).getChildAt(i);
	}

	private static List<String> tabs() {
		List<String> titles = new ArrayList<>();
		for (int i = 0; tab(i) != null; i++) titles.add(tab(i).getText().toString());
		return titles;
	}

	private static String next(MainActicityBottomMenu a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void bottomTabsShowTheirPagesWithTheChosenOneColoured() {
		MainActicityBottomMenu a = start();
		Class<?>[] pages = { F1_firstf.class, AllMediaFragment.class, ConvenienceFragment.class, F2_secondf.class };
		int[] buttons = { R.id.rl_bottom_menu1, R.id.rl_bottom_menu2, R.id.rl_bottom_menu3, R.id.rl_bottom_menu4 };
		int[] words = { R.id.tv_bottom_menu1, R.id.tv_bottom_menu2, R.id.tv_bottom_menu3, R.id.tv_bottom_menu4 };
		// Going from the last tab down to the first makes each click a switch away from the page
		// shown before it.
		for (int i = 3; i >= 0; i--) {
			a.findViewById(buttons[i]).performClick();
			shadowOf(getMainLooper()).idle();
			for (int j = 0; j < 4; j++) {
				// Exactly one page is shown, and only its label is blue.
				assertEquals(i == j, shown(a, pages[j]));
				assertEquals(i == j ? BLUE : GREY, ((TextView) a.findViewById(words[j])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void tabsWithoutAMenuRowUseTheBuiltInIcons() throws Exception {
		Dao<MenuClass, Integer> menus = DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()).getDao(MenuClass.class);
		menus.deleteById(209);
		menus.deleteById(210);
		MainActicityBottomMenu a = start();
		// Clicking the third, fourth and then first tab builds the later pages and ends on the
		// home page.
		for (int button : new int[] { R.id.rl_bottom_menu3, R.id.rl_bottom_menu4, R.id.rl_bottom_menu1 }) {
			a.findViewById(button).performClick();
		}
		shadowOf(getMainLooper()).idle();
		assertTrue(shown(a, F1_firstf.class) && !shown(a, F2_secondf.class));
		ImageView icon = a.findViewById(R.id.iv_bottom_menu4);
		// After the deletions, the fourth tab's icon must be created from icon4_normal.
		assertEquals(R.drawable.icon4_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aRotatedScreenBuildsTheHomeAndActivityPagesAnew() {
		ActivityController<MainActicityBottomMenu> screen = Robolectric.buildActivity(MainActicityBottomMenu.class).setup();
		screen.get().findViewById(R.id.rl_bottom_menu4).performClick();
		// F2_secondf.instance is set once that page is built, so the test waits for it before
		// recreating.
		AppTestRunner.await(() -> F2_secondf.instance != null);
		// After recreate, every surviving home or activity page must have its view built on the
		// new activity, not the old one.
		screen.recreate();
		shadowOf(getMainLooper()).idle();
		MainActicityBottomMenu now = screen.get();
		int homes = 0;
		for (Fragment f : now.getSupportFragmentManager().getFragments()) {
			if (f instanceof F1_firstf || f instanceof F2_secondf) assertSame(now, f.getView().getContext());
			if (f instanceof F1_firstf) homes++;
		}
		// one home page, shown alone as the screen starts
		assertEquals(1, homes);
		assertTrue(shown(now, F1_firstf.class) && !shown(now, F2_secondf.class));
		// the 活动 time filter holds its three entries once
		ViewGroup menu = F2_secondf.instance.getView().findViewById(R.id.dropDownMenu);
		ListView times = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(1)).getChildAt(0);
		// The time list sits inside the drop-down menu's second child; a count of 3 shows its
		// entries were not added again on the rebuild.
		assertEquals(3, times.getAdapter().getCount());
	}

	@Test
	public void fifthButtonOpensAndClosesItsPanel() {
		MainActicityBottomMenu a = start();
		View five = a.findViewById(R.id.rl_bottom_menu5), panel = a.findViewById(R.id.rlMainFiveParent);
		five.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Tapping the panel itself closes it and brings back the fifth button.
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, five.getVisibility());
		five.performClick();
		// The share icon replaces the home page with HomePagerReadilyShootFragement.
		a.findViewById(R.id.iv_main_share).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(shown(a, HomePagerReadilyShootFragement.class) && !shown(a, F1_firstf.class));
		five.performClick();
		a.findViewById(R.id.iv_main_mycetern).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(PersonalCenterActivity.class.getName(), next(a));
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		MainActicityBottomMenu a = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the toast and leaves the activity open.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A second back press right after the first finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
	}

	@Test
	public void nightStyleDarkensTheScreenWithoutTakingTouches() {
		SettingDao dao = new SettingDao(RuntimeEnvironment.getApplication());
		SettingClass setting = dao.queryForId(1);
		// The setting is stored before the screen is built, which is when the screen reads
		// isNightStyle.
		setting.isNightStyle = 1;
		dao.update(setting);
		View layer = start().findViewById(R.id.lldaynighmode);
		// The overlay is black at 0x99 alpha and not clickable, so touches reach the views beneath
		// it.
		assertEquals(0x99000000, ((ColorDrawable) layer.getBackground()).getColor());
		assertFalse(layer.isClickable());
	}

	@Test
	public void homeShowsColumnTabsThatFollowThePagerAndTheWeather() {
		start();
		assertEquals(List.of("资讯", "视频", "百姓舞台", "媒体专题"), tabs());
		ViewPager pager = (ViewPager) f1(R.id.mViewPager);
		tab(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1);
		for (int i = 0; i < 4; i++) assertEquals(i == 1 ? BLUE : GREY, tab(i).getCurrentTextColor());
		// The expected text comes from the server's weather data for today's weekday, so the test
		// holds on any day.
		JsonObject today = StubServer.data.getAsJsonObject("weather").getAsJsonObject(LocalDate.now().getDayOfWeek().name());
		TextView weather = (TextView) f1(R.id.tv_main_weather);
		AppTestRunner.await(() -> weather.getText().length() > 0);
		// The format is min, " - ", max and "°C"; e.g. 12 and 20 give "12 - 20°C".
		assertEquals(today.get("tmpMin").getAsString() + " - " + today.get("tmpMax").getAsString() + "°C", weather.getText().toString());
	}

	@Test
	public void searchAndHeadButtonsOpenTheirScreens() {
		MainActicityBottomMenu a = start();
		f1(R.id.jump_to_search).performClick();
		assertEquals(NewsSearchActivity.class.getName(), next(a));
		f1(R.id.tv_main_search).performClick();
		assertEquals(NewsSearchActivity.class.getName(), next(a));
		f1(R.id.tv_main_head).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), next(a));
	}

	/** In ChannelActivity, taps each name (it moves to the other list), goes back and hands the result to F1 */
	@SuppressWarnings("unchecked")
	private static void editChannels(MainActicityBottomMenu a, String... names) {
		f1(R.id.id_rotat_imageView).performClick();
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, request).setup().get();
		for (String name : names) {
			GridView grid = (GridView) channel.findViewById(R.id.gv_channel_my);
			// The my-channels grid is searched first and the other grid only if the name is absent
			// there, so each tap moves a name to the other list.
			if (((ArrayAdapter<String>) grid.getAdapter()).getPosition(name) < 0) grid = (GridView) channel.findViewById(R.id.gv_channel_other);
			grid.performItemClick(null, ((ArrayAdapter<String>) grid.getAdapter()).getPosition(name), 0);
		}
		channel.findViewById(R.id.iv_back).performClick();
		// The result ChannelActivity set when going back is handed to the main screen by hand,
		// then the looper runs its handling.
		shadowOf(a).receiveResult(request, shadowOf(channel).getResultCode(), shadowOf(channel).getResultIntent());
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void channelEditStoresTheNewTabsAndPagesAcrossARestart() throws Exception {
		MainActicityBottomMenu a = start();
		ViewPager pager = (ViewPager) f1(R.id.mViewPager);
		// The first page's fragment is kept so the test can show later that the moved column
		// reuses it.
		Fragment news = page(a);
		pager.setCurrentItem(1);
		editChannels(a, "媒体专题");
		assertEquals(List.of("资讯", "视频", "百姓舞台"), tabs());
		assertEquals(3, pager.getAdapter().getCount());
		// Tapping the same name twice moves it out and back, which appends it at the end.
		editChannels(a, "资讯", "资讯"); // out to 更多频道 and back to the end
		assertEquals(List.of("视频", "百姓舞台", "资讯"), tabs());
		// a jump to a column (as from the 政务 tab) follows the edited order
		Dao<ColumnsInfo, String> columns = DatabaseHelper.getHelper(a).getDao(ColumnsInfo.class);
		// jumpToColumn takes a column id and must land on the tab where that column now sits,
		// index 2 after the edit.
		F1_firstf.instance.jumpToColumn(columns.queryForEq("name", "资讯").get(0).id);
		shadowOf(getMainLooper()).idle();
		assertSame(news, page(a));
		assertEquals(BLUE, tab(2).getCurrentTextColor());
		// A new main screen reads the stored order, so the edit survives a restart.
		a = start();
		assertEquals(List.of("视频", "百姓舞台", "资讯"), tabs());
		// a column added back after a restart gets its own kind of page
		editChannels(a, "百姓舞台");
		// Removing the column and adding it back across a restart checks that its page kind
		// follows the column, here HomePagerReadilyShootFragement.
		a = start();
		editChannels(a, "百姓舞台");
		assertEquals(List.of("视频", "资讯", "百姓舞台"), tabs());
		((ViewPager) f1(R.id.mViewPager)).setCurrentItem(2);
		shadowOf(getMainLooper()).idle();
		assertTrue(page(a) instanceof HomePagerReadilyShootFragement);
	}
}
