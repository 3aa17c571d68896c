/*
 * Static helpers shared by the screens. They cover loading and signing out the user, screen units,
 * the two preference files, and number parsing that falls back to 0. They also cover time stamps,
 * dialogs and the common handling of server error codes. User state lives both in the secure
 * preference file and in MyGlobal.user. loadUserInfo copies the stored user into memory, and
 * processLogout clears both.
 */
package org.selrivo;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elvorio.mikesc.GlobalConst;
import com.elvorio.mikesc.UtilsMe;
import com.elvorio.mikesc.items.UserItem;

import java.util.Calendar;
import java.util.List;

public class MyUtil {
	/** The secure preference file, and its key for the signed-in user (JSON of UserItem) that sign-in saves. */
	public static final String SECURE_PREFERENCE_NAME = "wsy_secure", KEY_USER_INFO = "wsy_user_info";

	public static void loadUserInfo(Context context) {
		// Whether parsing throws or yields nothing, MyGlobal.user is set to an empty UserItem,
		// never null, so callers can use its getters at once.
		UserItem user = null;
		try {
			user = JSON.parseObject(readSecurePrefer(context, KEY_USER_INFO), UserItem.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((MyGlobal) context.getApplicationContext()).user = user == null ? new UserItem() : user;
	}

	public static void setCachePath(Context context) {
		UtilsMe.initStorage();
	}

	/**
	 * Setting SCR_WIDTH to the real width is what keeps MyBaseTabActivity from calling this again.
	 */
	public static void setupUnits(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		((MyGlobal) context.getApplicationContext()).SCR_WIDTH = dm.widthPixels;
		UtilsMe.setScreenW(context, dm.widthPixels);
		UtilsMe.setScreenH(context, dm.heightPixels);
	}

	public static void processLogout(Context context) {
		MyGlobal myglobal = (MyGlobal) context.getApplicationContext();
		// Stored and in-memory user are cleared before the local logout broadcast, so its
		// receivers already see a signed-out state; the main screen closes last.
		saveSecurePrefer(context, KEY_USER_INFO, "");
		UtilsMe.setIsLogin(context, false);
		myglobal.user = new UserItem();
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("com.elvorio.mikesc.action.account.logout"));
		if (myglobal.mainActivity != null)
			myglobal.mainActivity.finish();
	}

	public static void gotoHandler(int type, int arg, String text, Handler handler) {
		// Drops the message when no handler is registered, for example MyGlobal.chatHandler while
		// no chat screen is open.
		if (handler == null)
			return;
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("type", type);
		data.putInt("arg", arg);
		data.putString("text", text);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public static int convertDipToPixels(Context context, float dip) {
		// Rounds to the nearest pixel: 10 dip at density 1.5 gives 15.0+0.5, which truncates to
		// 15.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static void showQuestionView(Context context, String title, String message, String okText,
			String cancelText, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, okListener).setNegativeButton(cancelText, cancelListener).show();
	}

	public static void saveSecurePrefer(Context context, String key, String value) {
		// commit writes synchronously, so a readSecurePrefer right afterwards sees the new value.
		context.getSharedPreferences(SECURE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String readSecurePrefer(Context context, String key) {
		// A missing key reads as an empty string rather than null.
		return context.getSharedPreferences(SECURE_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static int getIntFromString(String s) {
		try {
			// Spaces are trimmed first, so " 42 " gives 42; null, non-numeric text or a value
			// beyond int range gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getLongFromString(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long getNowTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * Midnight at the start of today in the device's default time zone, in milliseconds.
	 */
	public static long getTodayTimestamp() {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTimeInMillis();
	}

	public static boolean getBooleanPreferences(Context context, String key) {
		// Reads the ordinary preference file, not the secure one; a missing key reads as false.
		return context.getSharedPreferences(GlobalConst.PREFERENCE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
	}

	public static String getStrFromObj(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	public static boolean isAppIsInBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Returns false only when a foreground process carries this package's name; a null
				// process list counts as background.
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& context.getPackageName().equals(process.processName))
					return false;
			}
		}
		return true;
	}

	/** For an error code of GlobalConst: shows msg, logs out on the account codes, and returns true. */
	public static boolean processErrorResult(Context context, String result, String msg) {
		// Any other code, RESULT_OK included, returns false without a toast, so callers go on to
		// check for success.
		if (!GlobalConst.RESULT_ERROR_PARAM.equals(result) && !GlobalConst.RESULT_ERROR_DONGJIE.equals(result)
				&& !GlobalConst.RESULT_ERROR_BUCUNZAI.equals(result) && !GlobalConst.RESULT_ERROR_OTHER.equals(result))
			return false;
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		// RESULT_ERROR_PARAM only shows the message; the other three codes also sign the user out
		// and close the main screen.
		if (!GlobalConst.RESULT_ERROR_PARAM.equals(result))
			processLogout(context);
		return true;
	}
}
