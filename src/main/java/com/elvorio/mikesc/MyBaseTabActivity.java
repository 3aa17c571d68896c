/*
 * Fills in whatever is still missing in the shared MyGlobal state before a tab screen builds its
 * tabs. That state is screen units, the signed-in user and an open database. Subclasses must call
 * super.onCreate first.
 */
package com.elvorio.mikesc;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;

import org.selrivo.MyGlobal;
import org.selrivo.MyUtil;
import org.selrivo.db.DBAdapter;

/** The start of MyActivity and MyBaseActivity (units, user, database) for the tab screen. */
public abstract class MyBaseTabActivity extends TabActivity {
	protected MyGlobal myglobal;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myglobal = (MyGlobal) getApplicationContext();
		mContext = this;
		// SCR_WIDTH stays 0 until MyUtil.setupUnits stores the real width, so this block runs only
		// while no width is recorded.
		if (myglobal.SCR_WIDTH == 0) {
			MyUtil.setCachePath(mContext);
			MyUtil.setupUnits(mContext);
		}
		if (myglobal.user == null || myglobal.user.getUserPhone() == null
				|| myglobal.user.getUserPhone().length() < 1) {
			MyUtil.loadUserInfo(mContext);
		}
		// The adapter is shared by every screen through MyGlobal and is opened once here;
		// MyGlobal.onTerminate closes it.
		if (myglobal.dbAdp == null) {
			myglobal.dbAdp = new DBAdapter(mContext);
			myglobal.dbAdp.open();
		}
	}
}
