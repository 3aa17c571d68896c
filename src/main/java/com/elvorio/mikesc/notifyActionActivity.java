/*
 * The tapped item travels to MainActivity through MyGlobal.splash_item, with splash_force set,
 * rather than through the intent. This screen finishes at once, so it never stays on the back
 * stack.
 */
package com.elvorio.mikesc;

import android.content.Intent;
import android.os.Bundle;

/** A notification's tap: MainActivity starts anew and routes to what the notification points at. */
public class notifyActionActivity extends MyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myglobal.splash_item = getIntent().getParcelableExtra("item");
		myglobal.splash_force = true;
		if (myglobal.mainActivity != null)
			myglobal.mainActivity.finish();
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
