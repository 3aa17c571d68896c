/*
 * Tests the notice screen. The helper copies the notice image into the served folder, stores the
 * notice info and opens the screen. The tests check that the image loads, that the skip label
 * counts down into MainActivity, and that skip, back and an image tap each lead on.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GonggaoActivityTest extends AppTestSupport {
	private GonggaoActivity open() throws Exception {
		// The server serves files from this test's resources folder, so the image is copied under
		// the same relative path that filePath names.
		new File(resources, "uploads/splash").mkdirs();
		Files.copy(new File("stubs/resources/uploads/splash/gonggao.png").toPath(),
				new File(resources, "uploads/splash/gonggao.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		UtilsMe.setGonggaoInfoJObj(app, "{\"filePath\":\"uploads/splash/gonggao.png\",\"linkPath\":\"http://app.shop.example/sale\"}");
		return Robolectric.buildActivity(GonggaoActivity.class).setup().get();
	}

	@Test
	public void noticeImageShowsAndCountsDownIntoTheMainScreen() throws Exception {
		GonggaoActivity notice = open();
		ImageView image = (ImageView) notice.findViewById(R.id.ivImg);
		// the image loads on the image loader's own threads; a slow machine gets up to a minute
		for (int i = 0; i < 2000 && image.getDrawable() == null; i++) {
			// Real sleeps give the image loader's threads time to finish, and idle lets their
			// result reach the view.
			Thread.sleep(30);
			idle();
		}
		assertNotNull(image.getDrawable());
		TextView skip = (TextView) notice.findViewById(R.id.tvTiaoguo);
		// The skip label starts at 5 seconds and drops by one for each second of looper time.
		// After the fifth second MainActivity is started and the notice finishes.
		assertEquals("跳过 5s", skip.getText().toString());
		idleFor(1000);
		assertEquals("跳过 4s", skip.getText().toString());
		for (int second = 2; second <= 5; second++)
			idleFor(1000);
		assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(notice.isFinishing());
	}

	@Test
	public void skipBackAndImageTap() throws Exception {
		GonggaoActivity notice = open();
		// Skip and back both go straight to MainActivity; each case uses a newly opened notice.
		notice.findViewById(R.id.tvTiaoguo).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
		assertTrue(notice.isFinishing());

		notice = open();
		notice.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());

		notice = open();
		// Tapping the image opens the web screen with linkPath as page_url, and MainActivity is
		// queued right after it.
		notice.findViewById(R.id.ivImg).performClick();
		Intent web = shadowOf(notice).getNextStartedActivity();
		assertEquals(webviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.shop.example/sale", web.getStringExtra("page_url"));
		assertEquals(MainActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
	}
}
