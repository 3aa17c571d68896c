/*
 * Holds process-wide state that screens reach through getApplicationContext. This covers the
 * signed-in user, the open database, the screen width, and references to the main and chat
 * screens. On start it sets up the shared image loader and registers the push intent service. On
 * terminate it closes the database.
 */
package org.selrivo;

import android.app.Application;
import android.os.Handler;

import com.elvorio.mikesc.MainActivity;
import com.elvorio.mikesc.chattingActivity;
import com.elvorio.mikesc.items.NewsItem;
import com.elvorio.mikesc.items.UserItem;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.selrivo.db.DBAdapter;
import org.selrivo.getui.GetuiPushIntentService;

public class MyGlobal extends Application {
	public UserItem user;
	public DBAdapter dbAdp;
	public boolean isUserReloaded;
	/**
	 * Stays 0 until MyUtil.setupUnits runs; MyBaseTabActivity uses that 0 to decide whether to set
	 * up units.
	 */
	public int SCR_WIDTH;
	public MainActivity mainActivity;
	public boolean pingtaiTab;
	public boolean splash_force;
	public NewsItem splash_item;
	public boolean logout;
	public int pingtaiNewCount;
	/**
	 * chattingActivity sets these three together when it opens and clears them together when it is
	 * destroyed.
	 */
	public Handler chatHandler;
	public chattingActivity chatWindow;
	public NewsItem chat_item;
	public ArrayList<String> arrBlockFriend = new ArrayList<String>();
	public ArrayList<String> arrNoNotifyGroup = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().registerPushIntentService(this, GetuiPushIntentService.class);
	}

	@Override
	public void onTerminate() {
		if (dbAdp != null) {
			dbAdp.close();
			dbAdp = null;
		}
		super.onTerminate();
	}
}
