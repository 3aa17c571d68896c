/*
 * Drives one full launch for its printed output, not for assertions. It starts the chat server on
 * the stubs files, writes the signed-in user record and the stored notice and tab info, and
 * launches the package's launcher activity. It then advances the main looper one second at a time
 * and starts, as MainActivity, whatever the notice launched, followed by each tab's content
 * activity, printing every screen's visible texts and images.
 */
package com.elvorio.mikesc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.selrivo.MyUtil;

import yachat.ChatServer;

/**
 * The start: the app in its host, Robolectric, beside the chat server stand-in with its sample state.
 * The launcher's notice counts down into the main screen; each screen's visible texts are printed.
 * The README's start command runs it; the plain test command does not.
 */
@RunWith(AppTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ChatServer server = new ChatServer(new File("stubs/state.json"), new File("stubs/resources"));
		// The timeout is NanoHTTPD's default socket read timeout; true starts the listener as a
		// daemon thread.
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		Application app = RuntimeEnvironment.getApplication();
		// What sign-in and the downloads of the notice and the tab info leave behind; neither is in this code.
		MyUtil.saveSecurePrefer(app, MyUtil.KEY_USER_INFO,
				"{\"userIdx\":1,\"userPhone\":\"13800000001\",\"userToken\":\"token-zhangsan\"}");
		UtilsMe.setGonggaoInfoJObj(app,
				"{\"filePath\":\"uploads/splash/gonggao.png\",\"linkPath\":\"http://app.shop.example/\"}");
		UtilsMe.setTabInfoJObj(app, "{\"title\":\"首页\",\"extra\":\"Home\",\"linkPath\":\"http://app.shop.example/\"}");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity notice = start(launch);
		// Five one-second steps of the paused main looper cover the notice's countdown. After the
		// fifth step the notice must have started MainActivity, or the cast below fails.
		for (int second = 1; second <= 5; second++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
			show(notice.getClass().getSimpleName() + " after " + second + " s", notice.getWindow().getDecorView());
		}
		MainActivity main = (MainActivity) start(shadowOf(notice).getNextStartedActivity());
		// Reads ShadowTabHost's private tabSpecs list by reflection to get the tabs in the order
		// they were added.
		List<TabHost.TabSpec> tabs = ReflectionHelpers.getField(shadowOf(main.getTabHost()), "tabSpecs");
		System.out.println("MainActivity current tab: " + main.getTabHost().getCurrentTab());
		for (TabHost.TabSpec tab : tabs) {
			show("MainActivity tab " + tab.getTag(), shadowOf(tab).getIndicatorAsView());
			start(shadowOf(tab).getContentAsIntent());
		}
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// Builds the activity class the intent names, passing the intent, and runs it through
		// create, start, postCreate, resume and visible.
		Activity activity = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		// About two seconds of wall-clock time in 50 ms slices, idling the main looper each time.
		// This lets results from other threads post back and be drawn before the screen is
		// printed.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
		return activity;
	}

	private static void show(String screen, View root) {
		List<String> shown = new ArrayList<String>();
		collect(root, shown);
		System.out.println(screen + ": " + shown);
	}

	/**
	 * Walks the tree depth-first. A view that isn't VISIBLE is skipped together with its whole
	 * subtree; non-empty TextView texts are listed, including button labels, and an ImageView with
	 * a drawable appears as [image].
	 */
	private static void collect(View view, List<String> shown) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			shown.add(((TextView) view).getText().toString());
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			shown.add("[image]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), shown);
	}
}
