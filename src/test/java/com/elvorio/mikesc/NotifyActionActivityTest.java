/*
 * Checks that tapping a notification opens what its item points at by way of the main screen. For
 * each push type, notifyActionActivity gets the item as an extra and must finish at once. The
 * activity it started is then built as MainActivity, and after a short idle the next started
 * activity must be the expected screen.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elvorio.mikesc.faxian.SpListActivity;
import com.elvorio.mikesc.haoyou.HaoyouShenqingListActivity;
import com.elvorio.mikesc.haoyou.YonghuZhiliaoActivity;
import com.elvorio.mikesc.items.NewsItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotifyActionActivityTest extends AppTestSupport {
	@Test
	public void notificationTapOpensWhatItPointsAtThroughTheMainScreen() {
		int[] pushTypes = { 100, 102, 108, 109, 110 };
		// Matches pushTypes by index. Null marks the type that opens no screen and instead leaves
		// the main screen on tab 2.
		Class<?>[] opened = { chattingActivity.class, null, SpListActivity.class, HaoyouShenqingListActivity.class,
				YonghuZhiliaoActivity.class };
		for (int i = 0; i < pushTypes.length; i++) {
			NewsItem item = new NewsItem();
			item.pushType = pushTypes[i];
			item.targetIdx = 2;
			item.name = "李四";
			Activity tap = Robolectric.buildActivity(notifyActionActivity.class, new Intent().putExtra("item", item))
					.setup().get();
			assertTrue(tap.isFinishing());
			MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity())
					.setup().get();
			idleFor(500);
			Intent routed = shadowOf(app).getNextStartedActivity();
			if (opened[i] == null) {
				assertEquals(2, main.getTabHost().getCurrentTab());
				continue;
			}
			assertEquals(opened[i].getName(), routed.getComponent().getClassName());
			Robolectric.buildActivity(opened[i].asSubclass(Activity.class), routed).setup();
			// Only type 110 is checked for carrying the item's targetIdx on as IT_KEY_IDX.
			if (pushTypes[i] == 110)
				assertEquals(2, routed.getLongExtra("IT_KEY_IDX", 0));
		}
		// Checked once, after every tap has been routed: the app's chat_item must hold the name
		// that the items carried.
		assertEquals("李四", app.chat_item.name);
	}
}
