/*
 * Base class for the app's Robolectric tests. Before each test it makes AsyncTasks run inline,
 * starts the chat server on stubs/state.json with a fresh resources folder, and signs in as user
 * 1; after each test it stops the server. Helpers advance the main looper and deliver push
 * payloads.
 */
package com.elvorio.mikesc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.igexin.sdk.PushManager;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.selrivo.MyGlobal;
import org.selrivo.MyUtil;
import org.selrivo.getui.GetuiPushIntentService;

import yachat.ChatServer;

/** Each test: the app signed in as user 1 of the chat server stand-in, which runs with stubs/state.json. */
@RunWith(AppTestRunner.class)
public abstract class AppTestSupport {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	protected ChatServer server;
	protected MyGlobal app;
	protected File resources;

	@Before
	public void startServer() throws Exception {
		// Every AsyncTask runs its background work on the calling thread, so a test sees the
		// result after idling the main looper instead of waiting on another thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = (MyGlobal) RuntimeEnvironment.getApplication();
		// Each test gets a new empty folder, which the TemporaryFolder rule deletes afterwards.
		// Tests copy the files they need into it, as GonggaoActivityTest does.
		resources = folder.newFolder();
		server = new ChatServer(new File("stubs/state.json"), resources);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		signIn(1, "token-zhangsan");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected void signIn(long userIdx, String token) {
		// Writes the secure user record with the same JSON shape that AppStart writes. The phone
		// field is built from userIdx.
		MyUtil.saveSecurePrefer(app, MyUtil.KEY_USER_INFO, "{\"userIdx\":" + userIdx
				+ ",\"userPhone\":\"1380000000" + userIdx + "\",\"userToken\":\"" + token + "\"}");
	}

	protected static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the push cloud sends reaches the app's push service, as Android would start it. */
	protected void push(String payload) {
		PushManager.getInstance().transmit(app, payload);
		Intent started;
		// Drains every service start the app has recorded, including starts made while handling
		// earlier ones. Each is run through create and one start command with flags 0 and startId
		// 1, and the main looper is idled after it.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(GetuiPushIntentService.class, started).create().startCommand(0, 1);
			idle();
		}
	}
}
