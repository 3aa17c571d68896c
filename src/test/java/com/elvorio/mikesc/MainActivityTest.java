/*
 * Tests the tabbed main screen. It checks the starting tab and tab-bar visibility, the home tab's
 * title and link taken from stored tab info, the message count on the messages tab, the app-wide
 * broadcasts it obeys, and leaving on a double back press.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvorio.mikesc.items.NewsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTabHost;
import org.selrivo.db.DBUtil;

public class MainActivityTest extends AppTestSupport {
	/**
	 * Tabs are looked up by tag, which is the tab's title string.
	 */
	private static ShadowTabHost.ShadowTabSpec tab(MainActivity main, int title) {
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(main.getString(title)));
	}

	private static Intent homeTab(MainActivity main) {
		return tab(main, R.string.tab_zhuye).getContentAsIntent();
	}

	@Test
	public void opensOnHomeTabWithTitleAndLinkOfStoredTabInfo() {
		UtilsMe.setTabInfoJObj(app, "{\"title\":\"首页\",\"extra\":\"Home\",\"linkPath\":\"http://app.shop.example/home\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no tab in the intent, tab 4 is current and the tab bar is hidden.
		assertEquals(4, main.getTabHost().getCurrentTab());
		assertEquals(View.GONE, main.findViewById(android.R.id.tabs).getVisibility());
		// IT_KEY_1 carries the stored title and IT_KEY_2 the link; with the language set to en,
		// the title comes from the extra field instead.
		assertEquals("首页", homeTab(main).getStringExtra("IT_KEY_1"));
		assertEquals("http://app.shop.example/home", homeTab(main).getStringExtra("IT_KEY_2"));

		UtilsMe.setLanguage(app, "en");
		assertEquals("Home", homeTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getStringExtra("IT_KEY_1"));
	}

	@Test
	public void tabOfIntentShowsTabBarAndSurvivesRestart() {
		// Passing a tab index as IT_KEY_1 shows the tab bar, and the chosen tab survives recreate.
		ActivityController<MainActivity> controller = Robolectric
				.buildActivity(MainActivity.class, new Intent().putExtra("IT_KEY_1", 1)).setup();
		assertEquals(View.VISIBLE, controller.get().findViewById(android.R.id.tabs).getVisibility());
		controller.get().getTabHost().setCurrentTab(3);
		assertEquals(3, controller.recreate().get().getTabHost().getCurrentTab());
	}

	@Test
	public void messagesTabCountsUnreadAndPlatformMessages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView count = (TextView) tab(main, R.string.tab_xiaoxi).getIndicatorAsView().findViewById(R.id.tvItemTip);
		assertEquals(View.GONE, count.getVisibility());

		NewsItem item = new NewsItem();
		item.userIdx = 1;
		item.targetIdx = 2;
		// An unread count of 2 in the news table plus 1 platform message shows 3 on the messages
		// tab; with both at 0 the count is hidden.
		DBUtil.addNews(app, item, 2);
		app.pingtaiNewCount = 1;
		// This is a global broadcast, unlike the local FinishActivity broadcast in
		// BaseScreensTest.
		app.sendBroadcast(new Intent("com.elvorio.mikesc.action.RedrawMessageCount"));
		idle();
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("3", count.getText().toString());
	}

	@Test
	public void showTabbarGoesToFirstTabAndForceLogoutSignsOut() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// ShowTabbar selects tab 0 and shows the bar; ForceLogout drops the token and finishes the
		// screen.
		app.sendBroadcast(new Intent("com.elvorio.mikesc.action.ShowTabbar"));
		idle();
		assertEquals(0, main.getTabHost().getCurrentTab());
		assertEquals(View.VISIBLE, main.findViewById(android.R.id.tabs).getVisibility());

		app.sendBroadcast(new Intent("com.elvorio.mikesc.action.ForceLogout"));
		idle();
		assertNull(app.user.getUserToken());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceWithinThreeSecondsLeaves() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// After the first press and 3000 ms of looper time, the second press counts as a first
		// press again, so the app stays. The third press comes right after it and leaves.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idleFor(3000);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(main.isFinishing());

		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		// Destroying the main screen clears both app.dbAdp and app.mainActivity.
		controller.destroy();
		assertNull(app.dbAdp);
		assertNull(app.mainActivity);
	}
}
