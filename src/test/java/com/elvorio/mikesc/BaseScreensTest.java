/*
 * Checks behaviour that every screen gets, through xiaoxiActivity. Setting one up loads the
 * signed-in user, opens the database and records the screen size. A local FinishActivity broadcast
 * or a logout finishes the screen, and its string preferences keep their last non-null value.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.selrivo.MyUtil;

public class BaseScreensTest extends AppTestSupport {
	@Test
	public void baseScreenLoadsUserAndDatabaseAndClosesOnLogoutOrFinish() {
		UtilsMe.setIsLogin(app, true);
		xiaoxiActivity screen = Robolectric.buildActivity(xiaoxiActivity.class).setup().get();
		assertEquals("token-zhangsan", app.user.getUserToken());
		assertTrue(app.dbAdp.db.isOpen());
		assertTrue(app.SCR_WIDTH > 0);
		assertEquals(app.SCR_WIDTH, UtilsMe.getScreenW(app));
		assertTrue(UtilsMe.getScreenH(app) > 0);

		// The broadcast goes through LocalBroadcastManager, so only receivers registered there get
		// it; idle delivers it on the main looper.
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvorio.mikesc.action.FinishActivity"));
		idle();
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(xiaoxiActivity.class).setup().get();
		// Logout finishes the open screen, clears the login flag and empties the secure user
		// record.
		MyUtil.processLogout(app);
		idle();
		assertTrue(screen.isFinishing());
		assertFalse(UtilsMe.isLogin(app));
		assertEquals("", MyUtil.readSecurePrefer(app, MyUtil.KEY_USER_INFO));
	}

	@Test
	public void preferencesKeepTheLastValueAndIgnoreNull() {
		xiaoxiActivity screen = Robolectric.buildActivity(xiaoxiActivity.class).setup().get();
		// A missing key reads as an empty string, and saving null leaves the earlier value in
		// place.
		assertEquals("", screen.readPrefer("k"));
		screen.savePrefer("k", "v");
		screen.savePrefer("k", null);
		assertEquals("v", screen.readPrefer("k"));
	}
}
