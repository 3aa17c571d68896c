package com.elvorio.mikesc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import org.selrivo.MyUtil;
import org.selrivo.db.DBAdapter;

public abstract class MyBaseActivity extends UIBaseActivity {
	MyLogoutBroadcastReceiver mLogoutBroadcastReceiver;
	MyMsgBroadcastReceiver mMsgBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (myglobal.user == null || myglobal.user.getUserPhone() == null
				|| myglobal.user.getUserPhone().length() < 1) {
			MyUtil.loadUserInfo(mContext);
			myglobal.isUserReloaded = true;
		}
		if (myglobal.dbAdp == null) {
			myglobal.dbAdp = new DBAdapter(mContext);
			myglobal.dbAdp.open();
		}
		this.setBroadcast();
	}

	protected void initMyWindow() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (myglobal.user == null || myglobal.user.getUserPhone() == null
				|| myglobal.user.getUserPhone().length() < 1) {
			MyUtil.loadUserInfo(mContext);
			myglobal.isUserReloaded = true;
		}
		if (myglobal.dbAdp == null) {
			myglobal.dbAdp = new DBAdapter(mContext);
			myglobal.dbAdp.open();
		}
	}

	protected void savePrefer(String key, String value) {
		if (key == null || key.trim().equals("") || value == null)
			return;
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"wsyPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			SharedPreferences.Editor edit = mySharedPreferences.edit();
			edit.putString(key, value);
			edit.commit();
		}
	}

	protected String readPrefer(String key) {
		String ret = "";
		SharedPreferences mySharedPreferences = getSharedPreferences(
				"wsyPreferences", Activity.MODE_PRIVATE);
		if (mySharedPreferences != null) {
			ret = mySharedPreferences.getString(key, "");
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLogoutBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
					mLogoutBroadcastReceiver);
		}
		if (mMsgBroadcastReceiver != null) {
			unregisterReceiver(mMsgBroadcastReceiver);
		}
	}

	private void setBroadcast() {
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(mContext);
		mLogoutBroadcastReceiver = new MyLogoutBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.elvorio.mikesc.action.account.logout");
		filter.addAction("com.elvorio.mikesc.action.FinishActivity");
		mLocalBroadcastManager.registerReceiver(mLogoutBroadcastReceiver,
				filter);

		mMsgBroadcastReceiver = new MyMsgBroadcastReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("com.elvorio.mikesc.action.RedrawMessageCount");
		registerReceiver(mMsgBroadcastReceiver, filter2);
	}

	public class MyLogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {
				if (mContext == null)
					return;

				try {
					if (intent.getAction().equals(
							"com.elvorio.mikesc.action.account.logout")) {
						MyBaseActivity.this.finish();
					}else if(intent.getAction().equals(
							"com.elvorio.mikesc.action.FinishActivity")) {
						MyBaseActivity.this.finish();
					}
				} catch (Exception ex) {

				}
			}
		}
	}

	public class MyMsgBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction() != null) {

				if (mContext == null)
					return;

				if (intent.getAction().equals(
						"com.elvorio.mikesc.action.RedrawMessageCount")) {
					redrawMessageCount();
				}
			}
		}
	}

	private void redrawMessageCount() {
	}
}
